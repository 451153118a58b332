/*
 * The default ResponseHandler. It reads the whole entity as one String and keeps it in body, so
 * RestRequest copies it into the result as well.
 */
package ym.android.http;

import com.yz.rest.GzipEntity;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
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
            // Any Content-Encoding that contains "gzip" gets the entity wrapped in GzipEntity
            // before it is read.
            if (encoding != null && encoding.getValue() != null && encoding.getValue().contains("gzip")) {
                entity = new GzipEntity(entity);
            }
            // EntityUtils uses the charset of the entity's content type when one is present, and
            // UTF-8 otherwise.
            body = EntityUtils.toString(entity, "UTF-8");
            return body;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
