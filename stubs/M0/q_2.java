// Compile-only stand-in for an obfuscated custom-tabs callback with its activity.
package M0;

public class q_2 {
    public Activity d;
    public String c;

    public static class Activity {
        public Delegate d;
        public boolean G;

        public void o() {}
    }

    public static class Delegate {
        public Store t;
    }

    public static class Store {
        public java.util.HashMap<String, android.os.Bundle> c = new java.util.HashMap<>();
    }
}
