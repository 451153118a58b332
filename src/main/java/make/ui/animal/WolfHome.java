/*
 * Shows the posts kept on this device for one topic in a vertical list below a header, and starts
 * a post through TigerPick, either from the header or as soon as the screen opens. The topic id
 * comes from the intent, with 0 when it is absent. The id and title are written to the preferences
 * before anything else. posts is the single list the adapter holds: loadPosts refills it in place,
 * on creation and on every FeedRefreshEvent. The activity stays registered on the default EventBus
 * until onDestroy.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.levitation.fly.in.air.R;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import west.data.entity.PostItem;
import west.download.DownloadStore;
import west.event.FeedRefreshEvent;
import west.gallery.base.BaseCardAdapter;
import west.gallery.base.ResourceViewHolder;
import west.util.Prefs;

/**
 * A topic's page: the posts made to it from this device (DownloadStore), newest first, under a
 * header whose button picks a photo (TigerPick) to post with WolfEdit. The topic's id and title are
 * kept in the preferences, where WolfEdit reads them. A FeedRefreshEvent reloads the posts.
 */
public class WolfHome extends Elephant {

    private int topicId;
    /**
     * postAdapter holds this same list object, so it must be changed in place and never
     * reassigned.
     */
    private List<PostItem> posts = new ArrayList<>();
    private BaseCardAdapter<PostItem> postAdapter;

    /**
     * With pickPhoto the album opens at once to start a post.
     */
    public static Intent createIntent(Context context, int topicId, boolean pickPhoto) {
        // onCreate reads topic_id and pick_photo back.
        Intent intent = new Intent(context, WolfHome.class);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("pick_photo", pickPhoto);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        topicId = getIntent().getIntExtra("topic_id", 0);
        // The title comes from a fixed string resource, not from the intent, so every topic id
        // gets the same title.
        String topicTitle = getString(R.string.it);
        Prefs.putInt(this, "topic_id", topicId);
        Prefs.putString(this, "topic_title", topicTitle);

        Toolbar toolbar = (Toolbar) findViewById(R.id.topic_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.gv);
        setTitle(topicTitle);

        postAdapter = new BaseCardAdapter<PostItem>(this, posts, false, false) {
            @Override
            protected void convert(ResourceViewHolder holder, PostItem item, int position) {
                Picasso.get().load(item.getImageUrl()).placeholder(R.drawable.cq)
                        .fit().centerCrop().into((ImageView) holder.getView(R.id.card_image));
                ((TextView) holder.getView(R.id.card_text)).setText(item.getContent());
            }

            @Override
            protected void bindExtras(ResourceViewHolder holder) {
                holder.getView(R.id.topic_post).setOnClickListener(clickListener);
            }

            @Override
            protected int getHeaderLayoutId() {
                return R.layout.header_topic;
            }

            @Override
            protected int getItemLayoutId() {
                return R.layout.item_image_caption;
            }
        };
        postAdapter.setHeaderClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickPhoto();
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.topic_posts);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(postAdapter);
        loadPosts();

        // Registered only after postAdapter exists, so a refresh event delivered later always
        // finds the adapter set.
        EventBus.getDefault().register(this);
        // Runs only on first creation. After a recreate, such as a rotation, savedInstanceState is
        // non-null and the album is not opened again.
        if (savedInstanceState == null && getIntent().getBooleanExtra("pick_photo", false)) {
            pickPhoto();
        }
    }

    /**
     * Item 0 is the header's placeholder.
     */
    private void loadPosts() {
        // Clearing and refilling the same list keeps the adapter's reference valid. The leading
        // null is added again each time, so the header keeps position 0.
        posts.clear();
        posts.add(null);
        posts.addAll(DownloadStore.getInstance(this).getPosts(topicId));
        postAdapter.notifyDataSetChanged();
    }

    /**
     * The picked photo opens WolfEdit.
     */
    private void pickPhoto() {
        // Passes type -1 and id -1L because a topic post uses no scene resource.
        startActivity(TigerPick.createIntent(this, TigerPick.ACTION_TOPIC, -1, -1L));
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread, so the list and
     * adapter are changed only there.
     */
    public void onEventMainThread(FeedRefreshEvent event) {
        loadPosts();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super stops later refresh events from reaching a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
