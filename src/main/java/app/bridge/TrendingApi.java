/*
 * Registers five trending and kiosk calls on a Flutter BinaryMessenger, one BasicMessageChannel
 * per call name. Every channel shares the codec from the static CodecWrapper. A
 * TrendingApiMessageHandler wraps the same PageLoader on each channel, with an index from 0 to 4
 * marking which call arrived. With a null PageLoader, the handlers on all five names are cleared
 * instead.
 */
package app.bridge;

import app.bridge2.PageLoader;
import app.dispatch.Utils;
import app.support.CodecWrapper;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class TrendingApi {
    
    public static final TrendingApi INSTANCE = new TrendingApi();
    
    /**
     * One wrapper backs all five channels; its value is cast to MessageCodec each time a channel
     * is built.
     */
    public static final CodecWrapper codec  = new CodecWrapper(new CodecSelector(14));
    
    public static   void setUp(
    
    TrendingApi instance,
            BinaryMessenger binaryMessenger,
            PageLoader api
            ) {
        // Channel name suffix; always empty here
        String type = "";
        // A non-empty suffix such as v2 becomes .v2, then Utils.concatPair combines it with each
        // base name; the empty default leaves every name unchanged.
        if (type.length() > 0) {
            type = '.' + type;
        }
        String trendingVideosChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.TrendingApi.getTrendingVideos", type);
        BasicMessageChannel trendingVideosChannel = new BasicMessageChannel(binaryMessenger, trendingVideosChannelName, (MessageCodec) codec.getValue());
        if (api != null) {
            // Indices follow registration order: 0 trending videos, 1 trending next page, 2 kiosk
            // list, 3 kiosk content, 4 kiosk next page.
            trendingVideosChannel.setMessageHandler(new TrendingApiMessageHandler(api, 0));
        } else {
            // A null handler removes anything registered earlier under this name, so a second
            // setUp with null detaches the PageLoader from every channel.
            trendingVideosChannel.setMessageHandler(null);
        }
        String trendingNextPageChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.TrendingApi.getTrendingNextPage", type);
        BasicMessageChannel trendingNextPageChannel = new BasicMessageChannel(binaryMessenger, trendingNextPageChannelName, (MessageCodec) codec.getValue());
        if (api != null) {
            trendingNextPageChannel.setMessageHandler(new TrendingApiMessageHandler(api, 1));
        } else {
            trendingNextPageChannel.setMessageHandler(null);
        }
        String listKiosksChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.TrendingApi.listKiosks", type);
        BasicMessageChannel listKiosksChannel = new BasicMessageChannel(binaryMessenger, listKiosksChannelName, (MessageCodec) codec.getValue());
        if (api != null) {
            listKiosksChannel.setMessageHandler(new TrendingApiMessageHandler(api, 2));
        } else {
            listKiosksChannel.setMessageHandler(null);
        }
        String kioskContentChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.TrendingApi.getKioskContent", type);
        BasicMessageChannel kioskContentChannel = new BasicMessageChannel(binaryMessenger, kioskContentChannelName, (MessageCodec) codec.getValue());
        if (api != null) {
            kioskContentChannel.setMessageHandler(new TrendingApiMessageHandler(api, 3));
        } else {
            kioskContentChannel.setMessageHandler(null);
        }
        String kioskNextPageChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.TrendingApi.getKioskNextPage", type);
        BasicMessageChannel kioskNextPageChannel = new BasicMessageChannel(binaryMessenger, kioskNextPageChannelName, (MessageCodec) codec.getValue());
        if (api != null) {
            // Changing an index here changes which call the handler treats this channel as.
            kioskNextPageChannel.setMessageHandler(new TrendingApiMessageHandler(api, 4));
        } else {
            kioskNextPageChannel.setMessageHandler(null);
        }
    }
}
