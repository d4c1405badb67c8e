// Compile-only stand-in for androidx.fragment's animation-effect operation (obfuscated name), with
// the two holders that FetchTask reaches through it.
package androidx.fragment.app;

public class e_2 {
    public Info c;

    public static class Info {
        public Controller a;
    }

    public static class Controller {
        public void c(Object operation) {}
    }
}
