// Compile-only stand-in for an obfuscated emoji2 signature helper (pre-API 28 form).
package Y0;

public class s {
    public s(int kind) {
    }

    public android.content.pm.Signature[] r(android.content.pm.PackageManager pm, String packageName) throws android.content.pm.PackageManager.NameNotFoundException {
        return null;
    }
}
