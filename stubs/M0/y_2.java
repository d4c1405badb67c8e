// Compile-only stand-in for an obfuscated web-socket writer (its output stream).
package M0;

public class y_2 {
    public Object b;
}
