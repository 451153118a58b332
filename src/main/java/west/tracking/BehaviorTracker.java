/*
 * Keeps a trail of user steps in a private SharedPreferences file and forwards analytics events to
 * StatsReporter. recordStep appends to the trail. takeBehaviorSequence reads the trail, wipes the
 * file and prefixes the stored ad set, and uploadSequence sends the result as a forced "path"
 * event. Each report method maps one event category to a StatsReporter call and returns quietly on
 * a null context. All except reportCustom also swallow exceptions.
 */
package west.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import west.util.Prefs;

public class BehaviorTracker {
    /**
     * Appends ">event-value" to the stored sequence. Steps ("home", "1") then ("buy", "2") give
     * ">home-1>buy-2", and a null value is written as "null". apply()
     * writes in the background, and any failure is swallowed.
     */
    public static void recordStep(Context context, String event, String value) {
        try {
            SharedPreferences pref = context.getSharedPreferences("track_user_behavior", Context.MODE_PRIVATE);
            String lastSequence = pref.getString("track_user_behavior_sequence", "");
            SharedPreferences.Editor editor = pref.edit();

            // Zero means no start time is stored yet, so only the first step after the file is
            // emptied writes the timestamp.
            long extendTime = pref.getLong("user_behavior_start_time", 0);
            if (extendTime == 0) {
                editor.putLong("user_behavior_start_time", System.currentTimeMillis());
            }

            // The trail grows with every step until takeBehaviorSequence clears the file.
            lastSequence += (">" + event + "-" + value);
            editor.putString("track_user_behavior_sequence", lastSequence);

            editor.apply();
        } catch (Exception ex) {

        }
    }

    public static String takeBehaviorSequence(Context context) {
        SharedPreferences pref = context.getSharedPreferences("track_user_behavior", Context.MODE_PRIVATE);
        String sequence = pref.getString("track_user_behavior_sequence", "");
        // An empty or missing trail returns "" and leaves the file, including the start time, as
        // it was.
        if (TextUtils.isEmpty(sequence)) {
            sequence = "";
        } else {
            // commit() clears synchronously and also removes the start time, so the next
            // recordStep sets a new one. The ad-set prefix is added after clearing: ad_set "A1"
            // and trail ">home-1" give "A1:>home-1".
            clearPrefs(pref);
            String adSet = Prefs.getString(context, "ad_set");
            if (!TextUtils.isEmpty(adSet)) {
                sequence = adSet + ":" + sequence;
            }
        }

        return sequence;
    }

    public static void uploadSequence(Context context) {
        String sequence = takeBehaviorSequence(context);
        if (!TextUtils.isEmpty(sequence)) {
            // takeBehaviorSequence clears as it reads, so each trail is handed over once. A
            // failure inside reportPath is swallowed and the trail is not restored.
            reportPath(context, sequence);
        }
    }

    private static void clearPrefs(SharedPreferences pref) {
        try {
            pref.edit().clear().commit();
        } catch (Exception ex) {

        }
    }

    /**
     * 上报路径事件
     *
     * @param context Context对象
     * @param path    路径
     */
    public static void reportPath(Context context, String path) {
        if (context == null) {
            return;
        }

        try {
            // Path events are sent with force true and a null resource value.
            StatsReporter.getInstance(context).trackFlagged("path", path, null, true);
        } catch (Exception ex) {

        }

    }

    /**
     * 上报点击事件
     *
     * @param context       Context对象
     * @param logicPath     逻辑路径
     * @param resourceValue 资源值
     */
    public static void reportClick(Context context, String logicPath, String resourceValue) {
        if (context == null) {
            return;
        }

        try {
            StatsReporter.getInstance(context).track("click", logicPath, resourceValue);
        } catch (Exception ex) {

        }
    }

    /**
     * 上报反馈事件
     *
     * @param context       Context对象
     * @param logicPath     逻辑路径
     * @param resourceValue 资源值
     */
    public static void reportFeedback(Context context, String logicPath, String resourceValue) {
        if (context == null) {
            return;
        }

        try {
            StatsReporter.getInstance(context).track("feedback", logicPath, resourceValue);
        } catch (Exception ex) {

        }
    }

    /**
     * 上报自定义事件
     *
     * @param context       Context对象
     * @param logicPath     逻辑路径
     * @param resourceType  资源类型
     * @param resourceValue 资源值
     */
    public static void reportCustom(Context context, String logicPath, String resourceType, String resourceValue) {
        if (context == null) {
            return;
        }

        // Unlike the other report methods, this one has no try block, so an exception from
        // StatsReporter reaches the caller. Here logicPath is used as the event category itself.
        StatsReporter.getInstance(context).track(logicPath, resourceType, resourceValue);
    }

    public static void reportCollage(Context context, String logicPath, String resourceValue) {
        if (context == null) {
            return;
        }

        try {
            StatsReporter.getInstance(context).track("collage", logicPath, resourceValue);
        } catch (Exception ex) {

        }
    }


    /**
     * 上报通知事件
     *
     * @param context       Context对象
     * @param notification  系统id
     * @param resourceValue 资源值
     */
    public static void reportNotification(Context context, String notification, String resourceValue) {
        // Behaves the same as reportNotificationFlagged with force false.
        reportNotificationFlagged(context, notification, resourceValue, false);
    }

    /**
     * 上报通知事件
     *
     * @param context       Context对象
     * @param notification  系统id
     * @param resourceValue 资源值
     */
    public static void reportNotificationFlagged(Context context, String notification, String resourceValue, boolean force) {
        if (context == null) {
            return;
        }

        try {
            StatsReporter.getInstance(context).trackFlagged("notificaiton", notification, resourceValue, force);
        } catch (Exception ex) {

        }
    }

    /**
     * 上报store事件
     *
     * @param context       Context对象
     * @param logicPath     逻辑路径
     * @param resourceValue 资源值
     */
    public static final void reportStore(Context context, String logicPath, String resourceValue) {
        if (context == null) {
            return;
        }

        try {
            StatsReporter.getInstance(context).track("store", logicPath, resourceValue);
        } catch (Exception ex) {

        }

    }

    /**
     * 上报点击事件并记录行为
     *
     * @param context       Context对象
     * @param logicPath     逻辑路径
     * @param resourceValue 资源值
     */
    public static void recordBehavior(Context context, String logicPath, String resourceValue) {
        // Reports first and then records, so a click is sent immediately and also kept in the
        // trail. On a null context, reportClick returns and recordStep's failure is swallowed.
        reportClick(context, logicPath, resourceValue);
        recordStep(context, logicPath, resourceValue);
    }

    public static void reportNetworkError(Context context, String type, String extra, String host) {
        if (context == null) {
            return;
        }

        // The step stores extra as the event and "network_error" as the value, so extra "login"
        // adds ">login-network_error". The tracked type joins extra and type with a space, as in
        // "login timeout".
        recordStep(context, extra, "network_error");
        try {
            StatsReporter.getInstance(context).track("network_error", extra + " " + type, host);
        } catch (Exception ex) {

        }
    }

    /**
     * 上报评分事件
     *
     * @param context       Context对象
     * @param logicPath     逻辑路径
     * @param resourceValue 资源值
     */
    public static void reportRating(Context context, String logicPath, String resourceValue) {
        if (context == null) {
            return;
        }
        try {
            StatsReporter.getInstance(context).track("rating", logicPath, resourceValue);
        } catch (Exception ex) {

        }
    }

    public static void reportTutorial(Context context, String logicPath, String resourceValue) {
        if (context == null) {
            return;
        }

        try {
            StatsReporter.getInstance(context).track("Tutorial", logicPath, resourceValue);
        } catch (Exception ex) {

        }
    }

    public static void reportSceneTest(Context context, long sceneId, String result) {
        if (context == null) {
            return;
        }

        try {

            // Numeric ids are sent as decimal strings.
            StatsReporter.getInstance(context).track("SceneTest", String.valueOf(sceneId), result);

        } catch (Exception e) {

        }
    }

    public static void reportLevitation(Context context, String result) {
        if (context == null) {
            return;
        }

        try {
            // Levitation events carry the result as their type and have no value.
            StatsReporter.getInstance(context).track("Levitation", result, null);
        } catch (Exception ex) {

        }
    }

    public static void reportTopic(Context context, String logicPath, String resourceValue) {
        if (context == null) {
            return;
        }

        try {
            StatsReporter.getInstance(context).track("topic", logicPath, resourceValue);
        } catch (Exception ex) {

        }
    }

    public static void reportCourse(Context context, long courseId, String status) {
        if (context == null) {
            return;
        }

        try {
            StatsReporter.getInstance(context).track("Course", String.valueOf(courseId), status);
        }catch (Exception e){

        }
    }
}
