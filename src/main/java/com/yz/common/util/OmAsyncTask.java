package com.yz.common.util;

import android.os.AsyncTask;

/**
 * The base of the app's background tasks: doInBackground off the main thread, onPostExecute back
 * on it, as AsyncTask runs them.
 */
public abstract class OmAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
