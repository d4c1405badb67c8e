package app.bridge;

import app.dispatch.Utils;
import app.comments.CommentsHolder;
import app.support.CodecWrapper;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

/**
 * Registers four video channels on one messenger. Each handler gets its own index from 0 to 3, in
 * registration order.
 */
public final class VideoExtractorApi {
    public static final VideoExtractorApi INSTANCE = new VideoExtractorApi();
    /**
     * One codec instance is shared by all four channels below.
     */
    public static final CodecWrapper codec = new CodecWrapper(new CodecSelector(16));
    public static void setUp(
     
      VideoExtractorApi instance,
      BinaryMessenger binaryMessenger,
      CommentsHolder api) {
      // Channel name suffix; always empty here
      String type = "";
      // A dot is added only for a non-empty suffix; with the empty suffix the base channel names
      // are used unchanged.
      if (type.length() > 0) {
        type = '.' + type;
      }
      String pair = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.VideoExtractorApi.getVideoInfo", type);
      BasicMessageChannel localctx = new BasicMessageChannel(binaryMessenger, pair, (MessageCodec) codec.getValue());
      // A null api clears the handler instead of installing one, so passing null unregisters all
      // four channels.
      if (api != null) {
            localctx.setMessageHandler(new VideoExtractorApiMessageHandler(api, 0));
      } else {
        localctx.setMessageHandler(null);
      }
      String pair2 = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.VideoExtractorApi.getVideoStreams", type);
      BasicMessageChannel ctx2 = new BasicMessageChannel(binaryMessenger, pair2, (MessageCodec) codec.getValue());
      if (api != null) {
            ctx2.setMessageHandler(new VideoExtractorApiMessageHandler(api, 1));
      } else {
        ctx2.setMessageHandler(null);
      }
      String pair3 = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.VideoExtractorApi.getVideoSegments", type);
      BasicMessageChannel ctx3 = new BasicMessageChannel(binaryMessenger, pair3, (MessageCodec) codec.getValue());
      if (api != null) {
            ctx3.setMessageHandler(new VideoExtractorApiMessageHandler(api, 2));
      } else {
        ctx3.setMessageHandler(null);
      }
      String pair4 = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.VideoExtractorApi.getRelatedStreams", type);
      BasicMessageChannel ctx4 = new BasicMessageChannel(binaryMessenger, pair4, (MessageCodec) codec.getValue());
      // Each index must stay paired with its own channel name; reusing one would route two
      // channels to the same branch.
      if (api != null) {
            ctx4.setMessageHandler(new VideoExtractorApiMessageHandler(api, 3));
      } else {
        ctx4.setMessageHandler(null);
      }
    }
  }
