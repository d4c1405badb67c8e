// Compile-only stand-in for an obfuscated coroutines Dispatchers.IO holder.
package W3;

public final class d_2 {
    public static final kotlin.coroutines.CoroutineContext c = kotlin.coroutines.EmptyCoroutineContext.INSTANCE;
}
