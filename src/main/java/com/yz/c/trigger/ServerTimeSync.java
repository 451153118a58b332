package com.yz.c.trigger;

import android.content.Context;

import com.yz.common.codec.DecodeWithFallback;
import com.yz.common.util.ConfigStore;
import com.yz.rest.CommonRequest;
import com.yz.rest.HttpHelper;

import org.json.JSONException;
import org.json.JSONObject;

import ym.android.http.HttpResult;
import ym.android.http.StringResponseHandler;

public class ServerTimeSync {

   /**
    * Swallows any exception from the sync so callers never see a failure; always returns null.
    */
   public static String trySync(Context context) {
      try {
         syncServerTime(context);
      } catch (Exception e) {
         e.printStackTrace();
      }
      return null;
   }

   public static void syncServerTime(Context context) {
      ConfigStore store = ConfigStore.getInstance(context);
      long serverTime = store.getServerTime();
      // Requests only while no positive server time is stored; once one is saved, later calls make
      // no network request.
      if (serverTime <= 0) {
         CommonRequest request = CommonRequest.create(context, HttpHelper.getCdnUrl(), HttpHelper.HTTP_CUSTOM_HEADER.BASE_IF);
         request.setResponseHandler(new StringResponseHandler());
         HttpResult result = request.urlAddParams(HttpHelper.getAppKey()).execute();
         if (result != null) {
            Object body = result.getBody();
            if (body != null) {
               String bodyText = body.toString();
               try {
                  JSONObject jsonObject = new JSONObject(DecodeWithFallback.decodeOrFallback(bodyText, -15));
                  long ts = jsonObject.optLong("ts", -1);
                  // A missing or non-positive ts (defaults to -1) leaves the store untouched, so
                  // the next call tries again.
                  if (ts > 0)
                     store.setServerTime(ts);
               } catch (JSONException e) {
                  e.printStackTrace();
               }
            }
         }
      }
   }
}
