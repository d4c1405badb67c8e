/*
 * Carries a fixed RECAPTCHA code, a message and details; getMessage returns the stored message,
 * not Throwable's own.
 */
package app.bridge;

public final class RecaptchaException extends Throwable {
    public final String code = "RECAPTCHA",
            message;
    public final Object details;

    public RecaptchaException(  String message, String details) {
        this.message = message;
        this.details = details;
    }
    @Override
    public final String getMessage() {
        return message;
    }
}
