package west.tracking;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Records what StatsReporter is handed (its own track methods stay empty), as
 * "logPath|resourceType|resourceValue|force".
 */
@Implements(StatsReporter.class)
public class ShadowStatsReporter {

    public static final List<String> tracked = new ArrayList<String>();

    @Implementation
    protected void trackFlagged(String logPath, String resourceType, String resourceValue, boolean force) {
        tracked.add(logPath + "|" + resourceType + "|" + resourceValue + "|" + force);
    }
}
