/*
 * Delivers a comments page over a channel reply. On run it takes the callback's reply and asks
 * ResultCompat whether the page carries a throwable. It then sends the wrapped error or a
 * one-element list holding the page.
 */
package app.bridge2;

import app.bridge.CommentsPageDto;
import app.bridge.ReplyCallback;
import app.util.CompatUtils;
import app.util.ErrorWrapper;
import app.util.ResultCompat;

import io.flutter.plugin.common.BasicMessageChannel;

/**
 * Replies to a ReplyCallback with a comments page, or with its failure.
 * Every kind behaves the same.
 */
public final class ValueReplyTask implements Runnable {

    public final int kind;
    public final ReplyCallback handler;
    /**
     * Kept by reference from construction until run.
     */
    public final CommentsPageDto result;

    public ValueReplyTask(ReplyCallback handler,
                          CommentsPageDto result,
                          int kind) {
        this.kind = kind;
        this.handler = handler;
        this.result = result;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // The value is already typed, so no cast can fail here; a null handler throws
                // NullPointerException at this read.
                BasicMessageChannel.Reply<Object> reply = handler.reply;
                CommentsPageDto value = result;
                Throwable err = ResultCompat.exceptionOrNull(value);
                if (err != null) reply.reply(ErrorWrapper.wrap(err));
                else             reply.reply(CompatUtils.singletonListOf(value));
                // Prevents case 0 from falling into the default block and sending the page twice.
                return;
            }
            default: {
                BasicMessageChannel.Reply<Object> reply = handler.reply;
                CommentsPageDto value = result;
                Throwable err = ResultCompat.exceptionOrNull(value);
                if (err != null) reply.reply(ErrorWrapper.wrap(err));
                else             reply.reply(CompatUtils.singletonListOf(value));
            }
        }
    }
}
