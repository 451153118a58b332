/*
 * Wraps org.json's checked exception, so JsonObject's callers need no throws clause. The message
 * is the cause's message.
 */
package ym.android.json;

/**
 * Thrown when a text is no JSON object or a value asked for is missing or of another type.
 * Unchecked, so callers catch it only where they want to.
 */
public class JSONException extends RuntimeException {

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
