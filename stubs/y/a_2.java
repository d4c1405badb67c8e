// Compile-only stand-in for an obfuscated ActivityCompat request-code validator interface.
package y;

public interface a_2 {
    void validateRequestPermissionsRequestCode(int requestCode);
}
