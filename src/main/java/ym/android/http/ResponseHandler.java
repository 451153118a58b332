/*
 * Abstract parser that RestRequest calls with each non-empty answer. RestRequest clears body
 * before the call and copies body into the result after it.
 */
package ym.android.http;

import org.apache.http.HttpEntity;

/**
 * Turns a response's body into the result's data. A handler may keep the body's text in body,
 * which the result hands on as its body.
 */
public abstract class ResponseHandler {

    protected String body;

    public abstract Object parse(HttpEntity entity);
}
