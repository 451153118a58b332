package ym.android.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;

/**
 * The body as text (gunzipped when its Content-Encoding says gzip, UTF-8 unless the entity names
 * a charset), both as the data and as the body. Null when it cannot be read.
 */
public class StringResponseHandler extends ResponseHandler {

    @Override
    public Object parse(HttpEntity entity) {
        try {
            Header encoding = entity.getContentEncoding();
            if (encoding != null && encoding.getValue() != null && encoding.getValue().contains("gzip")) {
                InputStream in = new GZIPInputStream(entity.getContent());
                ContentType type = ContentType.get(entity);
                entity = new InputStreamEntity(in, -1, type);
            }
            body = EntityUtils.toString(entity, "UTF-8");
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
