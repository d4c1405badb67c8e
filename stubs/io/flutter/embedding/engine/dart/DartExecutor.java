// Stand-in for the Flutter engine's DartExecutor, the engine's BinaryMessenger. There is no Dart VM:
// dispatch() plays a message from Dart to the handler registered on its channel, and what the app sends
// toward Dart goes to dartSide (set by whoever plays the Dart side), or is answered with null.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, BinaryMessageHandler> handlers = new HashMap<>();
    public BinaryMessageHandler dartSide;

    public BinaryMessenger getBinaryMessenger() {
        return this;
    }

    @Override
    public void send(String channel, ByteBuffer message, BinaryReply callback) {
        BinaryReply reply = callback != null ? callback : r -> { };
        if (dartSide != null) {
            // The channel name is ignored, so every outgoing message goes to dartSide whatever
            // channel it names, while Flutter delivers it by name to the Dart side.
            dartSide.onMessage(message == null ? null : message.duplicate(), reply);
        } else {
            reply.reply(null);
        }
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Delivers a message from the Dart side; returns false when no handler is registered on the channel. */
    public boolean dispatch(String channel, ByteBuffer message, BinaryReply reply) {
        BinaryMessageHandler handler = handlers.get(channel);
        if (handler == null) {
            return false;
        }
        handler.onMessage(message, reply);
        return true;
    }
}
