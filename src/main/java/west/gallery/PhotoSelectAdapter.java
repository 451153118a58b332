/*
 * Lists DownloadRecord entries in a RecyclerView, where position 0 is a plain image cell and every
 * other position is a card showing the record's icon. It keeps one selection in selectedPosition,
 * with -1 meaning none. selectPosition, selectItemById and a tap on an unselected card each change
 * it, tell the listener, and redraw the whole list with notifyDataSetChanged. On each bind, the
 * selected card shows a mark and slides its image up 3 dp, while all other cards reset to no
 * offset. A tap on the image cell only reports its record to the listener and leaves the selection
 * unchanged.
 */
package west.gallery;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.camera.levitation.fly.in.air.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import west.download.model.DownloadRecord;
import west.util.DeviceUtils;

public class PhotoSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Starts as an empty ArrayList and is only cleared or appended to, so it is never null; it
     * holds copies of the caller's references, not the caller's list.
     */
    private List<DownloadRecord> items = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    private OnItemSelectListener listener;

    private static final int TYPE_CARD = 100001;
    private static final int TYPE_IMAGE = 100002;
    /**
     * Index into items, or -1 when nothing is selected; it may also hold a value past the end of
     * items.
     */
    private int selectedPosition = -1;

    public interface OnItemSelectListener {

        void onItemSelected(DownloadRecord item, int position);
    }

    public PhotoSelectAdapter(Context context, List<DownloadRecord> items) {
        // A null or empty list leaves items empty.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the contents in place; a null argument makes addAll throw NullPointerException.
     * selectedPosition is not reset, so it keeps pointing at the same index in the new list.
     */
    public void setItems(List<DownloadRecord> items) {
        if (this.items != null && !this.items.isEmpty()) {
            this.items.clear();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Only the two type constants from getItemViewType reach here; any other value would
        // return null.
        switch (viewType) {
            case TYPE_CARD:
                view = inflater.inflate(R.layout.d5, parent, false);
                holder = new CardHolder(view);
                break;
            case TYPE_IMAGE:
                view = inflater.inflate(R.layout.d4, parent, false);
                holder = new ImageHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // An out-of-range position binds nothing and returns.
        DownloadRecord item = position < items.size() ? items.get(position) : null;

        if (item == null) {
            return;
        }

        switch (holder.getItemViewType()) {
            case TYPE_CARD:
                bindCardHolder((CardHolder) holder, position);
                break;
            case TYPE_IMAGE:
                bindImageHolder((ImageHolder) holder, position);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void selectPosition(int position) {
        // Negative positions and the current selection are ignored. A position past the end is
        // still stored, but the listener is not told: with 5 items, selectPosition(7) stores 7 and
        // getSelectedItemId then returns -1.
        if (position >= 0 && selectedPosition != position) {
            selectedPosition = position;
            if (listener != null && position < items.size()) {
                listener.onItemSelected(items.get(position), selectedPosition);
            }
            notifyDataSetChanged();
        }
    }

    public long getSelectedItemId() {
        // Returns -1 both when nothing is selected and when the stored index is past the end of
        // items.
        return selectedPosition < items.size() && selectedPosition > -1 ?
                items.get(selectedPosition).getId() : -1;
    }

    public int selectItemById(long itemId) {
        // Starts at 1, so the image cell at position 0 can never be selected by id. The first
        // match wins and fires the listener even if it is already selected. With no match, the old
        // selectedPosition is returned unchanged.
        for (int i = 1; i < items.size(); ++i) {
            if (items.get(i).getId() == itemId) {
                selectedPosition = i;
                if (listener != null) {
                    listener.onItemSelected(items.get(selectedPosition), selectedPosition);
                }
                notifyDataSetChanged();
                break;
            }
        }
        return selectedPosition;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the image cell; all others are cards. This is also why selectItemById
        // skips index 0.
        return position == 0 ? TYPE_IMAGE : TYPE_CARD;
    }

    private void bindCardHolder(final CardHolder holder, final int position) {
        int imageWidth = context.getResources().getDimensionPixelSize(R.dimen.g5);

        DownloadRecord downloadRecord = items.get(position);

        // A local icon.webp in the record's directory takes priority over the remote URL. When
        // neither exists, no load is requested and the view keeps whatever it last showed.
        File largeIcon = new File(downloadRecord.getDirPath(), "icon.webp");
        if (largeIcon.isFile() && largeIcon.exists()) {
            Picasso.get().load(largeIcon).config(Bitmap.Config.RGB_565)
                    .resize(imageWidth, imageWidth)
                    .into(holder.image);
        } else if (!TextUtils.isEmpty(downloadRecord.getIconUrl())) {
            Picasso.get().load(downloadRecord.getIconUrl())
                    .resize(imageWidth, imageWidth)
                    .into(holder.image);
        }

        // Only the last item shows the footer, so appending items moves it on the next bind.
        if (position == items.size() - 1) {
            holder.footer.setVisibility(View.VISIBLE);
        } else {
            holder.footer.setVisibility(View.GONE);
        }

        // The selected card animates 3 dp upward over 60 ms. Every other card is set back to zero
        // offset with duration 0, which undoes the offset left on a recycled view.
        if (position == selectedPosition) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            animateTranslation(holder.image, 0, -DeviceUtils.dpToPx(context, 3.0F), 60);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
            animateTranslation(holder.image, 0, 0, 0);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before selectedPosition changes, so getSelectedItemId
                // inside the callback still returns the previous selection. The position here is
                // the one captured at bind time.
                if (position != selectedPosition) {
                    listener.onItemSelected(items.get(position), position);
                    selectedPosition = position;
                    notifyDataSetChanged();
                }
            }
        });

    }

    private void bindImageHolder(ImageHolder holder, final int position) {
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the record at the bound position (0 for this cell type) without touching
                // selectedPosition or redrawing.
                listener.onItemSelected(items.get(position), position);
            }
        });
    }

    private class ImageHolder extends RecyclerView.ViewHolder {

        private ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.di);
        }
    }

    private class CardHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView selectedMark;
        private View footer;
        private LinearLayout container;

        public CardHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.di);
            selectedMark = (ImageView) itemView.findViewById(R.id.mo);
            footer = itemView.findViewById(R.id.mp);
            container = (LinearLayout) itemView.findViewById(R.id.mn);
        }
    }

    /**
     * Animates to absolute translation values, not by offsets, with both axes running together and
     * decelerating; a duration of 0 jumps straight to the target.
     */
    public static void animateTranslation(View view, int toX, int toY, int duration) {
        ObjectAnimator translationAnimX = ObjectAnimator.ofFloat(view, "translationX", toX);
        ObjectAnimator translationAnimY = ObjectAnimator.ofFloat(view, "translationY", toY);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(translationAnimX).with(translationAnimY);
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.start();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

}
