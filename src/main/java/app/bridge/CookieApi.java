/*
 * Registers the three cookie calls on a Flutter BinaryMessenger. setUp builds one
 * BasicMessageChannel per call name, all using the codec held in the static CodecWrapper. Each
 * channel gets a CookieApiMessageHandler that wraps the given handler with an index of 0, 1 or 2
 * to tell the calls apart. A null handler instead clears the handler on all three channel names.
 */
package app.bridge;

import app.dispatch.CookieApiHandler;
import app.dispatch.Utils;
import app.support.CodecWrapper;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class CookieApi {
    public static final CookieApi INSTANCE = new CookieApi();
    /**
     * Every channel built in setUp reads this wrapper, and its getValue result is cast to
     * MessageCodec at each read.
     */
    public static final CodecWrapper codec = new CodecWrapper(new CodecSelector(2));
    public static void setUp(

            CookieApi instance,
            BinaryMessenger binaryMessenger,
            CookieApiHandler api
    ) {
        // Channel name suffix; always empty here
        String type = "";
        // A non-empty suffix such as v2 becomes .v2 before Utils.concatPair combines it with each
        // base name; an empty suffix leaves the names as they are.
        if (type.length() > 0) {
            type = '.' + type;
        }
        String setCookieChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.CookieApi.setCookie", type);
        BasicMessageChannel setCookieChannel = new BasicMessageChannel(binaryMessenger, setCookieChannelName, (MessageCodec) codec.getValue());
        if (api != null) {
            setCookieChannel.setMessageHandler(new CookieApiMessageHandler(api, 0));
        } else {
            // A null handler removes whatever was registered on this name, so calling setUp again
            // with null undoes an earlier registration.
            setCookieChannel.setMessageHandler(null);
        }
        String cookieByUrlChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.CookieApi.getCookieByUrl", type);
        BasicMessageChannel cookieByUrlChannel = new BasicMessageChannel(binaryMessenger, cookieByUrlChannelName, (MessageCodec) codec.getValue());
        if (api != null) {
            cookieByUrlChannel.setMessageHandler(new CookieApiMessageHandler(api, 1));
        } else {
            cookieByUrlChannel.setMessageHandler(null);
        }
        String decodeCookieChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.CookieApi.decodeCookie", type);
        BasicMessageChannel decodeCookieChannel = new BasicMessageChannel(binaryMessenger, decodeCookieChannelName, (MessageCodec) codec.getValue());
        if (api != null) {
            decodeCookieChannel.setMessageHandler(new CookieApiMessageHandler(api, 2));
        } else {
            decodeCookieChannel.setMessageHandler(null);
        }
    }
}
