package app.bridge;

import app.bridge2.PageLoader;
import app.dispatch.Utils;
import app.support.CodecWrapper;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

/**
 * Registers three localization channels on one messenger; each handler is told apart only by its
 * index, 0 to 2, in registration order.
 */
public final class LocalizationApi {
    
    public static final LocalizationApi INSTANCE = new LocalizationApi();
    
    /**
     * One codec instance is shared by all three channels below.
     */
    public static final CodecWrapper codec  = new CodecWrapper(new CodecSelector(3));
    
    public static  void setUp(
            LocalizationApi instance,
            BinaryMessenger binaryMessenger,
            PageLoader api
            ) {
        // Channel name suffix; always empty here
        String type = "";
        // A dot is added only for a non-empty suffix, so an empty suffix leaves the base channel
        // names unchanged.
        if (type.length() > 0) {
            type = '.' + type;
        }
        String pair = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.LocalizationApi.setLocalization", type);
        BasicMessageChannel localctx = new BasicMessageChannel(binaryMessenger, pair, (MessageCodec) codec.getValue());
        // A null api clears the handler, so passing null unregisters every channel set up here.
        if (api != null) {
            localctx.setMessageHandler(new LocalizationApiMessageHandler(api, 0));
        } else {
            localctx.setMessageHandler(null);
        }
        String pair2 = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.LocalizationApi.getSupportedLocalizations", type);
        BasicMessageChannel ctx2 = new BasicMessageChannel(binaryMessenger, pair2, (MessageCodec) codec.getValue());
        if (api != null) {
            ctx2.setMessageHandler(new LocalizationApiMessageHandler(api, 1));
        } else {
            ctx2.setMessageHandler(null);
        }
        String pair3 = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.LocalizationApi.getSupportedCountries", type);
        BasicMessageChannel ctx3 = new BasicMessageChannel(binaryMessenger, pair3, (MessageCodec) codec.getValue());
        if (api != null) {
            ctx3.setMessageHandler(new LocalizationApiMessageHandler(api, 2));
        } else {
            ctx3.setMessageHandler(null);
        }
    }
}
