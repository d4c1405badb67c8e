/*
 * Registers the two comment operations, first page and next page, as Flutter message channels that
 * share one codec created at class load. Each channel gets a ServiceCommentsApiMessageHandler over
 * the given CommentsHolder, tagged 0 and 1. When the holder is null, each channel's handler is
 * cleared instead.
 */
package app.bridge;

import app.dispatch.Utils;
import app.comments.CommentsHolder;
import app.support.CodecWrapper;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class ServiceCommentsApi {
    public static final ServiceCommentsApi INSTANCE = new ServiceCommentsApi();
    public static final CodecWrapper codec;

    static {
        CodecSelector codecProvider = new CodecSelector(8);
        codec = new CodecWrapper(codecProvider);
    }

    public static void setUp(ServiceCommentsApi serviceCommentsApi, BinaryMessenger binaryMessenger, final CommentsHolder commentsHolder) {
        // Channel name suffix; always empty here.
        String source = "";
        // False for the empty literal, so both channel names are used without a suffix.
        if ("".length() > 0) {
            source = ".".concat("");
        }
        BasicMessageChannel commentsChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceCommentsApi.getComments", source), (MessageCodec) codec.getValue());
        if (commentsHolder != null) {
            commentsChannel.setMessageHandler(new ServiceCommentsApiMessageHandler(commentsHolder, 0));
        } else {
            commentsChannel.setMessageHandler(null);
        }
        BasicMessageChannel nextCommentsPageChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceCommentsApi.getNextCommentsPage", source), (MessageCodec) codec.getValue());
        if (commentsHolder != null) {
            // Same holder as the first channel; only the tag differs, so both handlers share
            // whatever state the holder keeps.
            nextCommentsPageChannel.setMessageHandler(new ServiceCommentsApiMessageHandler(commentsHolder, 1));
        } else {
            nextCommentsPageChannel.setMessageHandler(null);
        }
    }
}
