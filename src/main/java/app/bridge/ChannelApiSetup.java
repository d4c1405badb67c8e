/*
 * Attaches, or clears, message handlers for five named Flutter message channels that all send
 * their calls to one PageLoader. Each channel name is a fixed pigeon-style string joined with a
 * suffix by Utils.concatPair, and every channel uses the codec held in the codec field. setUp must
 * be handed a non-null ChannelApiSetup, and the handlers it creates differ only in the index they
 * carry.
 */
package app.bridge;

import app.bridge2.PageLoader;
import app.dispatch.Utils;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import app.support.CodecWrapper;

public final class ChannelApiSetup {
    /**
     * Single shared instance; setUp takes it as its first argument only to check that it is not
     * null.
     */
    public static final ChannelApiSetup INSTANCE = new ChannelApiSetup();
    /**
     * Codec shared by all five channels; the selector argument is 0 here, while the comments and
     * subscription setups use 1 and 13.
     */
    public static final CodecWrapper codec = new CodecWrapper(new CodecSelector(0));

    /**
     * Registers five channels, all backed by channelApi and told apart only by the index passed to
     * each ChannelApiMessageHandler, 0 to 4 in registration order. Reordering these indexes would
     * route calls to other methods. Passing null removes all five handlers.
     */
    public static void setUp(ChannelApiSetup channelApiSetup, BinaryMessenger binaryMessenger, PageLoader channelApi) {
        // Throws NullPointerException for a null channelApiSetup before any channel is created or
        // changed.
        channelApiSetup.getClass();
        // Suffix joined onto every channel name below; the tested literal is empty, so it stays
        // empty and the names are used as written.
        String str = "";
        if ("".length() > 0) {
            str = ".".concat("");
        }
        // The Dart side reaches this handler only by sending on this exact name, so the string
        // must match there character for character.
        BasicMessageChannel channelInfoChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ChannelApi.getChannelInfo", str), (MessageCodec) codec.getValue());
        // With a null channelApi, setMessageHandler(null) unregisters whatever handler an earlier
        // setUp call left on this name.
        if (channelApi != null) {
            channelInfoChannel.setMessageHandler(new ChannelApiMessageHandler(channelApi, 0));
        } else {
            channelInfoChannel.setMessageHandler(null);
        }
        BasicMessageChannel channelUploadsChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ChannelApi.getChannelUploads", str), (MessageCodec) codec.getValue());
        if (channelApi != null) {
            channelUploadsChannel.setMessageHandler(new ChannelApiMessageHandler(channelApi, 1));
        } else {
            channelUploadsChannel.setMessageHandler(null);
        }
        BasicMessageChannel channelNextPageChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ChannelApi.getChannelNextPage", str), (MessageCodec) codec.getValue());
        if (channelApi != null) {
            channelNextPageChannel.setMessageHandler(new ChannelApiMessageHandler(channelApi, 2));
        } else {
            channelNextPageChannel.setMessageHandler(null);
        }
        BasicMessageChannel channelTabContentChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ChannelApi.getChannelTabContent", str), (MessageCodec) codec.getValue());
        if (channelApi != null) {
            channelTabContentChannel.setMessageHandler(new ChannelApiMessageHandler(channelApi, 3));
        } else {
            channelTabContentChannel.setMessageHandler(null);
        }
        BasicMessageChannel channelTabNextPageChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ChannelApi.getChannelTabNextPage", str), (MessageCodec) codec.getValue());
        if (channelApi != null) {
            channelTabNextPageChannel.setMessageHandler(new ChannelApiMessageHandler(channelApi, 4));
        } else {
            channelTabNextPageChannel.setMessageHandler(null);
        }
    }
}
