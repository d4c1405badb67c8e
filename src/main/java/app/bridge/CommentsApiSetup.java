/*
 * Attaches or clears message handlers for three comment-related Flutter message channels that
 * share one CommentsApiImpl. Channel names are fixed strings joined with a suffix, and every
 * channel uses the codec field. The index given to each CommentsApiMessageHandler is what tells
 * the three calls apart.
 */
package app.bridge;

import app.dispatch.Utils;
import app.comments.CommentsApiImpl;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import app.support.CodecWrapper;

public final class CommentsApiSetup {
    public static final CommentsApiSetup INSTANCE = new CommentsApiSetup();
    /**
     * Codec shared by all three channels, built from selector argument 1.
     */
    public static final CodecWrapper codec = new CodecWrapper(new CodecSelector(1));

    /**
     * Registers three channels sharing commentsApi; each CommentsApiMessageHandler gets index 0, 1
     * or 2, and that index is their only difference. Passing null removes all three handlers.
     */
    public static void setUp(CommentsApiSetup commentsApiSetup, BinaryMessenger binaryMessenger, CommentsApiImpl commentsApi) {
        // A null commentsApiSetup throws NullPointerException here, before any channel is touched.
        commentsApiSetup.getClass();
        // Same suffix handling as the other setups: the tested literal is empty, so the names stay
        // unchanged.
        String str = "";
        if ("".length() > 0) {
            str = ".".concat("");
        }
        // Messages arrive here only if the Dart side sends on this exact name.
        BasicMessageChannel commentsChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.CommentsApi.getComments", str), (MessageCodec) codec.getValue());
        if (commentsApi != null) {
            commentsChannel.setMessageHandler(new CommentsApiMessageHandler(commentsApi, 0));
        } else {
            commentsChannel.setMessageHandler(null);
        }
        BasicMessageChannel nextCommentsPageChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.CommentsApi.getNextCommentsPage", str), (MessageCodec) codec.getValue());
        if (commentsApi != null) {
            nextCommentsPageChannel.setMessageHandler(new CommentsApiMessageHandler(commentsApi, 1));
        } else {
            nextCommentsPageChannel.setMessageHandler(null);
        }
        // Index 2 must stay with the replies channel; since the index is the handlers' only
        // difference, swapping it would send replies requests to a different call.
        BasicMessageChannel commentRepliesChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.CommentsApi.getCommentReplies", str), (MessageCodec) codec.getValue());
        if (commentsApi != null) {
            commentRepliesChannel.setMessageHandler(new CommentsApiMessageHandler(commentsApi, 2));
        } else {
            commentRepliesChannel.setMessageHandler(null);
        }
    }
}
