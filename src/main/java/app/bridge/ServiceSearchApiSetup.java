/*
 * Wires the search API onto a Flutter binary messenger. setUp creates one BasicMessageChannel per
 * operation (search, next page, suggestions), all sharing the static codec, and attaches a
 * ServiceSearchApiMessageHandler whose index picks how messages are decoded. Calling setUp again
 * with null detaches every handler. The holder interface refers to INSTANCE.
 */
package app.bridge;

import app.bridge2.PagingState;
import app.dispatch.Utils;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import app.support.CodecWrapper;

public final class ServiceSearchApiSetup {
    public static final ServiceSearchApiSetup INSTANCE = new ServiceSearchApiSetup();
    /**
     * One codec wrapper serves every channel this class registers, and the selector argument is
     * fixed for this API.
     */
    public static final CodecWrapper codec = new CodecWrapper(new CodecSelector(11));

    /**
     * Registers three channels backed by the same searchApi; the index given to each handler is
     * all that tells them apart. Passing null removes all three handlers.
     */
    public static void setUp(ServiceSearchApiSetup searchApiSetup, BinaryMessenger binaryMessenger, PagingState searchApi) {
        // Throws NullPointerException on a null setup instance before any channel is touched.
        searchApiSetup.getClass();
        String str = "";
        if ("".length() > 0) {
            str = ".".concat("");
        }
        // Handler index 0 expects a list holding a Long id, a String url and a string filter list.
        BasicMessageChannel searchChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceSearchApi.search", str), (MessageCodec) codec.getValue());
        // searchApi is passed where a ServiceSearchApiHolder is expected, and the handler casts it
        // back to PagingState to reach its executor.
        if (searchApi != null) {
            searchChannel.setMessageHandler(new ServiceSearchApiMessageHandler(searchApi, 0));
        } else {
            searchChannel.setMessageHandler(null);
        }
        // Index 1 reads only the Long id and hands it to a PageTask.
        BasicMessageChannel searchNextPageChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceSearchApi.searchNextPage", str), (MessageCodec) codec.getValue());
        if (searchApi != null) {
            searchNextPageChannel.setMessageHandler(new ServiceSearchApiMessageHandler(searchApi, 1));
        } else {
            searchNextPageChannel.setMessageHandler(null);
        }
        // Index 2 reads id and url; it is served by the handler's else branch, because there is no
        // explicit case for 2.
        BasicMessageChannel suggestionsChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceSearchApi.getSuggestions", str), (MessageCodec) codec.getValue());
        if (searchApi != null) {
            suggestionsChannel.setMessageHandler(new ServiceSearchApiMessageHandler(searchApi, 2));
        } else {
            suggestionsChannel.setMessageHandler(null);
        }
    }
}
