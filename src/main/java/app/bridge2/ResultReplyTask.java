/*
 * Finishes one channel call by routing a stored value to a ReplyCallback according to kind. Some
 * kinds pass the callback's invoke a failure built from value, which must then be an Exception.
 * The rest read the callback's reply and send either ErrorWrapper's form of the throwable
 * ResultCompat finds or a one-element list. Kinds that cast value to Exception but take the
 * no-error path send a list holding null, never the exception itself. All casts happen inside run,
 * so a value that doesn't match its kind fails only when the task runs.
 */
package app.bridge2;

import app.bridge.CommentsPageDto;
import app.bridge.PlaylistDto;
import app.bridge.ReplyCallback;
import app.bridge.SearchResult;
import app.bridge.StreamListPageDto;
import app.util.CompatUtils;
import app.util.ErrorWrapper;
import app.util.ResultCompat;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Generic runnable: extracts the failure / value and pipes it back to a reply callback.
 *
 * Depending on {@code kind} the target callback is either invoked with a failure built
 * from the exception in {@code value}, or its reply receives the wrapped error or value.
 */
public final class ResultReplyTask implements Runnable {

    /**
     * Kinds 0, 1, 3, 15, 17, 19, 20, 22, 24, 26 and 28 call invoke with a failure. Kinds 2, 5, 7,
     * 10, 12, 14, 16, 18, 21, 23, 25 and 27 reply with a typed value. Kinds 4, 6, 8, 9, 11 and 13
     * reply from an Exception. Any other int, including negatives and numbers above 28, reaches
     * the list branch.
     */
    public final int kind;
    /**
     * Declared as Function1, yet every branch casts it to ReplyCallback. Any other runtime type fails
     * with ClassCastException when the task runs, not when it is built.
     */
    public final Function1 target;
    /**
     * Its required runtime type depends on kind. Kind 2 needs a CommentsPageDto, 5 and 7 a String,
     * 10 and 12 an ArrayList, 14 and 18 a StreamListPageDto, 16 a PlaylistDto, 21, 23, 25 and 27 a
     * SearchResult, and the default a List. A null reference passes every cast.
     */
    public final Object value;

    /**
     * Stores its arguments unchecked, so a mismatch between kind and value only shows up in run.
     */
    public ResultReplyTask(Function1 target, Object value, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        switch (kind) {
            // Failure kinds never touch the callback's reply field; they hand the failure straight
            // to its invoke.
            case 0: {
                ((ReplyCallback) target).invoke(ResultCompat.failure((Exception) value));
                // Each branch returns so that no case falls through into the next one and sends a
                // second reply.
                return;
            }
            case 1: {
                ((ReplyCallback) target).invoke(ResultCompat.failure((Exception) value));
                return;
            }
            // In typed-value kinds the cast fixes what the receiver gets. If ResultCompat reports
            // a throwable in the value, the wrapped error replaces it. Otherwise the value travels
            // as the only element of a list.
            case 2: {
                ReplyCallback cb = (ReplyCallback) target;
                CommentsPageDto arg = (CommentsPageDto) value;
                Throwable err = ResultCompat.exceptionOrNull(arg);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(arg));
                return;
            }
            case 3: {
                ((ReplyCallback) target).invoke(ResultCompat.failure((Exception) value));
                return;
            }
            case 4: {
                ReplyCallback cb = (ReplyCallback) target;
                Exception failure = (Exception) value;
                // Here the Exception itself is tested. When no throwable is reported, the answer
                // is [null] and the Exception object is not sent.
                Throwable err = ResultCompat.exceptionOrNull(failure);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(null));
                return;
            }
            // Kinds 5 and 7 are identical String branches; only the kind number tells them apart.
            case 5: {
                ReplyCallback cb = (ReplyCallback) target;
                String arg = (String) value;
                Throwable err = ResultCompat.exceptionOrNull(arg);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(arg));
                return;
            }
            // This is the same Exception test as kind 4, repeated for kinds 8, 9, 11 and 13, so
            // changing one means changing all six.
            case 6: {
                ReplyCallback cb = (ReplyCallback) target;
                Exception failure = (Exception) value;
                Throwable err = ResultCompat.exceptionOrNull(failure);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(null));
                return;
            }
            case 7: {
                ReplyCallback cb = (ReplyCallback) target;
                String arg = (String) value;
                Throwable err = ResultCompat.exceptionOrNull(arg);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(arg));
                return;
            }
            case 8: {
                ReplyCallback cb = (ReplyCallback) target;
                Exception failure = (Exception) value;
                Throwable err = ResultCompat.exceptionOrNull(failure);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(null));
                return;
            }
            case 9: {
                ReplyCallback cb = (ReplyCallback) target;
                Exception failure = (Exception) value;
                Throwable err = ResultCompat.exceptionOrNull(failure);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(null));
                return;
            }
            // The ArrayList is sent whole as one element, giving a nested list such as [[a, b]]
            // for items a and b, unless a throwable is reported.
            case 10: {
                ReplyCallback cb = (ReplyCallback) target;
                ArrayList<Object> arg = (ArrayList<Object>) value;
                Throwable err = ResultCompat.exceptionOrNull(arg);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(arg));
                return;
            }
            case 11: {
                ReplyCallback cb = (ReplyCallback) target;
                Exception failure = (Exception) value;
                Throwable err = ResultCompat.exceptionOrNull(failure);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(null));
                return;
            }
            case 12: {
                ReplyCallback cb = (ReplyCallback) target;
                ArrayList<Object> arg = (ArrayList<Object>) value;
                Throwable err = ResultCompat.exceptionOrNull(arg);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(arg));
                return;
            }
            case 13: {
                ReplyCallback cb = (ReplyCallback) target;
                Exception failure = (Exception) value;
                Throwable err = ResultCompat.exceptionOrNull(failure);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(null));
                return;
            }
            // Kinds 14 and 18 share this StreamListPageDto branch word for word.
            case 14: {
                ReplyCallback cb = (ReplyCallback) target;
                StreamListPageDto arg = (StreamListPageDto) value;
                Throwable err = ResultCompat.exceptionOrNull(arg);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(arg));
                return;
            }
            // As in the other failure kinds, value must be an Exception; a String or DTO here
            // throws ClassCastException before invoke is called.
            case 15: {
                ((ReplyCallback) target).invoke(ResultCompat.failure((Exception) value));
                return;
            }
            // PlaylistDto is handled only under kind 16.
            case 16: {
                ReplyCallback cb = (ReplyCallback) target;
                PlaylistDto arg = (PlaylistDto) value;
                Throwable err = ResultCompat.exceptionOrNull(arg);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(arg));
                return;
            }
            case 17: {
                ((ReplyCallback) target).invoke(ResultCompat.failure((Exception) value));
                return;
            }
            case 18: {
                ReplyCallback cb = (ReplyCallback) target;
                StreamListPageDto arg = (StreamListPageDto) value;
                Throwable err = ResultCompat.exceptionOrNull(arg);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(arg));
                return;
            }
            case 19: {
                ((ReplyCallback) target).invoke(ResultCompat.failure((Exception) value));
                return;
            }
            case 20: {
                ((ReplyCallback) target).invoke(ResultCompat.failure((Exception) value));
                return;
            }
            // Kinds 21, 23, 25 and 27 share this SearchResult branch, and each sits one above a
            // failure kind.
            case 21: {
                ReplyCallback cb = (ReplyCallback) target;
                SearchResult arg = (SearchResult) value;
                Throwable err = ResultCompat.exceptionOrNull(arg);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(arg));
                return;
            }
            case 22: {
                ((ReplyCallback) target).invoke(ResultCompat.failure((Exception) value));
                return;
            }
            case 23: {
                ReplyCallback cb = (ReplyCallback) target;
                SearchResult arg = (SearchResult) value;
                Throwable err = ResultCompat.exceptionOrNull(arg);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(arg));
                return;
            }
            case 24: {
                ((ReplyCallback) target).invoke(ResultCompat.failure((Exception) value));
                return;
            }
            case 25: {
                ReplyCallback cb = (ReplyCallback) target;
                SearchResult arg = (SearchResult) value;
                Throwable err = ResultCompat.exceptionOrNull(arg);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(arg));
                return;
            }
            case 26: {
                ((ReplyCallback) target).invoke(ResultCompat.failure((Exception) value));
                return;
            }
            case 27: {
                ReplyCallback cb = (ReplyCallback) target;
                SearchResult arg = (SearchResult) value;
                Throwable err = ResultCompat.exceptionOrNull(arg);
                if (err != null) cb.reply.reply(ErrorWrapper.wrap(err));
                else             cb.reply.reply(CompatUtils.singletonListOf(arg));
                return;
            }
            case 28: {
                ((ReplyCallback) target).invoke(ResultCompat.failure((Exception) value));
                return;
            }
            default: {
                ReplyCallback cb = (ReplyCallback) target;
                // The cast is unchecked for the element type, so any List passes; only a non-List
                // value throws ClassCastException here.
                List<Object> list = (List<Object>) value;
                Throwable err = ResultCompat.exceptionOrNull(list);
                // A list that is a failure is sent as null rather than as itself.
                if (err != null)
                    cb.reply.reply(ErrorWrapper.wrap(err));
                else
                    cb.reply.reply(CompatUtils.singletonListOf(
                            ResultCompat.isFailure(list) ? null : list));
                return;
            }
        }
    }
}
