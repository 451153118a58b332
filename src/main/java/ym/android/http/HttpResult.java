/*
 * A plain holder that RestRequest fills in field by field during execute() and then returns. The
 * fields are package-private, so callers read them only through the getters.
 */
package ym.android.http;

/**
 * The outcome of one request. resultCode is 0 when an answer came back and negative when the
 * request failed on the way (then statusCode is 0); data is what the response handler made of the
 * answer's body (null for none), body the text the handler kept of it.
 */
public class HttpResult {

    public static final int RESULT_OK = 0;
    public static final int RESULT_NETWORK_ERROR = -1;

    /**
     * Starts as RESULT_OK. RestRequest sets RESULT_NETWORK_ERROR only when an IOException ends the
     * request.
     */
    int resultCode = RESULT_OK;
    int statusCode;
    Object data;
    String body;
    String eTag;
    long maxAge;

    public int getResultCode() {
        return resultCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Object getData() {
        return data;
    }

    public Object getBody() {
        return body;
    }

    /**
     * The answer's ETag header, or null.
     */
    public String getETag() {
        return eTag;
    }

    /**
     * The max-age of the answer's Cache-Control header in milliseconds ("max-age=3600" gives
     * 3600000), or 0 without one.
     */
    public long getMaxAge() {
        return maxAge;
    }
}
