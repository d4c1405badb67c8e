/*
 * Registers three localization calls on a Flutter BinaryMessenger, one BasicMessageChannel per
 * call name. All channels share the codec from the static CodecWrapper. Each channel gets its own
 * LocalizationApiMessageHandler around the same PageLoader, built with index 0, 1 or 2 so the
 * handler can tell the calls apart. A null PageLoader clears the handlers on all three names
 * instead.
 */
package app.bridge;

import app.bridge2.PageLoader;
import app.dispatch.Utils;
import app.support.CodecWrapper;
import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;

public final class LocalizationApi {
    
    public static final LocalizationApi INSTANCE = new LocalizationApi();
    
    /**
     * One wrapper serves every channel below; its value is cast to MessageCodec at each use.
     */
    public static final CodecWrapper codec  = new CodecWrapper(new CodecSelector(3));
    
    public static  void setUp(
            LocalizationApi instance,
            BinaryMessenger binaryMessenger,
            PageLoader api
            ) {
        // Channel name suffix; always empty here
        String type = "";
        // A suffix such as v2 would become .v2 before Utils.concatPair joins it to each base name;
        // left empty, names stay unchanged.
        if (type.length() > 0) {
            type = '.' + type;
        }
        String setLocalizationChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.LocalizationApi.setLocalization", type);
        BasicMessageChannel setLocalizationChannel = new BasicMessageChannel(binaryMessenger, setLocalizationChannelName, (MessageCodec) codec.getValue());
        if (api != null) {
            setLocalizationChannel.setMessageHandler(new LocalizationApiMessageHandler(api, 0));
        } else {
            // Passing null removes any handler already registered on this name, so setUp with a
            // null PageLoader undoes an earlier registration.
            setLocalizationChannel.setMessageHandler(null);
        }
        String supportedLocalizationsChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.LocalizationApi.getSupportedLocalizations", type);
        BasicMessageChannel supportedLocalizationsChannel = new BasicMessageChannel(binaryMessenger, supportedLocalizationsChannelName, (MessageCodec) codec.getValue());
        if (api != null) {
            supportedLocalizationsChannel.setMessageHandler(new LocalizationApiMessageHandler(api, 1));
        } else {
            supportedLocalizationsChannel.setMessageHandler(null);
        }
        String supportedCountriesChannelName = Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.LocalizationApi.getSupportedCountries", type);
        BasicMessageChannel supportedCountriesChannel = new BasicMessageChannel(binaryMessenger, supportedCountriesChannelName, (MessageCodec) codec.getValue());
        if (api != null) {
            supportedCountriesChannel.setMessageHandler(new LocalizationApiMessageHandler(api, 2));
        } else {
            supportedCountriesChannel.setMessageHandler(null);
        }
    }
}
