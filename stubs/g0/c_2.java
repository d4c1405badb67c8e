// Compile-only stand-in for an obfuscated emoji2 signature helper (API 28 form).
package g0;

public class c_2 extends Y0.s {
    public c_2(int kind) {
        super(kind);
    }
}
