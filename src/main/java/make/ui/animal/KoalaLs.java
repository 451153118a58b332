/*
 * Lists every scene DownloadStore records as a two-column grid of icon-and-name cards below a
 * header row, and hands the tapped scene's id to Lion. The list is read once in onCreate, so a
 * scene recorded while the screen is open appears only when the screen is created again.
 */
package make.ui.animal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.levitation.fly.in.air.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import west.download.DownloadStore;
import west.download.model.DownloadRecord;
import west.gallery.base.BaseCardAdapter;
import west.gallery.base.ItemClickListener;
import west.gallery.base.ResourceViewHolder;

/**
 * The scenes on this device (the presets and the downloaded ones), under a hint. Tapping one opens
 * the camera in the scene flow with it.
 */
public class KoalaLs extends Elephant {

    /**
     * Takes no extras, so the screen always lists every recorded scene.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, KoalaLs.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.scene_list_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.gv);
        setTitle(getString(R.string.scene_list_title));

        // Item 0 is the header's placeholder.
        List<DownloadRecord> scenes = new ArrayList<>();
        scenes.add(null);
        // getRecords orders by sort_order and then by id, so presets and downloads appear mixed by
        // their sort value, not grouped by origin.
        scenes.addAll(DownloadStore.getInstance(this).getRecords());
        BaseCardAdapter<DownloadRecord> adapter = new BaseCardAdapter<DownloadRecord>(this, scenes, false, false) {
            @Override
            protected void convert(ResourceViewHolder holder, DownloadRecord item, int position) {
                // The icon comes from icon.webp inside the scene's folder (getDirPath). fit()
                // waits until the card image is measured, then scales the file to that size.
                Picasso.get().load(new File(item.getDirPath(), "icon.webp")).placeholder(R.drawable.cq)
                        .fit().centerInside().into((ImageView) holder.getView(R.id.card_image));
                ((TextView) holder.getView(R.id.card_text)).setText(item.getName());
            }

            // This screen's header has no views that need binding.
            @Override
            protected void bindExtras(ResourceViewHolder holder) {
            }

            @Override
            protected int getHeaderLayoutId() {
                return R.layout.header_scene_list;
            }

            @Override
            protected int getItemLayoutId() {
                return R.layout.item_image_caption;
            }
        };
        adapter.setOnItemClickListener(new ItemClickListener<DownloadRecord>() {
            // The tapped record's id goes to Lion as the resource id, together with the action
            // "scene".
            @Override
            public void onItemClick(ResourceViewHolder holder, DownloadRecord item, int position) {
                // Type 4 as home's scene flow passes it.
                startActivity(Lion.createIntent(KoalaLs.this, "scene", 4, item.getId()));
            }
        });
        RecyclerView grid = (RecyclerView) findViewById(R.id.scene_list);
        // Two cards per row.
        grid.setLayoutManager(new GridLayoutManager(this, 2));
        grid.setAdapter(adapter);
    }
}
