package app.bridge;

import app.bridge2.PageLoader;
import app.dispatch.Utils;
import app.support.CodecWrapper;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

/**
 * Registers five trending and kiosk channels on one messenger. Each handler gets its own index
 * from 0 to 4, in registration order.
 */
public final class TrendingApi {
    
    public static final TrendingApi INSTANCE = new TrendingApi();
    
    /**
     * One codec instance is shared by all five channels below.
     */
    public static final CodecWrapper codec  = new CodecWrapper(new CodecSelector(14));
    
    public static   void setUp(
    
    TrendingApi instance,
            BinaryMessenger binaryMessenger,
            PageLoader api
            ) {
        // Channel name suffix; always empty here
        String type = "";
        // A dot is added only for a non-empty suffix; with the empty suffix the base channel names
        // are used unchanged.
        if (type.length() > 0) {
            type = '.' + type;
        }
        String pair = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.TrendingApi.getTrendingVideos", type);
        BasicMessageChannel localctx = new BasicMessageChannel(binaryMessenger, pair, (MessageCodec) codec.getValue());
        // A null api clears the handler instead of installing one, so calling setUp with null
        // unregisters every channel listed here.
        if (api != null) {
            localctx.setMessageHandler(new PageMessageHandler(api, 0));
        } else {
            localctx.setMessageHandler(null);
        }
        String pair2 = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.TrendingApi.getTrendingNextPage", type);
        BasicMessageChannel ctx2 = new BasicMessageChannel(binaryMessenger, pair2, (MessageCodec) codec.getValue());
        if (api != null) {
            ctx2.setMessageHandler(new PageMessageHandler(api, 1));
        } else {
            ctx2.setMessageHandler(null);
        }
        String pair3 = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.TrendingApi.listKiosks", type);
        BasicMessageChannel ctx3 = new BasicMessageChannel(binaryMessenger, pair3, (MessageCodec) codec.getValue());
        if (api != null) {
            ctx3.setMessageHandler(new PageMessageHandler(api, 2));
        } else {
            ctx3.setMessageHandler(null);
        }
        String pair4 = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.TrendingApi.getKioskContent", type);
        BasicMessageChannel ctx4 = new BasicMessageChannel(binaryMessenger, pair4, (MessageCodec) codec.getValue());
        if (api != null) {
            ctx4.setMessageHandler(new PageMessageHandler(api, 3));
        } else {
            ctx4.setMessageHandler(null);
        }
        String pair5 = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.TrendingApi.getKioskNextPage", type);
        BasicMessageChannel ctx5 = new BasicMessageChannel(binaryMessenger, pair5, (MessageCodec) codec.getValue());
        // Each index must stay paired with its own channel name; a duplicate would route two
        // channels to the same handler branch.
        if (api != null) {
            ctx5.setMessageHandler(new PageMessageHandler(api, 4));
        } else {
            ctx5.setMessageHandler(null);
        }
    }
}
