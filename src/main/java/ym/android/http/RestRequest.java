/*
 * Builds one HTTP call over HttpURLConnection and runs it synchronously on the calling thread. The
 * setters, together with the chaining urlAddParams and addParam, fill in the URL, the header
 * MultiMap and the parameters. execute() then builds the body, opens the connection and sends the
 * headers and any body. It reads the status, the ETag, the Cache-Control max-age and the answer
 * into an HttpResult, filling it field by field. The answer is parsed by the ResponseHandler,
 * which is a StringResponseHandler by default. A second execute() reuses the same URL, parameters
 * and handler.
 */
package ym.android.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * One HTTP request: its URL, headers and parameters. Without parameters it is a GET; with them a
 * POST whose body the body builder makes. execute() never returns null.
 */
public class RestRequest {

    /**
     * Shared by every request: while true, response handlers keep the answer's text.
     */
    public static boolean debug = false;

    private static final int CONNECT_TIMEOUT = 10000;
    private static final int READ_TIMEOUT = 15000;

    private final StringBuilder url;
    private final MultiMap<String, String> headers = new MultiMap<String, String>();
    private final RequestParams params = new RequestParams(null);
    private BodyBuilder bodyBuilder;
    /**
     * When set to null, parsing is skipped and data and body stay null.
     */
    private ResponseHandler responseHandler = new StringResponseHandler();

    public RestRequest(String uri) {
        this.url = new StringBuilder(uri);
    }

    public void setBodyBuilder(BodyBuilder bodyBuilder) {
        this.bodyBuilder = bodyBuilder;
    }

    public void setResponseHandler(ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public void setContentType(String contentType) {
        headers.set("Content-Type", contentType);
    }

    public void setAccept(String[] types) {
        // Types are joined with ", ", so {"a/b", "c/d"} gives "a/b, c/d".
        StringBuilder accept = new StringBuilder();
        for (String type : types) {
            accept.append(accept.length() > 0 ? ", " : "").append(type);
        }
        headers.set("Accept", accept.toString());
    }

    public void setAcceptEncoding(String encoding) {
        headers.set("Accept-Encoding", encoding);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Appends each segment to the URL's path, URL-encoded: "http://h/api" and "a b" give
     * "http://h/api/a+b".
     */
    public RestRequest urlAddParams(String... segments) {
        for (String segment : segments) {
            if (url.length() == 0 || url.charAt(url.length() - 1) != '/') {
                url.append('/');
            }
            try {
                url.append(URLEncoder.encode(segment, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return this;
    }

    public RestRequest addParam(String name, Object value) {
        params.put(name, value);
        return this;
    }

    private String getUrl() {
        return url.toString();
    }

    public HttpResult execute() {
        HttpResult result = new HttpResult();
        HttpURLConnection connection = null;
        try {
            HttpEntity entity = null;
            // Parameters without a body builder produce no entity, so the request goes out as a
            // GET.
            if (!params.getParams().isEmpty() && bodyBuilder != null) {
                // built first: a builder may add headers
                entity = bodyBuilder.build(params, headers);
            }
            connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // Every value of a header is added separately, so repeating a name in addHeader sends
            // that header several times.
            for (String name : headers.keySet()) {
                for (String value : headers.get(name)) {
                    // the content type goes only with a body
                    if (entity != null || !"Content-Type".equals(name)) {
                        connection.addRequestProperty(name, value);
                    }
                }
            }
            if (entity != null) {
                // The method and output mode must be set before getOutputStream is called.
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                entity.writeTo(out);
                out.close();
            }
            // getResponseCode sends the request if it has not been sent yet and waits for the
            // status. Timeouts and refused connections come out of it as an IOException.
            result.statusCode = connection.getResponseCode();
            result.eTag = connection.getHeaderField("ETag");
            result.maxAge = maxAgeOf(connection.getHeaderField("Cache-Control"));
            // For status 400 and above, the body comes from the error stream. That stream may be
            // null, in which case readAll yields no bytes.
            InputStream in = result.statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = readAll(in);
            // An empty answer, such as a 304, skips the handler and leaves data and body null.
            if (bytes.length > 0 && responseHandler != null) {
                ByteArrayEntity answer = new ByteArrayEntity(bytes);
                answer.setContentType(connection.getContentType());
                answer.setContentEncoding(connection.getContentEncoding());
                // Cleared first, so text that an earlier parse by the same handler kept does not
                // carry into this result.
                responseHandler.body = null;
                result.data = responseHandler.parse(answer);
                result.body = responseHandler.body;
            }
        } catch (IOException e) {
            // Any IOException, whether from connecting, writing the body or reading, becomes
            // RESULT_NETWORK_ERROR with status 0. Fields already set, such as eTag, keep their
            // values.
            Log.w("RestRequest", this + ": " + e);
            result.resultCode = HttpResult.RESULT_NETWORK_ERROR;
            result.statusCode = 0;
        } finally {
            if (connection != null) {
                // Runs on success and on failure alike.
                connection.disconnect();
            }
        }
        return result;
    }

    private static long maxAgeOf(String cacheControl) {
        if (cacheControl != null) {
            // Directives are split on commas and trimmed, so "no-cache, max-age=60" gives 60000.
            // The first max-age wins, and a value that is not a number gives 0.
            for (String directive : cacheControl.split(",")) {
                directive = directive.trim();
                if (directive.startsWith("max-age=")) {
                    try {
                        return Long.parseLong(directive.substring(8).trim()) * 1000L;
                    } catch (NumberFormatException e) {
                        return 0;
                    }
                }
            }
        }
        return 0;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[4096];
            int n;
            // Copies the stream in 4 KB chunks until it ends, then closes it.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
        }
        return out.toByteArray();
    }

    @Override
    public String toString() {
        // Used in the warning log line. The method it shows depends only on whether parameters
        // exist.
        return (params.getParams().isEmpty() ? "GET " : "POST ") + url;
    }
}
