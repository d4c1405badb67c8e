/*
 * Registers six URL calls on a Flutter BinaryMessenger: three that take a stream, playlist or
 * channel URL to an id and three that test such a URL. Each BasicMessageChannel uses the codec
 * returned by getCodec. Each channel also gets a UrlApiMessageHandler wrapping the same
 * PageLoader, with an index from 0 to 5 naming the call. A null PageLoader clears all six handlers
 * instead.
 */
package app.bridge;

import app.bridge2.PageLoader;
import app.dispatch.Utils;
import app.support.CodecWrapper;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class UrlApi {
    public static final UrlApi INSTANCE = new UrlApi();
    /**
     * Holds the codec object that getCodec hands to every channel.
     */
    public static final CodecWrapper codec = new CodecWrapper(new CodecSelector(15));
    /**
     * Reads the wrapper and casts its value to MessageCodec, replacing the inline cast the other
     * bridge classes repeat for each channel.
     */
    public   static MessageCodec getCodec() {
        return (MessageCodec)codec.getValue();
    }
    public static  void setUp(   UrlApi instance, BinaryMessenger binaryMessenger,PageLoader api) {
        // Channel name suffix; always empty here
        String type = "";
        // Suffix v2 would become .v2 before Utils.concatPair joins it with each base name; the
        // empty default changes nothing.
        if (type.length() > 0) {
            type = '.' + type;
        }
        String idFromStreamUrlChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.UrlApi.getIdFromStreamUrl", type);
        BasicMessageChannel idFromStreamUrlChannel = new BasicMessageChannel(binaryMessenger, idFromStreamUrlChannelName, getCodec());
        if (api != null) {
            // Indices run in registration order: 0 to 2 for the id lookups (stream, playlist,
            // channel), 3 to 5 for the validity checks in the same order.
            idFromStreamUrlChannel.setMessageHandler(new UrlApiMessageHandler(api, 0));
        } else {
            // A null handler removes any earlier registration under this name, so setUp with null
            // detaches the PageLoader from all six channels.
            idFromStreamUrlChannel.setMessageHandler(null);
        }
        String idFromPlaylistUrlChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.UrlApi.getIdFromPlaylistUrl", type);
        BasicMessageChannel idFromPlaylistUrlChannel = new BasicMessageChannel(binaryMessenger, idFromPlaylistUrlChannelName, getCodec());
        if (api != null) {
            idFromPlaylistUrlChannel.setMessageHandler(new UrlApiMessageHandler(api, 1));
        } else {
            idFromPlaylistUrlChannel.setMessageHandler(null);
        }
        String idFromChannelUrlChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.UrlApi.getIdFromChannelUrl", type);
        BasicMessageChannel idFromChannelUrlChannel = new BasicMessageChannel(binaryMessenger, idFromChannelUrlChannelName, getCodec());
        if (api != null) {
            idFromChannelUrlChannel.setMessageHandler(new UrlApiMessageHandler(api, 2));
        } else {
            idFromChannelUrlChannel.setMessageHandler(null);
        }
        String isValidStreamUrlChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.UrlApi.isValidStreamUrl", type);
        BasicMessageChannel isValidStreamUrlChannel = new BasicMessageChannel(binaryMessenger, isValidStreamUrlChannelName, getCodec());
        if (api != null) {
            isValidStreamUrlChannel.setMessageHandler(new UrlApiMessageHandler(api, 3));
        } else {
            isValidStreamUrlChannel.setMessageHandler(null);
        }
        String isValidPlaylistUrlChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.UrlApi.isValidPlaylistUrl", type);
        BasicMessageChannel isValidPlaylistUrlChannel = new BasicMessageChannel(binaryMessenger, isValidPlaylistUrlChannelName, getCodec());
        if (api != null) {
            isValidPlaylistUrlChannel.setMessageHandler(new UrlApiMessageHandler(api, 4));
        } else {
            isValidPlaylistUrlChannel.setMessageHandler(null);
        }
        String isValidChannelUrlChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.UrlApi.isValidChannelUrl", type);
        BasicMessageChannel isValidChannelUrlChannel = new BasicMessageChannel(binaryMessenger, isValidChannelUrlChannelName, getCodec());
        if (api != null) {
            // The validity checks use indices 3 to 5, so reordering these blocks without changing
            // the indices keeps each mapping intact.
            isValidChannelUrlChannel.setMessageHandler(new UrlApiMessageHandler(api, 5));
        } else {
            isValidChannelUrlChannel.setMessageHandler(null);
        }
    }
}
