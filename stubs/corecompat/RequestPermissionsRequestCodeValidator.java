// Compile-only stand-in for androidx.core's library-restricted ActivityCompat.RequestPermissionsRequestCodeValidator.
package corecompat;

public interface RequestPermissionsRequestCodeValidator {
    void validateRequestPermissionsRequestCode(int requestCode);
}
