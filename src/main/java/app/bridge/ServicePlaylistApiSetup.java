/*
 * Registers or clears the three platform-channel handlers for playlist requests, covering playlist
 * info, playlist content and the next page of content, on a binary messenger. Each channel is
 * created with the same codec. With a non-null api each channel gets a handler wrapping it, and
 * with null each handler is removed so the channel no longer has one.
 */
package app.bridge;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import app.dispatch.Utils;
import app.support.CodecWrapper;
import app.bridge2.PagingState;

public final class ServicePlaylistApiSetup {
    public static final ServicePlaylistApiSetup INSTANCE = new ServicePlaylistApiSetup();
    /**
     * Index 10 selects the same kind of codec as the kiosk setup, an ApiMessageCodec built with 0,
     * but held in a separate wrapper instance.
     */
    public static final CodecWrapper CODEC = new CodecWrapper(new CodecSelector(10));

    public static void setUp(ServicePlaylistApiSetup setup, BinaryMessenger binaryMessenger, PagingState api) {
        String suffix = "";
        if (!"".isEmpty()) {
            suffix = ".".concat("");
        }
        BasicMessageChannel playlistInfoChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServicePlaylistApi.getPlaylistInfo", suffix), (MessageCodec) CODEC.getValue());
        if (api != null) {
            playlistInfoChannel.setMessageHandler(new ServicePlaylistApiMessageHandler(api, 0));
        } else {
            playlistInfoChannel.setMessageHandler(null);
        }
        BasicMessageChannel playlistContentChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServicePlaylistApi.getPlaylistContent", suffix), (MessageCodec) CODEC.getValue());
        if (api != null) {
            playlistContentChannel.setMessageHandler(new ServicePlaylistApiMessageHandler(api, 1));
        } else {
            playlistContentChannel.setMessageHandler(null);
        }
        BasicMessageChannel nextPageChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServicePlaylistApi.getPlaylistContentNextPage", suffix), (MessageCodec) CODEC.getValue());
        if (api != null) {
            // Handler index 2 marks the next-page channel, after 0 for info and 1 for content.
            nextPageChannel.setMessageHandler(new ServicePlaylistApiMessageHandler(api, 2));
        } else {
            nextPageChannel.setMessageHandler(null);
        }
    }
}
