/*
 * Rewrites each outgoing request before it is sent. The URL's first path segment holds Base64 text
 * that is decoded into the real path and query. A header is attached whose name comes from a
 * Base64 constant and whose value is an encrypted report about the device and the app. Both are
 * recomputed on every request, so the payload reflects current settings and
 * ReferrerReporter.report runs each time.
 */
package west.network.signing;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.yz.common.codec.Base64Codec;
import com.yz.common.codec.DecodeWithFallback;
import com.yz.common.referrer.ReferrerReporter;
import com.yz.common.util.AppInfo;
import com.yz.common.util.CipherUtil;
import com.yz.common.util.ConfigStore;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import west.util.CarrierInfo;

public class SignatureInterceptor implements Interceptor {
    Context context;

    public SignatureInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl.Builder urlBuilder = rewriteUrl(request);

        // header() replaces any existing value under that name rather than adding a second one.
        Request.Builder requestBuilder = request.newBuilder().header(Base64Codec.decodeString("WC1Qb3dlci1CeQ==", "utf8"), buildSignedPayload(context)).url(urlBuilder.build());
        return chain.proceed(requestBuilder.build());
    }

    // The first path segment is decoded into the real path and optional query parameters
    private static HttpUrl.Builder rewriteUrl(Request request) {
        HttpUrl.Builder builder = request.url().newBuilder();
        List<String> segments = request.url().pathSegments();
        if (segments.size() > 0) {
            // Example: a one-segment URL whose decoded text is "p:list/all?page=2&flag" gives the
            // parts "p:list" and "all". Segment 0 becomes "list" with its first two characters
            // dropped, "all" is appended, page=2 is added, and "flag" is dropped because it has no
            // '='.
            String[] pathAndQuery = Base64Codec.decodeString(segments.get(0), "utf8").split("\\?");
            String[] parts = pathAndQuery[0].split("/");
            for (int i = 0; i < parts.length; i++) {
                if (i == 0) {
                    // A first part shorter than two characters makes substring throw, and that
                    // exception escapes intercept.
                    builder.setPathSegment(i, parts[i].substring(2));
                } else if (i >= segments.size()) {
                    builder.addPathSegment(parts[i]);
                } else {
                    // Original segments beyond the decoded parts keep their values.
                    builder.setPathSegment(i, parts[i]);
                }
            }

            if (pathAndQuery.length > 1) {
                parts = pathAndQuery[1].split("&");
                for (String pair : parts) {
                    // "a=b=c" splits into three pieces, so only a=b is added and the rest is
                    // ignored.
                    String[] keyValue = pair.split("=");
                    if (keyValue.length > 1) {
                        builder.addQueryParameter(keyValue[0], keyValue[1]);
                    }
                }
            }
        }

        return builder;
    }

    private static String buildSignedPayload(Context context) {
        String content;
        try {
            String googleId = AppInfo.getGoogleId(context);
            JSONObject json = new JSONObject();

            String udid = AppInfo.getUdid(context);

            json.put("sv", Build.VERSION.SDK_INT);
            json.put("de", Build.MODEL);
            json.put("ud", udid);
            json.put("cn", CarrierInfo.getCarrierName(context));
            json.put("cv", AppInfo.getVersionName(context));

            // The Android ID is sent only when the Google ID is empty; otherwise this field is an
            // empty string.
            json.put("ad", TextUtils.isEmpty(googleId) ? AppInfo.getAndroidId(context) : "");
            json.put("gd", googleId);
            json.put("nt", AppInfo.getNetworkType(context));
            json.put("it", getTotalRam(context));
            json.put("li", getFreeRam(context));

            json.put("hf", CipherUtil.hasFlag(context) ? 1 : 0);
            json.put("iv", ConfigStore.getInstance(context).getInstallVersion());
            json.put("hl", Locale.getDefault().toString());
            ReferrerReporter.report(context);

            json.put("rs", "fb@@P05_AU_All_33_1102_Test4-1");
            json.put("ss", "fb@@P05_AU_All_33_1102_Test4-1");

            // The JSON text is encrypted, passed through decodeOrFallback with 15, and then
            // Base64-encoded from its bytes in the platform default charset.
            content = json.toString();
            content = CipherUtil.encrypt(content);
            content = DecodeWithFallback.decodeOrFallback(content, 15);
            content = Base64Codec.encode(content.getBytes());
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure while gathering or encrypting sends the literal text "null" as the
            // header value, and the header is still attached.
            content = "null";
        }

        return content;
    }

    public static long getTotalRam(Context context) {
        return ConfigStore.getInstance(context).getTotalRam();
    }

    public static long getFreeRam(Context context) {
        return ConfigStore.getInstance(context).getFreeRam();
    }

    public static String getGoogleId(Context context) {
        return ConfigStore.getInstance(context).getGoogleId();
    }

    public static boolean hasGoogleId(Context context) {
        String googleId = getGoogleId(context);
        // This reads ConfigStore's copy, not the AppInfo value used in the payload. "NA" fails
        // through equalsIgnoreCase and "nab" fails through the case-sensitive prefix check, yet
        // "NAb" passes.
        return !TextUtils.isEmpty(googleId) && !"na".equalsIgnoreCase(googleId) && !googleId.startsWith("na");
    }
}
