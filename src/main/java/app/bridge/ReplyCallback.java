/*
 * Converts the outcome of one API call into a single reply on a Flutter message channel.
 * ReplyCallback implements Kotlin's Function1, so the outcome is handed to it through invoke, and
 * it holds the channel's reply handle and an index fixed at construction. Each branch first asks
 * ResultCompat.exceptionOrNull for a Throwable and, if one is found, sends ErrorWrapper.wrap of
 * it. Otherwise all branches but 10 and 12 send CompatUtils.singletonListOf of the value, or of
 * null when ResultCompat.isFailure holds, after casting it to the type the index picks. Branches
 * 10 and 12 send singletonListOf(null) on success.
 */
package app.bridge;

import kotlin.jvm.functions.Function1;
import app.util.CompatUtils;
import app.util.ErrorWrapper;
import io.flutter.plugin.common.BasicMessageChannel;
import java.util.List;
import app.util.ResultCompat;
import kotlin.Unit;

/**
 * Sends the outcome of an API call back over the message channel; the index
 * selects the expected result type of the call.
 */
public final class ReplyCallback implements Function1 {
    /**
     * Fixed at construction; values 0 to 28 have their own case and every other value falls to the
     * default branch.
     */
    public final int index;
    /**
     * Flutter reply handle for the pending message; each invoke calls reply on it exactly once,
     * unless a cast throws first.
     */
    public final BasicMessageChannel.Reply reply;

    /**
     * Argument order is reply, then index; both fields are final, so a callback cannot be pointed
     * at another channel or index later.
     */
    public ReplyCallback(BasicMessageChannel.Reply reply, int index) {
        this.index = index;
        this.reply = reply;
    }

    @Override
    public final Object invoke(Object result) {
        // Read once into a local so the branch below sends through this one handle.
        BasicMessageChannel.Reply reply = this.reply;
        // Indexes that share a result type: 0, 1, 14 and 16 take StreamListPageDto; 2 and 25 take
        // ChannelDto; 3, 4, 23 and 27 take TabPageDto; 5, 6, 7, 28 and the default take
        // CommentsPageDto; 8 and 9 take String; 11, 13, 17, 22, 24 and 26 take List; 15 takes
        // PlaylistDto; 18 to 21 take SearchResult. Indexes 10 and 12 carry no value.
        switch (this.index) {
            case 0: {
                // value is what every later check in this branch reads; result itself is not used
                // again.
                Object value = ResultCompat.value(result);
                // A non-null Throwable marks the call as failed, and that decides the branch
                // before the value's type is looked at.
                Throwable error = ResultCompat.exceptionOrNull(value);
                // The error test comes before the isFailure test in every branch, so a failure
                // that carries a Throwable always replies through ErrorWrapper and never as a null
                // value.
                if (error != null) {
                    // On error the reply is whatever ErrorWrapper.wrap builds from the Throwable,
                    // and no value is sent.
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    // Reached only when exceptionOrNull gave null; if isFailure still holds, null
                    // is sent in place of the raw object.
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // A value that is neither null nor a StreamListPageDto makes this cast throw
                    // ClassCastException, and no reply goes out from this call.
                    reply.reply(CompatUtils.singletonListOf((StreamListPageDto) value));
                }
                // Unit.INSTANCE is returned after the reply is sent, so callers of Function1 get
                // no sign of success or failure from it.
                return Unit.INSTANCE;
            }
            case 1: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Index 1 behaves exactly as index 0: a StreamListPageDto s with no error
                    // replies singletonListOf(s).
                    reply.reply(CompatUtils.singletonListOf((StreamListPageDto) value));
                }
                return Unit.INSTANCE;
            }
            // Index 2 expects ChannelDto, and index 25 handles it the same way.
            case 2: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    // A null value passes any cast in Java, so with no Throwable and isFailure
                    // true, value becomes null, the ChannelDto cast succeeds and the reply is
                    // singletonListOf(null).
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((ChannelDto) value));
                }
                return Unit.INSTANCE;
            }
            // Indexes 3, 4, 23 and 27 all expect TabPageDto and differ in nothing else.
            case 3: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((TabPageDto) value));
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // As at index 3, a null value from isFailure passes the TabPageDto cast and
                    // goes out as singletonListOf(null).
                    reply.reply(CompatUtils.singletonListOf((TabPageDto) value));
                }
                return Unit.INSTANCE;
            }
            // Indexes 5, 6, 7, 28 and the default branch all expect CommentsPageDto.
            case 5: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((CommentsPageDto) value));
                }
                return Unit.INSTANCE;
            }
            case 6: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((CommentsPageDto) value));
                }
                return Unit.INSTANCE;
            }
            case 7: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((CommentsPageDto) value));
                }
                return Unit.INSTANCE;
            }
            case 8: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // String cast: a non-null value of any other type, a StringBuilder for
                    // instance, throws here instead of replying.
                    reply.reply(CompatUtils.singletonListOf((String) value));
                }
                return Unit.INSTANCE;
            }
            case 9: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // A String reply may be null when isFailure holds, so receivers of index 8 and
                    // 9 replies then get singletonListOf(null).
                    reply.reply(CompatUtils.singletonListOf((String) value));
                }
                return Unit.INSTANCE;
            }
            // value is read only for its Throwable; on success the reply is singletonListOf(null)
            // whatever the call produced, and isFailure is never checked.
            case 10: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    reply.reply(CompatUtils.singletonListOf(null));
                }
                return Unit.INSTANCE;
            }
            case 11: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Raw List cast: only the outer type is checked, so elements of any type pass
                    // through to the reply.
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                return Unit.INSTANCE;
            }
            // Same as index 10: any success replies with singletonListOf(null).
            case 12: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    reply.reply(CompatUtils.singletonListOf(null));
                }
                return Unit.INSTANCE;
            }
            case 13: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                return Unit.INSTANCE;
            }
            // Indexes 14 and 16 repeat the StreamListPageDto handling of 0 and 1.
            case 14: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((StreamListPageDto) value));
                }
                return Unit.INSTANCE;
            }
            // Index 15 expects a single PlaylistDto.
            case 15: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // For example, a PlaylistDto p with no Throwable and isFailure false goes out
                    // as singletonListOf(p).
                    reply.reply(CompatUtils.singletonListOf((PlaylistDto) value));
                }
                return Unit.INSTANCE;
            }
            case 16: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((StreamListPageDto) value));
                }
                return Unit.INSTANCE;
            }
            case 17: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                return Unit.INSTANCE;
            }
            // Indexes 18 to 21 all expect a SearchResult.
            case 18: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((SearchResult) value));
                }
                return Unit.INSTANCE;
            }
            case 19: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // No check ties the SearchResult to the index it came with; indexes 18 to 21
                    // each accept any SearchResult.
                    reply.reply(CompatUtils.singletonListOf((SearchResult) value));
                }
                return Unit.INSTANCE;
            }
            case 20: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((SearchResult) value));
                }
                return Unit.INSTANCE;
            }
            case 21: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((SearchResult) value));
                }
                return Unit.INSTANCE;
            }
            case 22: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                return Unit.INSTANCE;
            }
            case 23: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // A TabPageDto value t with no error goes out as singletonListOf(t), as at
                    // indexes 3, 4 and 27.
                    reply.reply(CompatUtils.singletonListOf((TabPageDto) value));
                }
                return Unit.INSTANCE;
            }
            case 24: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                return Unit.INSTANCE;
            }
            case 25: {
                // Same steps as index 2: a ChannelDto value c with no error replies
                // singletonListOf(c), while a TabPageDto value would throw at the cast.
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((ChannelDto) value));
                }
                return Unit.INSTANCE;
            }
            case 26: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // An empty List passes the cast and is sent as it is, which differs from the
                    // null sent when isFailure holds.
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                return Unit.INSTANCE;
            }
            case 27: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((TabPageDto) value));
                }
                return Unit.INSTANCE;
            }
            case 28: {
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    // isFailure overrides the value even when it is a CommentsPageDto, so the
                    // reply then carries null.
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((CommentsPageDto) value));
                }
                return Unit.INSTANCE;
            }
            // Index 29, and any index not listed above, including negative ones, lands here and is
            // handled as a CommentsPageDto result.
            default: {
                // The default branch still runs the Throwable check, so an unexpected index never
                // skips error handling.
                Object value = ResultCompat.value(result);
                Throwable error = ResultCompat.exceptionOrNull(value);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Index 29 or -1 with a CommentsPageDto value d therefore replies
                    // singletonListOf(d).
                    reply.reply(CompatUtils.singletonListOf((CommentsPageDto) value));
                }
                return Unit.INSTANCE;
            }
        }
    }
}
