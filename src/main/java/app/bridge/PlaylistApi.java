/*
 * Connects the three playlist operations to Flutter message channels on the given messenger, all
 * sharing one codec built once at class load. setUp creates one BasicMessageChannel per operation.
 * It either attaches a handler wrapping the shared PageLoader or, when the loader is null, clears
 * that channel's handler. A second call with null therefore detaches everything a first call
 * registered.
 */
package app.bridge;

import app.bridge2.PageLoader;
import app.dispatch.Utils;
import app.support.CodecWrapper;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class PlaylistApi {
    public static final PlaylistApi INSTANCE = new PlaylistApi();
    /**
     * Built once in the static initializer below and reused for every channel this class opens.
     */
    public static final CodecWrapper codec;

    static {
        CodecSelector codecProvider = new CodecSelector(4);
        codec = new CodecWrapper(codecProvider);
    }

    public static void setUp(PlaylistApi playlistApi, BinaryMessenger binaryMessenger, final PageLoader pageLoader) {
        // Channel name suffix; always empty here.
        String source = "";
        if ("".length() > 0) {
            source = ".".concat("");
        }
        // Each channel takes its codec from the same wrapper, so all three operations encode
        // messages the same way.
        BasicMessageChannel playlistDetailsChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.PlaylistApi.getPlaylistDetails", source), (MessageCodec) codec.getValue());
        if (pageLoader != null) {
            // All three handlers share the same loader; only the integer tag, 0 to 2 in
            // registration order, tells them apart.
            playlistDetailsChannel.setMessageHandler(new PlaylistApiMessageHandler(pageLoader, 0));
        } else {
            playlistDetailsChannel.setMessageHandler(null);
        }
        BasicMessageChannel playlistStreamsChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.PlaylistApi.getPlaylistStreams", source), (MessageCodec) codec.getValue());
        if (pageLoader != null) {
            playlistStreamsChannel.setMessageHandler(new PlaylistApiMessageHandler(pageLoader, 1));
        } else {
            playlistStreamsChannel.setMessageHandler(null);
        }
        BasicMessageChannel playlistNextPageChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.PlaylistApi.getPlaylistNextPage", source), (MessageCodec) codec.getValue());
        if (pageLoader != null) {
            playlistNextPageChannel.setMessageHandler(new PlaylistApiMessageHandler(pageLoader, 2));
        } else {
            playlistNextPageChannel.setMessageHandler(null);
        }
    }
}
