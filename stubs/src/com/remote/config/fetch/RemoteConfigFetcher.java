// Stand-in for the remote config fetcher library (com.remote.config.fetch), which no registry
// serves: it GETs its URL and hands back the body.
package com.remote.config.fetch;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class RemoteConfigFetcher {
    private final Map<String, String> headers;
    private final String url;

    /**
     * headers, when given, are sent with the request.
     */
    public RemoteConfigFetcher(Context context, Map<String, String> headers, String url) {
        this.headers = headers;
        this.url = url;
    }

    /**
     * The body of a successful answer as a String, or null when the request fails.
     */
    public Object fetch() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                return out.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
