/*
 * Abstract strategy that RestRequest calls to turn its parameters into a POST body. Subclasses
 * implement build, and createEntity gives them a UTF-8 text entity.
 */
package ym.android.http;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;

/**
 * Turns a request's parameters into its body. headers are the request's headers, which a
 * builder may add to.
 */
public abstract class BodyBuilder {

    public abstract HttpEntity build(RequestParams request, MultiMap<String, String> headers);

    /**
     * A body of text, sent as UTF-8.
     */
    protected StringEntity createEntity(String text) {
        return new StringEntity(text, ContentType.create("text/plain", "UTF-8"));
    }
}
