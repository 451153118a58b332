/*
 * onHandleIntent runs on the service's worker thread and takes one intent through three steps in
 * order. First, download streams the response body into a cache file named after cateName. Then
 * unpack extracts every zip entry under the resource folder. sendProgress reports each stage to
 * the caller's receiver, always with the same result code, so the caller tells the stages apart by
 * the percent alone. The cache file is deleted whether the run succeeds or fails.
 */
package make.ptoes;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import west.util.FileUtil;

/**
 * Downloads the archive at the "url" extra and unpacks it into FileUtil's
 * ".resource/&lt;type&gt;/&lt;cateName&gt;". Progress goes to the "receiver" extra as result code
 * 8344 with the percent under "progress": the download counts up to 90, the unpacked archive gives
 * 100, and a failure gives -1.
 */
public class DownloadService extends IntentService {
    public static final int RESULT_PROGRESS = 8344;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra("url");
        String name = intent.getStringExtra("cateName");
        String type = intent.getStringExtra("type");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");

        // The temporary archive sits in the cache folder, so two intents with the same cateName
        // use one file; the service handles them one at a time.
        File archive = new File(getCacheDir(), name + ".zip");
        try {
            download(url, archive, receiver);
            unpack(archive, new File(FileUtil.resolvePath(".resource/" + type + "/" + name)));
            // 100 is sent only once unpacking has ended, so the caller never sees completion for
            // an archive still being extracted.
            sendProgress(receiver, 100);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in download or unpack lands here, after whatever partial progress was
            // already sent.
            sendProgress(receiver, -1);
        } finally {
            archive.delete();
        }
    }

    private void download(String url, File archive, ResultReceiver receiver) throws IOException {
        Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            // A non-success status throws before anything is written, which sends the run down the
            // failure path.
            if (!response.isSuccessful()) {
                throw new IOException("download failed: " + response.code());
            }
            // contentLength is -1 when the server gives no length, and then progress stays at 0
            // for the whole download.
            long total = response.body().contentLength();
            InputStream in = response.body().byteStream();
            OutputStream out = new FileOutputStream(archive);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int reported = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Without a known length only the end is reported.
                    int progress = total > 0 ? (int) (done * 90 / total) : 0;
                    // Only a rise of one whole percent is sent. With total 2,000,000 and done
                    // 1,000,000, done * 90 / total is 45, and 46 follows once done reaches
                    // 1,022,223 bytes. The long arithmetic keeps done * 90 from overflowing.
                    if (progress > reported) {
                        reported = progress;
                        sendProgress(receiver, progress);
                    }
                }
            } finally {
                // The file is closed before the response is closed and before unpack opens it as a
                // zip.
                out.close();
            }
        } finally {
            response.close();
        }
    }

    private static void unpack(File archive, File dir) throws IOException {
        ZipFile zip = new ZipFile(archive);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Each entry name is taken relative to dir, so the archive's folders reappear
                // under the resource path.
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                FileUtil.copy(zip.getInputStream(entry), file);
            }
        } finally {
            zip.close();
        }
    }

    private static void sendProgress(ResultReceiver receiver, int progress) {
        Bundle data = new Bundle();
        data.putInt("progress", progress);
        // The receiver is used without a null check, so the intent must carry one.
        receiver.send(RESULT_PROGRESS, data);
    }
}
