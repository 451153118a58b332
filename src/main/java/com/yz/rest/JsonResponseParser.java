/*
 * Turns an HTTP response entity into a JsonObject, unwrapping gzip when the Content-Encoding asks
 * for it. Any read or parse failure gives null.
 */
package com.yz.rest;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;

import ym.android.http.ResponseHandler;
import ym.android.http.RestRequest;
import ym.android.json.JSONException;
import ym.android.json.JsonObject;

public class JsonResponseParser extends ResponseHandler {

	@Override
	public Object parse(final HttpEntity entity) {
		return parseJson(entity);
	}

	public JsonObject parseJson(
			final HttpEntity passedEntity) {
		final Header encodingHeader = passedEntity.getContentEncoding();
		HttpEntity entity = null;
		// check for gzip encoding
		if (encodingHeader != null && encodingHeader.getValue() != null
				&& encodingHeader.getValue().contains("gzip")) {
			// The check uses contains rather than equals, so a value such as "x-gzip" is also
			// unwrapped.
			entity = new GzipEntity(passedEntity);
		} else {
			entity = passedEntity;
		}
		try {
			String string = EntityUtils.toString(entity, "UTF-8");
			if (RestRequest.debug) {
				// The raw text is kept only in debug mode, which createWithHeaders switches off.
				this.body = string;
			}

			return new JsonObject(string);
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			// Running out of memory while reading runs pending finalizers and then ends the whole
			// process with exit status 0.
			System.runFinalization();
			System.exit(0);
		}
		return null;

	}
}
