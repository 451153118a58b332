/*
 * Shows photos as square cells in a RecyclerView grid, with the cell side computed from the screen
 * width. The constructor copies the given paths into the inherited selectedPhotos and sets
 * photoDirectories to an empty list; getItemCount reports 0 while photoDirectories stays empty.
 * Each bind loads the photo file with Picasso at the cell size, shows a label for paths ending in
 * "gif", and attaches a click handler. That handler forwards taps to the listener only when one is
 * set and the clickable flag is true.
 */
package west.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.camera.levitation.fly.in.air.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class PhotoGridAdapter extends me.iwf.photopicker.adapter.SelectableAdapter<RecyclerView.ViewHolder> {

    private me.iwf.photopicker.event.OnPhotoClickListener clickListener = null;
    /**
     * Checked inside each click handler when the tap happens, so setClickable affects cells that
     * are already bound without rebinding them.
     */
    private boolean clickable = true;
    /**
     * Side length in pixels of each square cell, used as both the width and the height for every
     * Picasso resize.
     */
    private int columnWidth;
    private int spanCount = 2;

    private LayoutInflater inflater;
    private Context context;

    public PhotoGridAdapter(Context context, ArrayList<String> photoPaths, int spanCount) {
        // With photoDirectories empty, getItemCount returns 0 even though selectedPhotos may
        // already hold paths.
        photoDirectories = new ArrayList<>();
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        initColumnWidth(context, spanCount);

        selectedPhotos = new ArrayList<>();

        // A null photoPaths leaves selectedPhotos empty rather than throwing.
        if (photoPaths != null) {
            this.selectedPhotos.addAll(photoPaths);
        }
    }

    private void initColumnWidth(Context context, int spanCount) {
        this.spanCount = spanCount;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        // Screen width minus a fixed dimension, split evenly with integer division; for example,
        // with a 1080 px screen, a 30 px dimension and spanCount 3, each cell is (1080 - 30) / 3 =
        // 350 px. spanCount must be positive, because 0 throws ArithmeticException.
        columnWidth = (dm.widthPixels - context.getResources().getDimensionPixelSize(R.dimen.fy)) / spanCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same type, so onBindViewHolder always takes the grid branch.
        return 101;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.bo, parent, false);
        return new GridHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        int viewType = getItemViewType(position);

        if (viewType == 101) {
            GridHolder itemHolder = (GridHolder) holder;
            me.iwf.photopicker.entity.Photo photo = getCurrentPhotos().get(position);

            // When canLoadImage returns false, no load is requested for this bind, but the label
            // and the click handler are still set.
            if (me.iwf.photopicker.utils.AndroidLifecycleUtils.canLoadImage(itemHolder.image.getContext())) {
                Picasso.get().load(new File(photo.getPath()))
                        .resize(columnWidth, columnWidth)
                        .centerCrop()
                        .placeholder(R.drawable.cq)
                        .error(R.drawable.cq)
                        .into(itemHolder.image);
            }

            // The match is case-sensitive, so "a.gif" shows the label and "a.GIF" hides it.
            itemHolder.label.setVisibility(photo.getPath().endsWith("gif") ? View.VISIBLE : View.GONE);
            bindItem(itemHolder, position, photo);
        }
    }

    private void bindItem(final GridHolder holder, final int position, final me.iwf.photopicker.entity.Photo photo) {
        setItemClick(holder, position, photo);
    }

    private void setItemClick(final GridHolder holder, final int position, final me.iwf.photopicker.entity.Photo photo) {
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // Read at click time rather than captured at bind time, so the reported
                    // position follows later inserts and removals; it is RecyclerView.NO_POSITION
                    // (-1) if the holder no longer has one.
                    int adapterPosition = holder.getAdapterPosition();
                    if (clickable) {
                        // The third argument is always false from this adapter.
                        clickListener.onClick(view, adapterPosition, false);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is 0 whenever photoDirectories is empty, even if getCurrentPhotos() holds entries.
        return photoDirectories.size() == 0 ? 0 : getCurrentPhotos().size();
    }


    public void setOnItemClickListener(me.iwf.photopicker.event.OnPhotoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * holder
     */
    public static class GridHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        TextView label;

        public GridHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.di);
            label = (TextView) itemView.findViewById(R.id.jr);
        }
    }

    /**
     * 可点击
     */
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }
}
