/*
 * Attaches or clears message handlers for four subscription-related Flutter message channels, all
 * backed by one PageLoader. Each name is a fixed string joined with a suffix by Utils.concatPair,
 * and every channel shares the codec field. The index given to each SubscriptionApiMessageHandler
 * selects the call.
 */
package app.bridge;

import app.bridge2.PageLoader;
import app.dispatch.Utils;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import app.support.CodecWrapper;

public final class SubscriptionApiSetup {
    public static final SubscriptionApiSetup INSTANCE = new SubscriptionApiSetup();
    /**
     * Codec shared by the four channels, built from selector argument 13, unlike 0 and 1 in the
     * channel and comments setups.
     */
    public static final CodecWrapper codec = new CodecWrapper(new CodecSelector(13));

    /**
     * Registers four channels on one subscriptionApi, numbered 0 to 3 for SubscriptionApiMessageHandler in
     * registration order. The index is the only thing separating the handlers, so it must stay
     * paired with its channel name. Passing null removes all four handlers.
     */
    public static void setUp(SubscriptionApiSetup subscriptionApiSetup, BinaryMessenger binaryMessenger, PageLoader subscriptionApi) {
        // Throws NullPointerException for a null subscriptionApiSetup before any handler is set or
        // cleared.
        subscriptionApiSetup.getClass();
        // Suffix for all four names; the tested literal is empty, so it remains empty.
        String str = "";
        if ("".length() > 0) {
            str = ".".concat("");
        }
        // The Dart side must send on this exact string to reach the index 0 handler.
        BasicMessageChannel supportedSourcesChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.SubscriptionApi.getSupportedSources", str), (MessageCodec) codec.getValue());
        // With a null subscriptionApi, setMessageHandler(null) unregisters any handler an earlier
        // setUp call left on this name.
        if (subscriptionApi != null) {
            supportedSourcesChannel.setMessageHandler(new SubscriptionApiMessageHandler(subscriptionApi, 0));
        } else {
            supportedSourcesChannel.setMessageHandler(null);
        }
        BasicMessageChannel relatedUrlChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.SubscriptionApi.getRelatedUrl", str), (MessageCodec) codec.getValue());
        if (subscriptionApi != null) {
            relatedUrlChannel.setMessageHandler(new SubscriptionApiMessageHandler(subscriptionApi, 1));
        } else {
            relatedUrlChannel.setMessageHandler(null);
        }
        BasicMessageChannel fromChannelUrlChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.SubscriptionApi.fromChannelUrl", str), (MessageCodec) codec.getValue());
        if (subscriptionApi != null) {
            fromChannelUrlChannel.setMessageHandler(new SubscriptionApiMessageHandler(subscriptionApi, 2));
        } else {
            fromChannelUrlChannel.setMessageHandler(null);
        }
        // fromInputStream is registered with index 3; the handler has no other way to tell it from
        // the three channels above.
        BasicMessageChannel fromInputStreamChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.SubscriptionApi.fromInputStream", str), (MessageCodec) codec.getValue());
        if (subscriptionApi != null) {
            fromInputStreamChannel.setMessageHandler(new SubscriptionApiMessageHandler(subscriptionApi, 3));
        } else {
            fromInputStreamChannel.setMessageHandler(null);
        }
    }
}
