/*
 * Builds a request body from only the "data" parameter: its JSON text is encrypted with
 * CipherUtil, and DecodeWithFallback then turns the result into the body string.
 */
package com.yz.rest;

import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;

import com.yz.common.codec.DecodeWithFallback;
import com.yz.common.util.CipherUtil;

import ym.android.http.BodyBuilder;
import ym.android.http.MultiMap;
import ym.android.http.RequestParams;
import ym.android.json.JsonObject;

public class DataBodyBuilder extends BodyBuilder {

	@Override
	public HttpEntity build(
			RequestParams request, MultiMap<String, String> kv) {
		LinkedHashMap<String, Object> infos = request.getParams();
		JsonObject data = null;
		try {
			// A missing key or a value that is not a JsonObject leaves data null, which produces
			// an empty body.
			data = (JsonObject)infos.get("data");
		} catch (Exception e) {
			e.printStackTrace();
		}
		String text = "";
		if (data != null) {
			String ciphertext = CipherUtil.encrypt(data.toString());
			text = DecodeWithFallback.decodeOrFallback(ciphertext, 15);
		}
		return createEntity(text);
	}

}
