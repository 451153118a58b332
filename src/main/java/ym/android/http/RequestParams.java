/*
 * Collects a request's named parameters in insertion order. RestRequest chooses between GET and
 * POST by whether any are present, and a BodyBuilder reads them through getParams or encode.
 */
package ym.android.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request's parameters, in the order they were put.
 */
public class RequestParams {

    private final LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
    private final String charset;

    /**
     * charset encodes the parameters in encode(); null means UTF-8.
     */
    public RequestParams(String charset) {
        this.charset = charset == null ? "UTF-8" : charset;
    }

    public void put(String name, Object value) {
        // Putting a name again replaces its value but keeps its first position.
        params.put(name, value);
    }

    public LinkedHashMap<String, Object> getParams() {
        return params;
    }

    /**
     * The parameters as a form body: "a=1&b=x%20y". A null value is sent as an empty one.
     */
    public String encode() {
        StringBuilder out = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // The separator goes before every pair except the first, so no '&' leads or
                // trails.
                if (out.length() > 0) {
                    out.append('&');
                }
                Object value = entry.getValue();
                // Keys and values both go through URLEncoder with the chosen charset, and values
                // that are not strings use toString(): name "q" with value 5 gives "q=5".
                out.append(URLEncoder.encode(entry.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), charset));
            }
        } catch (UnsupportedEncodingException e) {
            // Only an unknown charset name reaches here.
            throw new IllegalArgumentException(e);
        }
        return out.toString();
    }
}
