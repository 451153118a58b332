/*
 * Wraps a network request in a local cache lookup, so subclasses supply only the fetch, parse and
 * cache-read steps. loadOrFetch picks its path by cache state. With no entry, or a fresh entry
 * whose read gives null, it calls the network without an ETag. With an expired entry it
 * revalidates using the entry's ETag, and a 304 reply renews the entry's lifetime while the cached
 * data is served. loadCached and fetchFromNetwork each take only one side. Every network path goes
 * through isSuccessful, which records statusCode, so callers can read the last outcome after a
 * call.
 */
package com.yz.rest;

import android.content.Context;

import org.apache.http.HttpStatus;

import com.google.protobuf.micro.MessageMicro;

import ym.android.cache.CacheEntry;
import ym.android.cache.CacheManager;
import ym.android.http.HttpResult;

public abstract class CacheableRequest<D> {

	protected String cacheKey;
	/**
	 * Set by each isSuccessful call: 0 when there is no response, the library result code for a
	 * failed or bodiless result, otherwise the HTTP status.
	 */
	protected int statusCode;

	public CacheableRequest(Context ctx, String key) {
		this.cacheKey = key;
		if (ctx != null) {

			this.appContext = ctx.getApplicationContext();
		}
	}

	public D loadOrFetch(String... params) {
		CacheEntry cache = this.findCache(cacheKey, params);
		D ret = null;
		if (cache != null) {
			// For an expired entry the ETag is sent, so the server can answer 304 instead of
			// sending a full body again.
			if (cache.isExpired()) {
				HttpResult resp = this.requestNetwork(cache.getETag(), cacheKey, params);
				if (this.isSuccessful(resp)) {
					ret = this.parseResponse(resp, cacheKey, params);
				} else {
					ret = this.readCache(cache, cacheKey, params);
					// Only a 304 renews the entry; any other failure serves the stale data and
					// leaves its expiry as it was.
					if (resp != null && resp.getStatusCode() == HttpStatus.SC_NOT_MODIFIED) {
						long expired = resp.getMaxAge();
						if (expired == 0) {
							// When the 304 reply gives a max age of 0, the new lifetime falls back
							// to 6 × 3600 × 1000 = 21,600,000.
							expired = 6L * 3600L * 1000L;
						}
						cache.update((MessageMicro) ret, expired);
					}
				}
			} else {
				ret = this.readCache(cache, cacheKey, params);
				// A fresh entry whose readCache returns null counts as a miss and is fetched
				// again.
				if (ret == null) {
					HttpResult resp = this.requestNetwork(null, cacheKey, params);
					if (this.isSuccessful(resp)) {
						ret = this.parseResponse(resp, cacheKey, params);
					}
				}
			}
		} else {
			HttpResult resp = this.requestNetwork(null, cacheKey, params);
			if (this.isSuccessful(resp)) {
				ret = this.parseResponse(resp, cacheKey, params);
			}
		}
		return ret;
	}

	public D loadCached(String... params) {
		CacheEntry cache = this.findCache(cacheKey, params);
		D ret = null;
		if (cache != null) {
			ret = this.readCache(cache, cacheKey, params);
		}
		return ret;
	}

	public D fetchFromNetwork(String... params) {
		HttpResult resp = this.requestNetwork(null, cacheKey, params);
		if (this.isSuccessful(resp)) {
			return this.parseResponse(resp, cacheKey, params);
		}
		return null;
	}

	protected CacheEntry findCache(String cacheKey, String... params) {
		// the lookup always uses the request's own cache key
		return CacheManager.find(this.cacheKey, params);
	}

	protected abstract HttpResult requestNetwork(
			String etag, String cacheKey, String... params);

	protected abstract D parseResponse(
			HttpResult httpResp, String cacheKey, String... params);

	protected boolean isSuccessful(HttpResult httpResp) {
		if (httpResp == null) {
			this.statusCode = 0;
		} else if (httpResp.getResultCode() < 0 || httpResp.getData() == null) {
			this.statusCode = httpResp.getResultCode();
		} else {
			this.statusCode = httpResp.getStatusCode();
			// Only 200 counts as success, so a 304 returns false here and loadOrFetch takes its
			// cached branch.
			return this.statusCode == HttpStatus.SC_OK;
		}
		return false;
	}

	protected abstract D readCache(CacheEntry cache, String cacheKey, String... params);

	protected Context appContext;

}
