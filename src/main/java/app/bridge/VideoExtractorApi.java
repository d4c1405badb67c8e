/*
 * Registers four video calls on a Flutter BinaryMessenger: video info, streams, segments and
 * related streams. Each BasicMessageChannel uses the codec from the static CodecWrapper. A
 * VideoExtractorApiMessageHandler wraps the same CommentsHolder on every channel, with an index of
 * 0 to 3 set by registration order. A null CommentsHolder clears the handlers on all four names
 * instead.
 */
package app.bridge;

import app.dispatch.Utils;
import app.comments.CommentsHolder;
import app.support.CodecWrapper;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class VideoExtractorApi {
    public static final VideoExtractorApi INSTANCE = new VideoExtractorApi();
    /**
     * One wrapper serves all four channels; its value is cast to MessageCodec each time.
     */
    public static final CodecWrapper codec = new CodecWrapper(new CodecSelector(16));
    public static void setUp(
     
      VideoExtractorApi instance,
      BinaryMessenger binaryMessenger,
      CommentsHolder api) {
      // Channel name suffix; always empty here
      String type = "";
      // A suffix such as v2 becomes .v2 before Utils.concatPair joins it to each base name; the
      // empty default keeps the names as written.
      if (type.length() > 0) {
        type = '.' + type;
      }
      String videoInfoChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.VideoExtractorApi.getVideoInfo", type);
      BasicMessageChannel videoInfoChannel = new BasicMessageChannel(binaryMessenger, videoInfoChannelName, (MessageCodec) codec.getValue());
      if (api != null) {
            // Index 0 is video info, then 1 streams, 2 segments and 3 related streams, matching
            // the order the channels are built.
            videoInfoChannel.setMessageHandler(new VideoExtractorApiMessageHandler(api, 0));
      } else {
        // Passing null removes any handler set earlier on this name, so setUp with a null
        // CommentsHolder detaches every video call.
        videoInfoChannel.setMessageHandler(null);
      }
      String videoStreamsChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.VideoExtractorApi.getVideoStreams", type);
      BasicMessageChannel videoStreamsChannel = new BasicMessageChannel(binaryMessenger, videoStreamsChannelName, (MessageCodec) codec.getValue());
      if (api != null) {
            videoStreamsChannel.setMessageHandler(new VideoExtractorApiMessageHandler(api, 1));
      } else {
        videoStreamsChannel.setMessageHandler(null);
      }
      String videoSegmentsChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.VideoExtractorApi.getVideoSegments", type);
      BasicMessageChannel videoSegmentsChannel = new BasicMessageChannel(binaryMessenger, videoSegmentsChannelName, (MessageCodec) codec.getValue());
      if (api != null) {
            videoSegmentsChannel.setMessageHandler(new VideoExtractorApiMessageHandler(api, 2));
      } else {
        videoSegmentsChannel.setMessageHandler(null);
      }
      String relatedStreamsChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.VideoExtractorApi.getRelatedStreams", type);
      BasicMessageChannel relatedStreamsChannel = new BasicMessageChannel(binaryMessenger, relatedStreamsChannelName, (MessageCodec) codec.getValue());
      if (api != null) {
            relatedStreamsChannel.setMessageHandler(new VideoExtractorApiMessageHandler(api, 3));
      } else {
        relatedStreamsChannel.setMessageHandler(null);
      }
    }
  }
