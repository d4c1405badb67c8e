/*
 * Registers or clears the two platform-channel handlers for kiosk requests, listing kiosks and
 * fetching kiosk content, on a binary messenger. Both channels use the same codec, and both get
 * handlers backed by the given api or have their handlers removed when api is null.
 */
package app.bridge;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MessageCodec;
import app.dispatch.Utils;
import app.support.CodecWrapper;
import app.bridge2.PageLoader;

public final class ServiceKioskApiSetup {
    public static final ServiceKioskApiSetup INSTANCE = new ServiceKioskApiSetup();
    /**
     * Built from selector index 9, which falls in the 0 to 16 range and so yields an
     * ApiMessageCodec created with 0.
     */
    public static final CodecWrapper CODEC = new CodecWrapper(new CodecSelector(9));

    public static void setUp(ServiceKioskApiSetup setup, BinaryMessenger binaryMessenger, PageLoader api) {
        String suffix = "";
        if (!"".isEmpty()) {
            suffix = ".".concat("");
        }
        BasicMessageChannel listKiosksChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceKioskApi.listServiceKiosks", suffix), (MessageCodec) CODEC.getValue());
        if (api != null) {
            // The second argument, 0 here and 1 for the content channel, is the only thing that
            // differs between the two handlers built here.
            listKiosksChannel.setMessageHandler(new ServiceKioskApiMessageHandler(api, 0));
        } else {
            listKiosksChannel.setMessageHandler(null);
        }
        BasicMessageChannel kioskContentChannel = new BasicMessageChannel(binaryMessenger, Utils.concatPair("dev.flutter.pigeon.newpipeextractor_dart.ServiceKioskApi.getServiceKioskContent", suffix), (MessageCodec) CODEC.getValue());
        if (api != null) {
            kioskContentChannel.setMessageHandler(new ServiceKioskApiMessageHandler(api, 1));
        } else {
            kioskContentChannel.setMessageHandler(null);
        }
    }
}
