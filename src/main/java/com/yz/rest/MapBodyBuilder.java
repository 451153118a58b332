/*
 * Copies every request parameter into a fresh RequestParams and uses its encode output as the
 * body, instead of JSON.
 */
package com.yz.rest;

import java.util.Set;

import org.apache.http.HttpEntity;

import ym.android.http.BodyBuilder;
import ym.android.http.MultiMap;
import ym.android.http.RequestParams;

public class MapBodyBuilder extends BodyBuilder {
	
	@Override
	public HttpEntity build(
			RequestParams request, MultiMap<String, String> kv) {
		Set<String> set = request.getParams().keySet();
		// The copy is filled in the original map's iteration order.
		RequestParams newRequest = new RequestParams(null);
		for (String name : set) {
			newRequest.put(name,
					request.getParams().get(name));
		}
		return createEntity(newRequest.encode());
	}
}
