/*
 * Checks permissions in two halves. doInBackground lists those not granted; onPostExecute, on the
 * main thread, may request them, then reports to the Callback and may close the activity. Both
 * halves use the activity passed in.
 */
package west.task;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks off the main thread which permissions of a list the app does not hold yet, asks the user
 * for them, and reports them to the callback.
 */
public class PathListTask extends AsyncTask<Void, Void, List<String>> {

    /**
     * Every request and callback uses this one code, so the activity's onRequestPermissionsResult
     * has to match it against 1.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * After onResult, exactly one of onSuccess and onFailure follows, each with REQUEST_CODE.
     */
    public interface Callback {
        /** Always called first, with the permissions not held (possibly none). */
        void onResult(int requestCode, List<String> deniedPermissions);

        void onSuccess(int requestCode);

        void onFailure(int requestCode);
    }

    private final Activity activity;
    private final List<String> permissions;
    private final Callback callback;
    private final boolean onlyCheck;
    private final boolean finishOnFailure;

    /**
     * @param onlyCheck       report the missing permissions without asking for them
     * @param finishOnFailure close the activity when a permission is not held
     */
    public PathListTask(Activity activity, List<String> permissions, Callback callback,
                        boolean onlyCheck, boolean finishOnFailure) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
        this.onlyCheck = onlyCheck;
        this.finishOnFailure = finishOnFailure;
    }

    @Override
    protected List<String> doInBackground(Void... params) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Example: for [CAMERA, RECORD_AUDIO] with only CAMERA granted, denied becomes
            // [RECORD_AUDIO]. An empty input list gives an empty result and reports success.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    @Override
    protected void onPostExecute(List<String> denied) {
        if (!onlyCheck && !denied.isEmpty()) {
            // requestPermissions returns at once; the user's answer arrives later in the
            // activity's onRequestPermissionsResult, not through this Callback.
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), REQUEST_CODE);
        }
        if (callback != null) {
            callback.onResult(REQUEST_CODE, denied);
            if (denied.isEmpty()) {
                callback.onSuccess(REQUEST_CODE);
            } else {
                // This reflects the list as it stood before the user answered, even when a request
                // has just been shown.
                callback.onFailure(REQUEST_CODE);
            }
        }
        // This runs after the Callback, so the Callback still sees the activity open.
        if (finishOnFailure && !denied.isEmpty()) {
            activity.finish();
        }
    }
}
