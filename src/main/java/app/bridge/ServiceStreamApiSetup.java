/*
 * Registers the stream API channels on a binary messenger. setUp builds three BasicMessageChannels
 * that share one codec. When streamApi is present, it gives each channel a
 * ServiceStreamApiMessageHandler holding the same streamApi and a distinct index; with null, it
 * clears each channel's handler. Only the channel name and index change between the three blocks.
 */
package app.bridge;

import app.dispatch.CookieApiHandler;
import app.dispatch.Utils;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import app.support.CodecWrapper;

public final class ServiceStreamApiSetup {
    public static final ServiceStreamApiSetup INSTANCE = new ServiceStreamApiSetup();
    /**
     * One codec wrapper serves the three stream channels, and its selector argument is fixed for
     * this API.
     */
    public static final CodecWrapper codec = new CodecWrapper(new CodecSelector(12));

    /**
     * Registers three channels backed by the same streamApi, told apart by the index 0 to 2 given
     * to each ServiceStreamApiMessageHandler. Passing null clears every handler instead.
     */
    public static void setUp(ServiceStreamApiSetup streamApiSetup, BinaryMessenger binaryMessenger, CookieApiHandler streamApi) {
        // Throws NullPointerException on a null setup instance before any registration.
        streamApiSetup.getClass();
        String str = "";
        if ("".length() > 0) {
            str = ".".concat("");
        }
        // Index 0 reaches the handler's first branch, which sends id and url to ExtractorTask kind
        // 9.
        BasicMessageChannel streamInfoChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceStreamApi.getStreamInfo", str), (MessageCodec) codec.getValue());
        // streamApi is taken as a CookieApiHandler and passed where a ServiceStreamApiHolder is
        // expected; the handler casts it back to reach its executor.
        if (streamApi != null) {
            streamInfoChannel.setMessageHandler(new ServiceStreamApiMessageHandler(streamApi, 0));
        } else {
            streamInfoChannel.setMessageHandler(null);
        }
        // Index 1 takes the same arguments and queues ExtractorTask kind 8.
        BasicMessageChannel streamsChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceStreamApi.getStreams", str), (MessageCodec) codec.getValue());
        if (streamApi != null) {
            streamsChannel.setMessageHandler(new ServiceStreamApiMessageHandler(streamApi, 1));
        } else {
            streamsChannel.setMessageHandler(null);
        }
        // Index 2 falls to the handler's else branch, which queues ExtractorTask kind 7.
        BasicMessageChannel relatedItemsChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceStreamApi.getRelatedItems", str), (MessageCodec) codec.getValue());
        if (streamApi != null) {
            relatedItemsChannel.setMessageHandler(new ServiceStreamApiMessageHandler(streamApi, 2));
        } else {
            relatedItemsChannel.setMessageHandler(null);
        }
    }
}
