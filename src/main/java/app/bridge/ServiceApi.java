/*
 * Registers a single Flutter channel for the available-services query, with a codec built once at
 * class load. A non-null PageLoader is wrapped in a TaggedCallback; a null one clears the
 * channel's handler instead.
 */
package app.bridge;

import app.bridge2.PageLoader;
import app.dispatch.TaggedCallback;
import app.dispatch.Utils;
import app.support.CodecWrapper;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class ServiceApi {
    public static final ServiceApi INSTANCE = new ServiceApi();
    public static final CodecWrapper codec;

    static {
        CodecSelector codecProvider = new CodecSelector(6);
        codec = new CodecWrapper(codecProvider);
    }

    public static void setUp(ServiceApi serviceApi, BinaryMessenger binaryMessenger, final PageLoader pageLoader) {
        // Channel name suffix; always empty here.
        String source = "".length() > 0 ? ".".concat("") : "";
        BasicMessageChannel basicMessageChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceApi.getAvailableServices", source), (MessageCodec) codec.getValue());
        if (pageLoader != null) {
            // Unlike the other bridge APIs here, this uses the general TaggedCallback with tag 16
            // rather than an API-specific handler class.
            basicMessageChannel.setMessageHandler(new TaggedCallback(pageLoader, 16));
        } else {
            basicMessageChannel.setMessageHandler(null);
        }
    }
}
