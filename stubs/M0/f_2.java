// Compile-only stand-in for an obfuscated custom-tabs connection with its parent callback holder.
package M0;

public class f_2 {
    public Parent c;

    public static class Parent {
        public Object b;
    }
}
