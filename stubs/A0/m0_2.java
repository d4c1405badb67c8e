// Compile-only stand-in for an obfuscated media3 queue owner with its analytics collector and period tracker.
package A0;

public class m0_2 {
    public Collector c;

    public static class Collector {
        public Tracker d;
        public Object g;
    }

    public static class Tracker {
        public Object b;
        public Object c;
        public Object e;
        public Object f;
        public Object g;

        public void l(Object timeline) {}
    }
}
