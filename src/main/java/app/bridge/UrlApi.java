package app.bridge;

import app.bridge2.PageLoader;
import app.dispatch.Utils;
import app.support.CodecWrapper;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

/**
 * Registers six URL channels on one messenger: three that extract ids and three that validate
 * URLs. Handler indices run from 0 to 5 in registration order.
 */
public final class UrlApi {
    public static final UrlApi INSTANCE = new UrlApi();
    public static final CodecWrapper codec = new CodecWrapper(new CodecSelector(15));
    /**
     * Every channel below gets its codec through this method rather than reading the field
     * directly, so the codec is chosen in one place.
     */
    public   static MessageCodec getCodec() {
        return (MessageCodec)codec.getValue();
    }
    public static  void setUp(   UrlApi instance, BinaryMessenger binaryMessenger,PageLoader api) {
        // Channel name suffix; always empty here
        String type = "";
        // A dot is added only for a non-empty suffix; with the empty suffix the base channel names
        // are used unchanged.
        if (type.length() > 0) {
            type = '.' + type;
        }
        String pair = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.UrlApi.getIdFromStreamUrl", type);
        BasicMessageChannel localctx = new BasicMessageChannel(binaryMessenger, pair, getCodec());
        // A null api clears the handler, so calling setUp with null unregisters all six channels.
        if (api != null) {
            localctx.setMessageHandler(new UrlApiMessageHandler(api, 0));
        } else {
            localctx.setMessageHandler(null);
        }
        String pair2 = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.UrlApi.getIdFromPlaylistUrl", type);
        BasicMessageChannel ctx2 = new BasicMessageChannel(binaryMessenger, pair2, getCodec());
        if (api != null) {
            ctx2.setMessageHandler(new UrlApiMessageHandler(api, 1));
        } else {
            ctx2.setMessageHandler(null);
        }
        String pair3 = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.UrlApi.getIdFromChannelUrl", type);
        BasicMessageChannel ctx3 = new BasicMessageChannel(binaryMessenger, pair3, getCodec());
        if (api != null) {
            ctx3.setMessageHandler(new UrlApiMessageHandler(api, 2));
        } else {
            ctx3.setMessageHandler(null);
        }
        String pair4 = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.UrlApi.isValidStreamUrl", type);
        BasicMessageChannel ctx4 = new BasicMessageChannel(binaryMessenger, pair4, getCodec());
        if (api != null) {
            ctx4.setMessageHandler(new UrlApiMessageHandler(api, 3));
        } else {
            ctx4.setMessageHandler(null);
        }
        String pair5 = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.UrlApi.isValidPlaylistUrl", type);
        BasicMessageChannel ctx5 = new BasicMessageChannel(binaryMessenger, pair5, getCodec());
        if (api != null) {
            ctx5.setMessageHandler(new UrlApiMessageHandler(api, 4));
        } else {
            ctx5.setMessageHandler(null);
        }
        String pair6 = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.UrlApi.isValidChannelUrl", type);
        BasicMessageChannel ctx6 = new BasicMessageChannel(binaryMessenger, pair6, getCodec());
        // Each index must stay paired with its own channel name; reusing one would send two
        // channels to the same handler branch.
        if (api != null) {
            ctx6.setMessageHandler(new UrlApiMessageHandler(api, 5));
        } else {
            ctx6.setMessageHandler(null);
        }
    }
}
