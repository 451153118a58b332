/*
 * Lets the user write a caption for an image and post both to a topic. onCreate reads the image
 * path from the intent and the topic id and title from Prefs, sets the title and loads a preview.
 * Tapping post shows the progress bar and starts UploadPostTask, which re-encodes the image to a
 * JPEG file, uploads it with the topic id and caption, and stores the returned post. While the
 * progress bar is visible, further taps and key presses are ignored. On a returned share link a
 * share dialog opens, feed events are posted and the screen closes; otherwise the bar hides and an
 * error toast appears.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.camera.levitation.fly.in.air.R;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.JsonSyntaxException;
import com.squareup.picasso.Picasso;
import com.yz.common.util.OmAsyncTask;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.CityService;
import retrofit2.http.parcelable.Post;

import west.download.DownloadStore;
import west.data.entity.PostItem;
import west.event.FeedRefreshEvent;
import west.event.PostCreatedEvent;
import west.util.DeviceUtils;
import west.util.FileUtil;
import west.util.Prefs;
import west.network.ServiceFactory;
import west.network.model.UploadResponse;
import west.tracking.BehaviorTracker;

public class WolfEdit extends Elephant {
    @BindView(R.id.i3)
    protected EditText editContent;
    @BindView(R.id.i5)
    protected ProgressBar mProgressbar;
    @BindView(R.id.dc)
    Toolbar mToolbar;
    @BindView(R.id.i4)
    protected ImageView imageUpload;

    /**
     * Set from the image_path extra; when it is empty, no preview is loaded and no upload is
     * started.
     */
    private String imagePath;
    private String topicTitle;
    /**
     * Read from Prefs with a default of 0 and sent as a text part in the upload.
     */
    private int topicId;
    /**
     * Kept so onDestroy can cancel a running upload.
     */
    private UploadPostTask uploadTask;

    /**
     * The extra is added only for a non-empty path, so getStringExtra returns null otherwise.
     */
    public static Intent createIntent(Context context, String imagePath) {
        Intent intent = new Intent(context, WolfEdit.class);
        if (!TextUtils.isEmpty(imagePath)) {
            intent.putExtra("image_path", imagePath);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar);
        ButterKnife.bind(this);

        if (getIntent() != null) {
            imagePath = getIntent().getStringExtra("image_path");
        }

        topicId = Prefs.getInt(this, "topic_id", 0);
        topicTitle = Prefs.getString(this,"topic_title");
        // A missing topic title becomes empty, so setTitle always gets a non-null value.
        if (TextUtils.isEmpty(topicTitle)){
            topicTitle = "";
        }

        setupToolbar();

        setupEditor();
    }

    private void setupToolbar() {
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.g5);
        setTitle(topicTitle);
    }

    private void setupEditor() {
        if (!TextUtils.isEmpty(imagePath)) {
            Picasso.get()
                    .load(Uri.parse("file://" + imagePath))
                    .placeholder(R.drawable.ji)
                    .into(imageUpload);
        }

        // Multi-line text input, aligned to the top, wrapping instead of scrolling sideways.
        editContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                editContent.setGravity(Gravity.TOP);
        editContent.setSingleLine(false);
        editContent.setHorizontallyScrolling(false);
    }

    @OnClick({R.id.i2})
    protected void onClick(View v) {
        // The visible progress bar doubles as an in-flight flag: while it shows, taps are ignored,
        // so only one upload runs at a time.
        if (mProgressbar.getVisibility() != View.VISIBLE) {
            switch (v.getId()) {
                case R.id.i2:
                    // With no image the tap starts nothing, yet the tracking report below is still
                    // sent for every accepted tap.
                    if (!TextUtils.isEmpty(imagePath)) {
                        DeviceUtils.hideKeyboard(this);
                        mProgressbar.setVisibility(View.VISIBLE);

                        uploadTask = new UploadPostTask();
                        uploadTask.execute();
                    }
                    BehaviorTracker.reportTopic(this, "clickPost","");
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming every key while uploading also blocks the back key, so the user can't leave
        // mid-upload.
        if (mProgressbar.getVisibility() == View.VISIBLE) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the new post's share link, or null on any failure; every exception is caught inside
     * doInBackground.
     */
    private class UploadPostTask extends OmAsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... p) {
            String link = null;
            CityService service = ServiceFactory.getCityService();
            try {
                Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                // The decoded image is re-encoded as JPEG at quality 70 into a file obtained from
                // FileUtil with a constant folder and name.
                File toUpload = FileUtil.getFile(WolfEdit.this, "FlyCameraTmp", "post.jpg");

                FileOutputStream out = new FileOutputStream(toUpload);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    out.flush();
                } finally {
                    out.close();
                }

                // The image goes in part file1, while the topic id and caption are sent as
                // separate text/plain bodies.
                MultipartBody.Part filePart = MultipartBody.Part.createFormData(
                        "file1", "post.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), toUpload));
                String myContent = editContent.getText().toString();
                // An empty caption is replaced by a fixed default text.
                if (TextUtils.isEmpty(myContent)) {
                    myContent = "Flying, Cool!";
                }
                Response<UploadResponse> rsp = service
                        .uploadPost(filePart, RequestBody.create(MediaType.parse("text/plain"), String.valueOf(topicId)),
                                RequestBody.create(MediaType.parse("text/plain"), myContent)).execute();
                // The file is deleted once the call returns, whether or not the response
                // succeeded.
                toUpload.delete();
                // A link is set only when the response is successful and its body carries a post;
                // that post is saved to DownloadStore first.
                if (rsp != null && rsp.isSuccessful()) {
                    final UploadResponse uploadRsp = rsp.body();
                    if (uploadRsp != null && uploadRsp.getPost() != null) {
                        Post post = uploadRsp.getPost();
                        DownloadStore.getInstance(getApplicationContext())
                                .save(PostItem.from(post, true));
                        link = uploadRsp.getPost().getShareLink();
                    }
                }
            } catch (IllegalStateException e) {
                //ignore
            } catch (IOException e) {
                e.printStackTrace();
            }  catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
               //ignore
            }
            // A null here, from any failure path, makes onPostExecute show the error toast.
            return link;
        }

        @Override
        protected void onPostExecute(String link) {
            // On success the progress bar is left visible because the activity finishes right
            // after the share dialog and the two events.
            if (!TextUtils.isEmpty(link)) {
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(link)).build();
                ShareDialog.show(WolfEdit.this, content);
                EventBus.getDefault().post(new PostCreatedEvent());
                EventBus.getDefault().post(new FeedRefreshEvent());
                finish();
            } else {
                mProgressbar.setVisibility(View.GONE);
                Toast.makeText(WolfEdit.this, "Fail to post as network error, please try later",
                        Toast.LENGTH_SHORT).show();
                BehaviorTracker.reportTopic(WolfEdit.this, "postError","");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Asks any running upload to cancel before teardown; the field is cleared so the task is
        // no longer referenced.
        if (uploadTask != null) {
            uploadTask.cancel(true);
            uploadTask = null;
        }
        super.onDestroy();
    }
}
