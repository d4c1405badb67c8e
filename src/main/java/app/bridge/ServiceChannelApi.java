/*
 * Registers five channel-related operations as Flutter message channels sharing one codec created
 * at class load: channel info, channel content and its next page, and tab content and its next
 * page. Unlike the playlist and search APIs, it takes a PageHolder as the backing object. setUp
 * wires each channel to a ServiceChannelApiMessageHandler around that holder, tagged 0 to 4 in
 * creation order, or clears every handler when the holder is null.
 */
package app.bridge;

import app.dispatch.Utils;
import app.paging.PageHolder;
import app.support.CodecWrapper;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class ServiceChannelApi {
    public static final ServiceChannelApi INSTANCE = new ServiceChannelApi();
    /**
     * One wrapper per API class, built in the static block and handed to every channel below
     * through getValue.
     */
    public static final CodecWrapper codec;

    static {
        CodecSelector codecProvider = new CodecSelector(7);
        codec = new CodecWrapper(codecProvider);
    }

    public static void setUp(ServiceChannelApi serviceChannelApi, BinaryMessenger binaryMessenger, final PageHolder pageHolder) {
        // Channel name suffix; always empty here.
        String source = "";
        // Never runs, because the tested string is an empty literal, so source stays empty for all
        // five names.
        if ("".length() > 0) {
            source = ".".concat("");
        }
        BasicMessageChannel channelInfoChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceChannelApi.getChannelInfo", source), (MessageCodec) codec.getValue());
        if (pageHolder != null) {
            // Tag 0 is for channel info; content, content next page, tab content and tab next page
            // follow as 1, 2, 3 and 4.
            channelInfoChannel.setMessageHandler(new ServiceChannelApiMessageHandler(pageHolder, 0));
        } else {
            channelInfoChannel.setMessageHandler(null);
        }
        BasicMessageChannel channelContentChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceChannelApi.getChannelContent", source), (MessageCodec) codec.getValue());
        if (pageHolder != null) {
            channelContentChannel.setMessageHandler(new ServiceChannelApiMessageHandler(pageHolder, 1));
        } else {
            channelContentChannel.setMessageHandler(null);
        }
        BasicMessageChannel channelContentNextPageChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceChannelApi.getChannelContentNextPage", source), (MessageCodec) codec.getValue());
        if (pageHolder != null) {
            channelContentNextPageChannel.setMessageHandler(new ServiceChannelApiMessageHandler(pageHolder, 2));
        } else {
            channelContentNextPageChannel.setMessageHandler(null);
        }
        BasicMessageChannel serviceChannelTabContentChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceChannelApi.getServiceChannelTabContent", source), (MessageCodec) codec.getValue());
        if (pageHolder != null) {
            serviceChannelTabContentChannel.setMessageHandler(new ServiceChannelApiMessageHandler(pageHolder, 3));
        } else {
            // With a null holder this branch runs for every channel, so none of the five names
            // keeps a Java handler after the call.
            serviceChannelTabContentChannel.setMessageHandler(null);
        }
        BasicMessageChannel serviceChannelTabNextPageChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceChannelApi.getServiceChannelTabNextPage", source), (MessageCodec) codec.getValue());
        if (pageHolder != null) {
            serviceChannelTabNextPageChannel.setMessageHandler(new ServiceChannelApiMessageHandler(pageHolder, 4));
        } else {
            serviceChannelTabNextPageChannel.setMessageHandler(null);
        }
    }
}
