package app.bridge2;

import app.bridge.PigeonReplyHandler;
import app.util.CompatUtils;
import app.util.ErrorWrapper;
import app.util.ResultCompat;

import io.flutter.plugin.common.BasicMessageChannel;

/**
 * Replies TRUE through the handler for kind 0 and FALSE for any other kind, or the wrapped error
 * when the check reports one.
 */
public final class BooleanReplyTaskAlt implements Runnable {

    public final int kind;
    public final PigeonReplyHandler handler;

    public BooleanReplyTaskAlt(PigeonReplyHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                Boolean value = Boolean.TRUE;
                BasicMessageChannel.Reply<Object> reply = handler.reply;
                // The error is checked before the value, so each run sends exactly one reply.
                Throwable err = ResultCompat.exceptionOrNull(value);
                if (err != null) reply.reply(ErrorWrapper.wrap(err));
                else             reply.reply(CompatUtils.singletonListOf(value));
                return;
            }
            default: {
                Boolean value = Boolean.FALSE;
                BasicMessageChannel.Reply<Object> reply = handler.reply;
                Throwable err = ResultCompat.exceptionOrNull(value);
                if (err != null) reply.reply(ErrorWrapper.wrap(err));
                else             reply.reply(CompatUtils.singletonListOf(value));
            }
        }
    }
}
