// Compile-only stand-in for an obfuscated media3 holder reached by BridgeTask's default branch.
package C0;

public class t_2 {
    public Holder b;

    public static class Holder {
        public State a;
    }

    public static class State {
        public Dispatcher t;
        public Object U;
        public Listeners n;
    }

    public static class Dispatcher {
        public Object k() { return null; }

        public void l(Object token, int eventFlag, Object event) {}
    }

    public static class Listeners {
        public void e(int eventFlag, Object event) {}
    }
}
