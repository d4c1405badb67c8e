// Compile-only stand-in for an obfuscated DataStore default-migrations holder.
package e0;

public final class a_2 {
    public static final kotlin.jvm.functions.Function1<Object, Object> a = null;
}
