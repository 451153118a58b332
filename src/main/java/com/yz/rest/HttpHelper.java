/*
 * Holds process-wide static request configuration: server hosts, credentials, token and session
 * pairs, user agent, cache size and the default custom header type. The setters and getters only
 * assign and read these fields, so values set once are seen by every later request. getApiUrl and
 * getCdnUrl fall back to baseUrl when their own host is empty.
 */
package com.yz.rest;

import android.text.TextUtils;

public class HttpHelper {

	public enum HTTP_CUSTOM_HEADER {
		TOKEN, BASE_IF
	};

	// ****************** HTTP CUSTOM HEADER *******************
	protected static HTTP_CUSTOM_HEADER headerType;
	// ****************** HTTP CACHE SIZE *******************
	protected static long cacheSize = 30 * 1024 * 1024;

	// ****************** OPEN API *******************
	protected static String baseUrl;
	/**
	 * An optional override host for API calls; when it is null or empty, getApiUrl returns
	 * baseUrl.
	 */
	protected static String apiHost;
	protected static String cdnHost;
	protected static String referer;
	protected static String appKey;
	protected static String appSecret;
	protected static String channelId;

	// ****************** DEVICE INFO *******************
	protected static String deviceKey;
	public static String tokenKey;
	public static String tokenValue;
	public static String sessionKey;
	public static String sessionValue;
	public static String userAgent;
	protected static String authKey;
	protected static String authValue;

	public static void setCacheSize(long size) {
		cacheSize = size;
	}

	public static void setBaseUrl(String url) {
		baseUrl = url;
	}

	public static void setApiHost(String url) {
		apiHost = url;
	}

	public static void setCdnHost(String url) {
		cdnHost = url;
	}

	public static void setReferer(String referer) {
		HttpHelper.referer = referer;
	}

	public static void setAppKey(String key) {
		appKey = key;
	}

	public static void setAppSecret(String key) {
		appSecret = key;
	}

	public static void setChannelId(String id) {
		channelId = id;
	}

	public static void setDeviceKey(String key) {
		deviceKey = key;
	}

	public static void setAuth(String key, String value) {
		HttpHelper.authKey = key;
		HttpHelper.authValue = value;
	}

	/**
	 * Both parts are stored in public fields, so other code can also read or replace them
	 * directly.
	 */
	public static void setToken(String key, String value) {
		tokenKey = key;
		tokenValue = value;
	}

	public static void setSession(String key, String value) {
		sessionKey = key;
		sessionValue = value;
	}

	public static void setUserAgent(String userAgent) {
		HttpHelper.userAgent = userAgent;
	}

	public static String getBaseUrl() {
		return baseUrl;
	}

	public static String getSessionKey() {
		return sessionKey;
	}

	public static String getSessionValue() {
		return sessionValue;
	}

	public static String getApiUrl() {
		return !TextUtils.isEmpty(apiHost) ? apiHost : baseUrl;
	}

	public static String getCdnUrl() {
		return !TextUtils.isEmpty(cdnHost) ? cdnHost : baseUrl;
	}

	public static String getAuthValue() {
		return authValue;
	}

	public static String getAuthKey() {
		return authKey;
	}

	public static String getAppKey() {
		return appKey;
	}

	public static String getChannelId() {
		return channelId;
	}

	public static String getDeviceKey() {
		return deviceKey;
	}

	/**
	 * Starts null; in that case createWithHeaders, when given a null type, adds neither custom
	 * header.
	 */
	public static HTTP_CUSTOM_HEADER getHeaderType() {
		return headerType;
	}

}
