package com.yz.c.config;

import android.content.Context;
import android.text.TextUtils;

import com.yz.model.ItemConfigEntries;
import com.yz.model.ItemConfigResults;
import com.yz.common.codec.Base64Codec;
import com.yz.common.codec.DecodeWithFallback;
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
 * Fetches a flat map of integer settings and caches it like ConfigRequest, using an expiry taken
 * from the response.
 */
public class ItemConfigRequest extends CacheableRequest {

   String key;
   boolean cacheEnabled = true;

   private long expireTime;

   public ItemConfigRequest(Context context) {
      super(context, HttpHelper.getChannelId());
   }

   @Override
   public ItemConfigResults.ItemConfigResult loadCached(String... args) {
      return (ItemConfigResults.ItemConfigResult) super.loadCached(args);
   }

   @Override
   protected ItemConfigResults.ItemConfigResult readCache(CacheEntry cache, String cacheKey, String... args) {
      return cache.get(ItemConfigResults.ItemConfigResult.class);
   }

   @Override
   protected HttpResult requestNetwork(String etag, String cacheKey, String... args) {
      CommonRequest request = CommonRequest.create(appContext, true, key);
      request.setResponseHandler(new StringResponseHandler());
      if (etag != null) request.addHeader("If-None-Match", etag);
      // args[0] supplies the extra parameter's value, so callers must pass at least one argument.
      return request.urlAddParams(cacheKey).addParam(Base64Codec.decodeString("YWRzVHlwZQ==", "utf8"), args[0]).execute();
   }

   @Override
   protected ItemConfigResults.ItemConfigResult parseResponse(HttpResult result, String cacheKey, String... args) {
      ItemConfigResults.ItemConfigResult config = null;
      if (result != null) {
         String json = (String) result.getBody();
         json = DecodeWithFallback.decodeOrFallback(json, -15);
         // A body that is empty after decoding is never parsed, and nothing is cached.
         if (!TextUtils.isEmpty(json)) {
            config = parseJson(json);
            if (config != null) {
               CacheStore.put("temp", expireTime, result.getETag(), config, cacheKey, args);
            }
         }
      }
      return config;
   }

   private ItemConfigResults.ItemConfigResult parseJson(String response) {
      JsonObject obj = null;
      try {
         obj = new JsonObject(response);
      } catch (JSONException e) {
         e.printStackTrace();
      }
      if (obj != null) {
         long expired = obj.getLong("expired");
         // Seconds to milliseconds, e.g. 600 gives 600000. This field is read by parseResponse
         // when caching, so it must be set first.
         expireTime = expired * 1000L; // millis
         JsonObject config = null;
         try {
            config = obj.getJsonObject("config");
            ItemConfigResults.ItemConfigResult configResult = new ItemConfigResults.ItemConfigResult();
            Iterator<String> iterator = config.keys();
            while (iterator.hasNext()) {
               ItemConfigEntries.ItemConfigEntry itemConfigEntry = new ItemConfigEntries.ItemConfigEntry();
               String key = iterator.next().toString();
               // Every value must be an integer. A single bad value, or a missing "config", throws
               // JSONException and the whole result becomes null.
               int value = config.getInt(key);
               itemConfigEntry.setKey(key);
               itemConfigEntry.setValue(value);
               configResult.add(itemConfigEntry);
            }
            return configResult;
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
      return null;
   }

}
