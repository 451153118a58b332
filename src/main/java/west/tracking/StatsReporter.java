/*
 * Single shared entry point for analytics events. track forwards to trackFlagged with force false,
 * and reportLogin decides whether a "reach" event must come before the "login" event. trackFlagged
 * and trackEvent have empty bodies, so these calls change nothing except lastReachTime.
 */
package west.tracking;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

/**
 * 统计上报
 */
public class StatsReporter {
    private static StatsReporter instance;
    private Context context;

    public static long lastReachTime = 0;

    /**
     * 获取实例
     */
    public static StatsReporter getInstance(Context context) {
        // The first caller's application context is kept and later contexts are ignored. A null
        // argument fails on getApplicationContext before the constructor's own check runs.
        if (instance == null) {
            instance = new StatsReporter(context.getApplicationContext());
            instance.context = context.getApplicationContext();
        }

        return instance;
    }

    private StatsReporter(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context cannot be null");
        }
    }

    /**
     * 事件上报（空实现）
     *
     * @param logPath       路径
     * @param resourceType  资源类型
     * @param resourceValue 资源值
     */
    public void track(String logPath, String resourceType, String resourceValue) {
        trackFlagged(logPath, resourceType, resourceValue, false);
    }

    public void trackFlagged(String logPath, String resourceType, String resourceValue, boolean force) {
    }

    /**
     * 行为事件上报（空实现）
     *
     * @param type 事件类型
     */
    public void trackEvent(String type) {
    }

    public void reportReach() {
        trackEvent("reach");
        // lastReachTime is public and static, so it is shared across the process. Because it
        // starts at 0, the first login in a process reports reach.
        lastReachTime = System.currentTimeMillis();
    }

    public void reportLogin() {
        if (shouldReportReach()) {
            reportReach();
        }
        trackEvent("login");
    }

    // 距上次 reach 超过10分钟或已跨天时需要重新上报
    private static boolean shouldReportReach() {
        long now = System.currentTimeMillis();
        // Ten minutes in milliseconds is 600000.
        if (now - lastReachTime > 10 * 60 * 1000) return true;
        // This catches midnight crossings: 23:55 to 00:03 is only 8 minutes, but the days differ,
        // so reach is sent again.
        if (!isSameDay(now, lastReachTime)) return true;

        return false;
    }

    public static boolean isSameDay(long time1, long time2) {
        try {
            // Compares the year and the day of year in the default time zone. Any exception
            // returns false, which shouldReportReach treats as a new day.
            Calendar cd1 = Calendar.getInstance();
            cd1.setTime(new Date(time1));
            Calendar cd2 = Calendar.getInstance();
            cd2.setTime(new Date(time2));
            int doy1 = cd1.get(Calendar.DAY_OF_YEAR);
            int year1 = cd1.get(Calendar.YEAR);
            int doy2 = cd2.get(Calendar.DAY_OF_YEAR);
            int year2 = cd2.get(Calendar.YEAR);
            if (year1 == year2) {
                if (doy1 == doy2) {
                    return true;
                }
            }
        } catch (Exception e) {

        }
        return false;
    }


}
