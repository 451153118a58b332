/*
 * Serializes all request parameters as one JSON object and uses that text as the request body.
 */
package com.yz.rest;

import org.apache.http.HttpEntity;

import ym.android.http.BodyBuilder;
import ym.android.http.MultiMap;
import ym.android.http.RequestParams;
import ym.android.json.JsonObject;

public class JsonBodyBuilder extends BodyBuilder {

	@Override
	public HttpEntity build(
			RequestParams request, MultiMap<String, String> kv) {
		return createEntity(new JsonObject(request.getParams()).toString());
	}

}
