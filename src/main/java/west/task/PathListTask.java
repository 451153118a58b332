package west.task;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Checks off the main thread that the app can write each path of a list (its folder exists and
 * is writable), and reports the paths it cannot write to the callback. Empty paths are skipped.
 */
public class PathListTask extends AsyncTask<Void, Void, List<String>> {

    public static final int REQUEST_CODE = 1;

    public interface Callback {
        /** Always called first, with the paths that cannot be written (possibly none). */
        void onResult(int requestCode, List<String> deniedPaths);

        void onSuccess(int requestCode);

        void onFailure(int requestCode);
    }

    private final Activity activity;
    private final List<String> paths;
    private final Callback callback;
    private final boolean createDirs;
    private final boolean finishOnFailure;

    /**
     * @param createDirs      make the missing folders first
     * @param finishOnFailure close the activity when a path cannot be written
     */
    public PathListTask(Activity activity, List<String> paths, Callback callback,
                        boolean createDirs, boolean finishOnFailure) {
        this.activity = activity;
        this.paths = paths;
        this.callback = callback;
        this.createDirs = createDirs;
        this.finishOnFailure = finishOnFailure;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        List<String> denied = new ArrayList<>();
        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            File dir = new File(path).getParentFile();
            if (createDirs) {
                dir.mkdirs();
            }
            if (!dir.isDirectory() || !dir.canWrite()) {
                denied.add(path);
            }
        }
        return denied;
    }

    @Override
    protected void onPostExecute(List<String> denied) {
        if (callback != null) {
            callback.onResult(REQUEST_CODE, denied);
            if (denied.isEmpty()) {
                callback.onSuccess(REQUEST_CODE);
            } else {
                callback.onFailure(REQUEST_CODE);
            }
        }
        if (finishOnFailure && !denied.isEmpty()) {
            activity.finish();
        }
    }
}
