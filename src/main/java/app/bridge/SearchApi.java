/*
 * Registers the five search operations as Flutter message channels on a messenger, using one codec
 * created when the class loads. For each operation setUp builds a BasicMessageChannel and installs
 * a handler around the shared PageLoader. When the loader is null it installs null instead, which
 * removes any handler an earlier call left on that channel name. Handlers are tagged 0 to 4 in the
 * order the channels are created.
 */
package app.bridge;

import app.bridge2.PageLoader;
import app.dispatch.Utils;
import app.support.CodecWrapper;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class SearchApi {
    public static final SearchApi INSTANCE = new SearchApi();
    /**
     * Shared by all five channels; created in the static block from a selector whose argument
     * differs from the ones the other bridge APIs pass.
     */
    public static final CodecWrapper codec;

    static {
        CodecSelector codecProvider = new CodecSelector(5);
        codec = new CodecWrapper(codecProvider);
    }

    public static void setUp(SearchApi searchApi, BinaryMessenger binaryMessenger, final PageLoader pageLoader) {
        // Channel name suffix; always empty here.
        String source = "";
        // The tested string is an empty literal, so this never runs and the peer must send on the
        // exact channel names below.
        if ("".length() > 0) {
            source = ".".concat("");
        }
        BasicMessageChannel searchYoutubeChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.SearchApi.searchYoutube", source), (MessageCodec) codec.getValue());
        if (pageLoader != null) {
            // Every handler wraps the same loader; the integer tag is the only difference between
            // the five.
            searchYoutubeChannel.setMessageHandler(new SearchMessageHandler(pageLoader, 0));
        } else {
            searchYoutubeChannel.setMessageHandler(null);
        }
        BasicMessageChannel searchNextPageChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.SearchApi.searchNextPage", source), (MessageCodec) codec.getValue());
        if (pageLoader != null) {
            searchNextPageChannel.setMessageHandler(new SearchMessageHandler(pageLoader, 1));
        } else {
            searchNextPageChannel.setMessageHandler(null);
        }
        BasicMessageChannel searchYoutubeMusicChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.SearchApi.searchYoutubeMusic", source), (MessageCodec) codec.getValue());
        if (pageLoader != null) {
            searchYoutubeMusicChannel.setMessageHandler(new SearchMessageHandler(pageLoader, 2));
        } else {
            searchYoutubeMusicChannel.setMessageHandler(null);
        }
        BasicMessageChannel searchMusicNextPageChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.SearchApi.searchMusicNextPage", source), (MessageCodec) codec.getValue());
        if (pageLoader != null) {
            searchMusicNextPageChannel.setMessageHandler(new SearchMessageHandler(pageLoader, 3));
        } else {
            searchMusicNextPageChannel.setMessageHandler(null);
        }
        BasicMessageChannel searchSuggestionsChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.SearchApi.getSearchSuggestions", source), (MessageCodec) codec.getValue());
        if (pageLoader != null) {
            // Tag 4 is the last of the five; with a null loader this else-branch runs for every
            // channel and leaves each without a handler.
            searchSuggestionsChannel.setMessageHandler(new SearchMessageHandler(pageLoader, 4));
        } else {
            searchSuggestionsChannel.setMessageHandler(null);
        }
    }
}
