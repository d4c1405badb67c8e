// Compile-only stand-in for the archive library's checked ArchiveException.
package error;

public class ArchiveException extends Exception {
    public ArchiveException(String message) {
        super(message);
    }
}
