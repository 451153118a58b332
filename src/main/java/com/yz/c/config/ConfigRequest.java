package com.yz.c.config;

import android.content.Context;
import android.text.TextUtils;

import com.yz.model.ConfigEntries;
import com.yz.model.ConfigResults;
import com.yz.common.codec.Base64Codec;
import com.yz.common.codec.DecodeWithFallback;
import com.yz.config.remote.AdConfigParser;
import com.yz.rest.CacheableRequest;
import com.yz.rest.CommonRequest;
import com.yz.rest.HttpHelper;

import java.util.Iterator;

import ym.android.cache.CacheEntry;
import ym.android.cache.CacheStore;
import ym.android.json.JSONException;
import ym.android.json.JsonObject;
import ym.android.http.HttpResult;
import ym.android.http.StringResponseHandler;

/**
 * Fetches the remote config map, parses each entry with AdConfigParser, and caches the result in
 * the "temp" store for as long as the server's expiry allows.
 */
public class ConfigRequest extends CacheableRequest {

   boolean cacheEnabled = true;

   private long expireTime;

   private String key;

   public ConfigRequest(Context context) {
      super(context, HttpHelper.getChannelId());
   }

   /**
    * In this keyed variant, key goes to CommonRequest.create and cacheEnabled is switched off.
    */
   public ConfigRequest(Context context, String key) {
      super(context, HttpHelper.getChannelId());
      this.key = key;
      this.cacheEnabled = false;
   }

   @Override
   public ConfigResults.ConfigResult loadCached(String... args) {
      return (ConfigResults.ConfigResult) super.loadCached(args);
   }

   @Override
   protected ConfigResults.ConfigResult readCache(CacheEntry cache, String cacheKey, String... args) {
      return cache.get(ConfigResults.ConfigResult.class);
   }

   @Override
   protected HttpResult requestNetwork(String etag, String cacheKey, String... args) {
      CommonRequest request = CommonRequest.create(appContext, true, key);
      request.setResponseHandler(new StringResponseHandler());
      if (etag != null) request.addHeader("If-None-Match", etag);
      // cacheKey is appended to the URL. The extra parameter is always "8" here, whereas
      // ItemConfigRequest takes it from args[0].
      return request.urlAddParams(cacheKey).addParam(Base64Codec.decodeString("YWRzVHlwZQ==", "utf8"), "8").execute();
   }

   @Override
   protected ConfigResults.ConfigResult parseResponse(HttpResult result, String cacheKey, String... args) {
      ConfigResults.ConfigResult config = null;
      if (result != null) {
         String json = (String) result.getBody();
         json = DecodeWithFallback.decodeOrFallback(json, -15);
         config = parseJson(json);
         if (config != null) {
            // expireTime is set as a side effect of parseJson just above, so parsing must happen
            // before this put.
            CacheStore.put("temp", expireTime, result.getETag(), config, cacheKey, args);
         }
      }
      return config;
   }

   private ConfigResults.ConfigResult parseJson(String json) {
      ConfigResults.ConfigResult result = null;
      if (!TextUtils.isEmpty(json)) {
         JsonObject obj = null;
         try {
            obj = new JsonObject(json);
         } catch (JSONException e) {
            e.printStackTrace();
         }
         if (obj != null) {
            JsonObject config = obj.optJsonObject("config");
            // The server sends seconds, e.g. 3600 becomes 3600000 ms.
            expireTime = obj.getLong("expired") * 1000L; // millis
            ConfigResults.ConfigResult configResult = new ConfigResults.ConfigResult();
            // A missing "config" object yields null rather than an empty result, so nothing is
            // cached. Entries with empty keys, or that AdConfigParser rejects, are skipped.
            if (config != null) {
               Iterator<?> iterator = config.keys();
               if (iterator != null) {
                  while (iterator.hasNext()) {
                     String key = (String) iterator.next();
                     if (!TextUtils.isEmpty(key)) {
                        ConfigEntries.ConfigEntry entry = AdConfigParser.parseConfig(appContext, config, key);
                        if (entry != null) {
                           configResult.add(entry);
                        }
                     }
                  }
               }
               result = configResult;
            }
         }
      }
      return result;
   }
}
