/*
 * Builds JSON REST requests that carry one device-describing header, chosen by header type. Each
 * create overload funnels into createWithHeaders, which sets up JSON body and response handling.
 * It then attaches either the TOKEN header, whose value from buildTokenPayload is encrypted and
 * Base64-encoded JSON, or the BASE_IF header, whose value from buildBasicPayload is plain Base64
 * JSON. Both payload builders first merge the shared extraHeaders map and then the per-call map
 * over their fixed keys, so a later entry replaces an earlier one with the same key.
 */
package com.yz.rest;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import com.yz.common.channel.ChannelUtil;
import com.yz.common.codec.Base64Codec;
import com.yz.common.codec.DecodeWithFallback;
import com.yz.common.referrer.ReferrerReporter;
import com.yz.common.util.AppInfo;
import com.yz.common.util.CipherUtil;
import com.yz.common.util.ConfigStore;

import ym.android.http.RestRequest;

public class CommonRequest extends RestRequest {

	/**
	 * Global key/value pairs merged into every payload; a concurrent map lets it be edited while
	 * requests are built on other threads.
	 */
	public static ConcurrentHashMap<String,String> extraHeaders = new ConcurrentHashMap<String,String>();

	protected CommonRequest (String uri) {
		super(uri);
	}

	public static CommonRequest create(
			Context ctx, String uri) {
		// Passes the TOKEN type explicitly, so this overload never consults the global header
		// type.
		return create(ctx, uri, HttpHelper.HTTP_CUSTOM_HEADER.TOKEN);
	}

	/*
	 * 获取默认url创建请求
	 */
	public static CommonRequest create(
			Context ctx, boolean includeBrand, String brand) {
		// Targets HttpHelper's base URL; with includeBrand true and brand "brf", the payload gets
		// hb false and an empty br.
		return CommonRequest.createWithHeaders(ctx,
				HttpHelper.getBaseUrl(),
				HttpHelper.HTTP_CUSTOM_HEADER.TOKEN, includeBrand, brand, null);
	}

	public static CommonRequest create(
			Context ctx, String uri, HttpHelper.HTTP_CUSTOM_HEADER headerType) {
		// Passes includeBrand as false, so the token payload leaves out the "hb" and "br" keys.
		return createWithHeaders(ctx, uri, headerType, false, "brf", null);
	}

	public static CommonRequest createWithHeaders(Context ctx, String uri,
			HttpHelper.HTTP_CUSTOM_HEADER headerType, boolean includeBrand, String brand,
			Map<String, String> headers) {
		CommonRequest request = new CommonRequest(uri);
		// This flag is static, so every request built here turns debug off for all RestRequest
		// users, and JsonResponseParser then never keeps the raw body.
		RestRequest.debug = false;
		request.setBodyBuilder(new JsonBodyBuilder());
		request.setResponseHandler(new JsonResponseParser());
		request.setContentType("application/json");
		request.setAccept(new String[]{"application/json"});
		request.setAcceptEncoding("gzip");
		// A null type takes the global setting; if that is also null, neither custom header is
		// added.
		if (headerType == null)
			headerType = HttpHelper.getHeaderType();
		if (headerType == HttpHelper.HTTP_CUSTOM_HEADER.TOKEN) {

			request.addHeader(Base64Codec.decodeString("WC1Qb3dlci1CeQ==","utf8"),
					buildTokenPayload(ctx, includeBrand, brand, headers));
		} else if (headerType == HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF) {
			request.addHeader(Base64Codec.decodeString("QmFzaWMtSW5mbw==","utf8"),
					buildBasicPayload(ctx, headers));
		}
		return request;
	}

	public static String buildTokenPayload(Context ctx, boolean includeBrand, String brand,
			Map<String, String> headers) {

		String out = null;
		try {
			String[] ids = CipherUtil.getDeviceIds(ctx);
			// An empty first device id switches two values to fallbacks: gd takes the backup id,
			// and ss takes the stored device storage.
			boolean noDid = TextUtils.isEmpty(ids[0]);
			String adid = noDid ? AppInfo
					.getBackupId(ctx) : ids[0];
			JSONObject data = new JSONObject();
			String uid = AppInfo.getUid(ctx);

			data.put("sv", Build.VERSION.SDK_INT);// sdk version
			data.put("de", Build.MODEL);// phone model
			data.put("ud", uid);// uid
			data.put("hl", Locale.getDefault().toString());
			data.put("cn", ChannelUtil.getChannel(ctx));
			data.put("cv", AppInfo.getVersionName(ctx));
			// The Android ID is sent only when both the first device id and the backup id are
			// empty; otherwise ad is an empty string.
			data.put("ad", TextUtils.isEmpty(adid) ? AppInfo.getAndroidId(ctx)
					: "");
			data.put("gd", adid);
			data.put("nt", AppInfo.getNetworkType(ctx));
			data.put("it", getTotalMemory(ctx));// 内存
			data.put("li", getAvailableMemory(ctx));// 剩余内存
			data.put("hf", CipherUtil.isRooted(ctx) ? 1 : 0);// 是否root
			data.put("iv", ConfigStore.getInstance(ctx).getEmulatorFlag());// 是否是模拟器，0不是模拟器
			data.put("sm", AppInfo.getScreenSize(ctx));// 屏幕
			data.put("zt", getSensorValue(ctx));// 传感器，陀螺仪
			if (includeBrand) {
				// Any brand other than "brf" gives hb true and sends that brand as br.
				data.put("hb", "brf".equals(brand) ? false : true);// 是否有轻奢
				data.put("br", "brf".equals(brand) ? "" : brand);// 轻移动品牌名称
			}
			String rs = ReferrerReporter.getReferrer(ctx);// 安装来源
			if (!TextUtils.isEmpty(rs))
				data.put("rs", rs);// referrer
			else
				data.put("rs", "");
			String ss = noDid ? getDeviceStorage(ctx)
					: ids[1];
			if (!TextUtils.isEmpty(ss))
				data.put("ss", ss);
			else
				data.put("ss", "");
			// Extras go in before the per-call headers, so a per-call key overrides both an extra
			// and a fixed key of the same name.
			addExtraParams(data);
			addParams(data, headers);
			String ciphertext = CipherUtil.encrypt(data.toString());
			String text = DecodeWithFallback.decodeOrFallback(
					ciphertext, 15);
			// getBytes here uses the platform default charset.
			byte[] basedatas = text.getBytes();
			out = Base64Codec.encode(basedatas);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure yields the literal text "null" as the header value, not a Java null.
			out = "null";
		}

		return out;
	}

	public static String buildBasicPayload(Context ctx,
			Map<String, String> headers) {

		String out = null;
		try {
			String[] ids = CipherUtil.getDeviceIds(ctx);
			String did = ids[0];
			String adid = TextUtils.isEmpty(did) ? AppInfo
					.getBackupId(ctx) : did;
			JSONObject data = new JSONObject();
			String uid = AppInfo.getUid(ctx);
			data.put("svc", Build.VERSION.SDK_INT);
			data.put("cvc", AppInfo.getVersionName(ctx));
			data.put("device", Build.MODEL);
			data.put("uid", uid);
			data.put("chan", ChannelUtil.getChannel(ctx));
			data.put("adid", TextUtils.isEmpty(adid) ? AppInfo
					.getAndroidId(ctx) : "");
			data.put("gaid", adid);
			data.put("network", AppInfo.getNetworkType(ctx));
			data.put("lang", Locale.getDefault().toString());
			addExtraParams(data);
			addParams(data, headers);
			// Unlike the token payload, this one is not encrypted, only Base64-encoded.
			out = Base64Codec.encode(data.toString().getBytes());

		} catch (Exception e) {
			e.printStackTrace();
			out = "null";
		}
		return out;
	}

	public static long getTotalMemory(Context ctx) {
		return ConfigStore.getInstance(ctx).getTotalMemory();
	}

	public static long getAvailableMemory(Context ctx) {
		return ConfigStore.getInstance(ctx).getAvailableMemory();
	}

	private static void addExtraParams(JSONObject object) {
		if (extraHeaders != null && extraHeaders.size() > 0) {
			for (String key : extraHeaders.keySet()) {
				try {
					object.put(key, extraHeaders.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void addParams(JSONObject object, Map<String, String> headers) {
		if (headers != null && headers.size() > 0) {
			for (String key : headers.keySet()) {
				try {
					object.put(key, headers.get(key));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static String getDeviceStorage(Context ctx) {
		return ConfigStore.getInstance(ctx).getDeviceStorage();
	}

	public static double getSensorValue(Context ctx) {
		// Shifts and scales the raw reading: 0 gives (0 + 16) × 3.14 = 50.24, and 1 gives 53.38.
		float value = AppInfo.getSensorValue();
		value = value + 16;
		return value * 3.14;
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
