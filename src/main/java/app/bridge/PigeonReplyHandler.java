/*
 * The handler is called with a finished result and reads it through ResultCompat twice: the first
 * read looks for a throwable, and the second, made only when there is none, fetches the value to
 * send. A failure goes out as ErrorWrapper.wrap(error). A success is cast to the type tied to kind
 * and passed to CompatUtils.singletonListOf before reply.reply. Both fields are final, so one
 * instance always sends through the same reply and applies the same cast. Each kind has its own
 * block that ends in its own return, and every block runs the same steps in the same order.
 */
package app.bridge;

import io.flutter.plugin.common.BasicMessageChannel;
import kotlin.jvm.functions.Function1;
import app.util.ResultCompat;
import kotlin.Unit;
import app.util.CompatUtils;
import app.util.ErrorWrapper;

import java.util.List;

/**
 * Turns a finished Result into exactly one reply on a Flutter message channel. Every kind runs the
 * same steps. The kind only picks the type the success value is cast to, so a value of another
 * type throws ClassCastException before any reply is sent.
 */
public final class PigeonReplyHandler implements Function1 {
    /**
     * Fixed at construction. Kinds 0 to 28 have their own branch, and any other number, negative
     * ones included, takes the default branch.
     */
    public final int kind;
    /**
     * Raw type, so the compiler checks nothing about what is sent. It is not null-checked here, so
     * a null reply makes invoke throw NullPointerException at its reply call, on both the error
     * path and the success path.
     */
    public final BasicMessageChannel.Reply reply;

    /**
     * Only stores the two values; no check or other work runs until invoke. Any int is accepted
     * for kind.
     */
    public PigeonReplyHandler(BasicMessageChannel.Reply reply, int kind) {
        this.kind = kind;
        this.reply = reply;
    }

    /**
     * Returns Unit.INSTANCE on every path that does not throw. Nothing here catches exceptions, so
     * anything thrown by ResultCompat, ErrorWrapper, a cast, singletonListOf or reply.reply
     * propagates out of invoke to its caller.
     */
    @Override
    public final Object invoke(Object obj) {
        // Nothing in this class counts calls: each invoke runs the block for kind and calls
        // reply.reply once in that block.
        switch (this.kind) {
            // Payload type by kind: List for 0 to 3, 7, 11 to 13, 16 and 27; PlaylistDto for 4;
            // SearchResult for 5, 6, 9 and the default; DetailsResult for 8 and 26; StreamsDto
            // for 10 and 28; String for 14 and 23 to 25; StreamListPageDto for 15 and 17 to 19;
            // Boolean for 20 to 22.
            case 0: {
                // The error test works on this first ResultCompat.value read. The value that is
                // cast and sent is read again from obj at the success step and is not taken from
                // result.
                Object result = ResultCompat.value(obj);
                // The field is copied into a local that shadows it; every path below sends through
                // this local exactly once.
                BasicMessageChannel.Reply reply = this.reply;
                // A non-null throwable means the call failed. In that case the error is sent in
                // place of a value, and the value is never cast.
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    // The failure is answered through ErrorWrapper rather than thrown, so the
                    // other side still receives a reply for this message.
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    // A FailureMarker that produced no throwable is sent as null, so it never
                    // reaches the typed cast below.
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Casting null always succeeds, so a null result and a replaced FailureMarker
                    // both go out as singletonListOf(null).
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                // Every block ends in a return, so no case falls through. Without the return, one
                // invoke would also run the next case and reply a second time.
                return Unit.INSTANCE;
            }
            // Kinds 1 to 3 repeat kind 0 step for step, including the List cast.
            case 1: {
                // Example: kind 1 with a successful List L ends as
                // reply.reply(singletonListOf(L)). With a throwable T it ends as
                // reply.reply(ErrorWrapper.wrap(T)), and L is never read or cast.
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    // wrap is reached only after the null test above, so it is never handed a null
                    // throwable.
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // A raw List cast checks only the outer type and never looks at the elements,
                    // so a List holding values of any type passes.
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // A Map, a Set or an array is not a List, so it throws ClassCastException at
                    // this cast even though the call itself succeeded.
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                return Unit.INSTANCE;
            }
            case 3: {
                // Example: kind 3 given a failing result with throwable T sends
                // ErrorWrapper.wrap(T) once and returns without reading any value.
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // An empty List passes the cast and is sent; no kind tests for emptiness.
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                return Unit.INSTANCE;
            }
            case 4: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                // For a failure this block never checks the PlaylistDto type, so a failing result
                // is answered the same way whatever its value would have been.
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // This is the only kind whose success value must be a PlaylistDto or null.
                    reply.reply(CompatUtils.singletonListOf((PlaylistDto) value));
                }
                return Unit.INSTANCE;
            }
            case 5: {
                // Kinds 5 and 6 run exactly the same steps, so a handler built with either number
                // behaves the same.
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Kinds 5, 6, 9 and the default branch all expect a SearchResult. Changing the
                    // type here does not change the others.
                    reply.reply(CompatUtils.singletonListOf((SearchResult) value));
                }
                return Unit.INSTANCE;
            }
            case 6: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Example: a SearchResult S goes out as singletonListOf(S), while a
                    // DetailsResult, which kind 8 accepts, throws ClassCastException here.
                    reply.reply(CompatUtils.singletonListOf((SearchResult) value));
                }
                return Unit.INSTANCE;
            }
            case 7: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Kind 7 is a List kind sitting between the SearchResult kinds 6 and 9, so
                    // kind numbers are not grouped by payload type.
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                return Unit.INSTANCE;
            }
            case 8: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    // Example: a DetailsResult D goes out as singletonListOf(D). Its fields may be
                    // null, and none of them is looked at here.
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Kinds 8 and 26 expect a DetailsResult.
                    reply.reply(CompatUtils.singletonListOf((DetailsResult) value));
                }
                return Unit.INSTANCE;
            }
            case 9: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Example: kind 9 given a StreamsDto throws here, while kind 10 would send the
                    // same value.
                    reply.reply(CompatUtils.singletonListOf((SearchResult) value));
                }
                return Unit.INSTANCE;
            }
            case 10: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    // StreamsDto is a different type from the StreamListPageDto used by kinds 15
                    // and 17 to 19, so a value that passes one of these casts fails the other.
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Kinds 10 and 28 expect a StreamsDto.
                    reply.reply(CompatUtils.singletonListOf((StreamsDto) value));
                }
                return Unit.INSTANCE;
            }
            case 11: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Kinds 11, 12 and 13 are consecutive List kinds with identical steps.
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                return Unit.INSTANCE;
            }
            case 12: {
                // exceptionOrNull receives result, which is what ResultCompat.value returned, not
                // obj itself.
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                return Unit.INSTANCE;
            }
            case 13: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    // When error is non-null this block never calls singletonListOf and never
                    // reads the success value.
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                return Unit.INSTANCE;
            }
            case 14: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    // Example: "abc" goes out as singletonListOf("abc"). A StringBuilder or any
                    // other CharSequence throws, because the cast needs an actual String.
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Kinds 14 and 23 to 25 expect a String.
                    reply.reply(CompatUtils.singletonListOf((String) value));
                }
                return Unit.INSTANCE;
            }
            case 15: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    // Example: a StreamListPageDto P goes out as singletonListOf(P), while a List,
                    // which kinds 16 and 27 expect, throws here.
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Kinds 15 and 17 to 19 expect a StreamListPageDto.
                    reply.reply(CompatUtils.singletonListOf((StreamListPageDto) value));
                }
                return Unit.INSTANCE;
            }
            case 16: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Kind 16 is a List kind sitting between the StreamListPageDto kinds 15 and
                    // 17.
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                return Unit.INSTANCE;
            }
            case 17: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Kinds 17, 18 and 19 repeat kind 15 step for step.
                    reply.reply(CompatUtils.singletonListOf((StreamListPageDto) value));
                }
                return Unit.INSTANCE;
            }
            case 18: {
                // Example: kind 18 given a Boolean throws here, while kinds 20 to 22 would send
                // it.
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((StreamListPageDto) value));
                }
                return Unit.INSTANCE;
            }
            case 19: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Kind 19 is the last StreamListPageDto kind; the Boolean kinds start at 20.
                    reply.reply(CompatUtils.singletonListOf((StreamListPageDto) value));
                }
                return Unit.INSTANCE;
            }
            case 20: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    // Example: Boolean.FALSE goes out as singletonListOf(false), while the String
                    // "false" throws, since nothing is parsed.
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // The cast keeps a boxed Boolean and never unboxes it, so a null value does
                    // not throw here.
                    reply.reply(CompatUtils.singletonListOf((Boolean) value));
                }
                return Unit.INSTANCE;
            }
            case 21: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // An Integer such as 1 is not a Boolean and throws here; numbers are never
                    // turned into truth values.
                    reply.reply(CompatUtils.singletonListOf((Boolean) value));
                }
                return Unit.INSTANCE;
            }
            case 22: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    // Kind 22 is the last Boolean kind and matches kinds 20 and 21.
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((Boolean) value));
                }
                return Unit.INSTANCE;
            }
            case 23: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Kinds 23, 24 and 25 send Strings exactly as kind 14 does.
                    reply.reply(CompatUtils.singletonListOf((String) value));
                }
                return Unit.INSTANCE;
            }
            case 24: {
                // Example: kind 24 given a DetailsResult throws here, while kinds 8 and 26 accept
                // the same value.
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((String) value));
                }
                return Unit.INSTANCE;
            }
            case 25: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Kind 25 is the last String kind; kind 26 goes back to DetailsResult.
                    reply.reply(CompatUtils.singletonListOf((String) value));
                }
                return Unit.INSTANCE;
            }
            case 26: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // This is the same DetailsResult cast as kind 8, so a value valid for one kind
                    // is valid for the other.
                    reply.reply(CompatUtils.singletonListOf((DetailsResult) value));
                }
                return Unit.INSTANCE;
            }
            case 27: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Kind 27 is the last List kind. A StreamsDto throws here, while kind 28 would
                    // send it.
                    reply.reply(CompatUtils.singletonListOf((List) value));
                }
                return Unit.INSTANCE;
            }
            case 28: {
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    // Kind 28 is the highest kind with its own block; kind 29 and above go to the
                    // default block.
                    reply.reply(CompatUtils.singletonListOf((StreamsDto) value));
                }
                return Unit.INSTANCE;
            }
            // Any kind without its own case lands here and is treated as a SearchResult reply. An
            // out-of-range kind therefore fails only if the value has another type.
            default: {
                // Example: kind 29 or kind -1 given a SearchResult S sends singletonListOf(S),
                // while a List value throws ClassCastException here.
                Object result = ResultCompat.value(obj);
                BasicMessageChannel.Reply reply = this.reply;
                Throwable error = ResultCompat.exceptionOrNull(result);
                if (error != null) {
                    reply.reply(ErrorWrapper.wrap(error));
                } else {
                    Object value = ResultCompat.value(obj);
                    if (ResultCompat.isFailure(value)) {
                        value = null;
                    }
                    reply.reply(CompatUtils.singletonListOf((SearchResult) value));
                }
                // The default block also returns Unit.INSTANCE, so every normal exit from invoke
                // returns the same object.
                return Unit.INSTANCE;
            }
        }
    }
}
