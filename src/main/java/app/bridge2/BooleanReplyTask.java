/*
 * Answers a pending channel message with a fixed boolean chosen by kind. On run it reads the
 * handler's reply and asks ResultCompat whether the value carries a throwable. It then sends
 * either the wrapped error or a one-element list holding the value.
 */
package app.bridge2;

import app.bridge.PigeonReplyHandler;
import app.util.CompatUtils;
import app.util.ErrorWrapper;
import app.util.ResultCompat;

import io.flutter.plugin.common.BasicMessageChannel;

/**
 * Sends back either Boolean.TRUE or Boolean.FALSE through the handler's reply:
 *
 * kind = 0 → Boolean.TRUE
 * any other kind → Boolean.FALSE
 */
public final class BooleanReplyTask implements Runnable {

    /**
     * Fixed at construction, so repeated runs always take the same branch.
     */
    public final int kind;
    /**
     * Its reply field is read inside run, not in the constructor.
     */
    public final PigeonReplyHandler handler;

    public BooleanReplyTask(PigeonReplyHandler handler, int kind) {
        this.kind = kind;
        this.handler = handler;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                Boolean value = Boolean.TRUE;
                BasicMessageChannel.Reply<Object> reply = handler.reply;
                Throwable err = ResultCompat.exceptionOrNull(value);
                // A reported throwable replaces the value, so each branch makes exactly one reply
                // call.
                if (err != null) reply.reply(ErrorWrapper.wrap(err));
                else             reply.reply(CompatUtils.singletonListOf(value));
                // Without this return, case 0 would fall through into the default block and send a
                // second reply carrying FALSE.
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
