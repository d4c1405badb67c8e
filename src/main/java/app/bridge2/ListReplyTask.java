/*
 * Sends a stored list back over a channel reply when run. Both switch branches fetch the handler's
 * reply and ask ResultCompat whether the list carries a throwable. They then send either the
 * wrapped error or a one-element list whose single item is the whole list, so the receiver gets
 * [items] rather than the items spread out.
 */
package app.bridge2;

import app.bridge.PigeonReplyHandler;
import app.util.CompatUtils;
import app.util.ErrorWrapper;
import app.util.ResultCompat;

import io.flutter.plugin.common.BasicMessageChannel;

import java.util.ArrayList;

public final class ListReplyTask implements Runnable {

    public final int kind;
    public final PigeonReplyHandler handler;
    /**
     * Kept by reference, not copied, so changes made to this list between construction and run are
     * what gets sent.
     */
    public final ArrayList<Object> items;

    public ListReplyTask(PigeonReplyHandler handler,
                         ArrayList<Object> items,
                         int kind) {
        this.kind = kind;
        this.handler = handler;
        this.items = items;
    }

    @Override
    public void run() {
        // The branch taken never changes the outcome; every kind ends in the same reply.
        switch (kind) {
            case 0: {
                BasicMessageChannel.Reply<Object> reply = handler.reply;
                ArrayList<Object> value = items;
                Throwable err = ResultCompat.exceptionOrNull(value);
                if (err != null) reply.reply(ErrorWrapper.wrap(err));
                else             reply.reply(CompatUtils.singletonListOf(value));
                // Stops case 0 from falling into the default block and replying twice.
                return;
            }
            default: {
                BasicMessageChannel.Reply<Object> reply = handler.reply;
                ArrayList<Object> value = items;
                Throwable err = ResultCompat.exceptionOrNull(value);
                if (err != null) reply.reply(ErrorWrapper.wrap(err));
                else             reply.reply(CompatUtils.singletonListOf(value));
            }
        }
    }
}
