/*
 * Lays out a RecyclerView list as three kinds of rows chosen purely by position, and adds one
 * footer row only while hasFooter holds. Subclasses supply the two layouts and fill the rows
 * through bindExtras and convert. The adapter wires card taps to the ItemClickListener and swaps
 * the footer's content between the loading and the end layout. A loading footer bound with
 * autoRefresh on calls the LoadMoreListener. release drops every listener.
 */
package west.gallery.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.List;

/**
 * Card list with a header row and a load-more footer. Position 0 of the items is the header's
 * placeholder and is bound by bindExtras; every later item is a card bound by convert. The footer
 * follows the cards once a loading view is set, and shows either that view or the end view.
 */
public abstract class BaseCardAdapter<T> extends RecyclerView.Adapter<ResourceViewHolder> {

    /**
     * Only their being distinct matters: getItemViewType returns them, and onCreateViewHolder and
     * the grid's span lookup switch on them.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    protected Context context;
    /**
     * The caller's own list is stored. items.get(0) must be a placeholder, since position 0 never
     * reaches convert; after changing the list the caller has to notify the adapter.
     */
    protected List<T> items;
    /**
     * Receives the clicks of the header's entries.
     */
    protected View.OnClickListener clickListener;

    private LayoutInflater inflater;
    /**
     * With autoRefresh the next page is asked for as soon as the loading footer shows.
     */
    private boolean autoRefresh;
    private boolean loadMoreEnable;
    /**
     * Both start at 0, which hasFooter treats as no footer. setLoadingView sets both,
     * setLoadEndView moves only footerLayoutId, and bindFooter compares the two to tell loading
     * from end.
     */
    private int loadingLayoutId;
    private int footerLayoutId;
    private LoadMoreListener loadMoreListener;
    private ItemClickListener<T> itemClickListener;

    /**
     * isDark is taken for the callers' sake; the cards have one look.
     */
    public BaseCardAdapter(Context context, List<T> items, boolean isDark, boolean autoRefresh) {
        this.context = context;
        this.items = items;
        this.autoRefresh = autoRefresh;
        this.inflater = LayoutInflater.from(context);
    }

    protected abstract void convert(ResourceViewHolder holder, T item, int position);

    protected abstract void bindExtras(ResourceViewHolder holder);

    protected abstract int getHeaderLayoutId();

    protected abstract int getItemLayoutId();

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void setHeaderClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    /**
     * Sizes the cards: handed on to setImageWidth, which the adapters read when binding.
     */
    public void setItemWidth(int width) {
        setImageWidth(width);
    }

    public void setImageWidth(int width) {
    }

    /**
     * The ids of the items already downloaded, handed on to setSelectedIds.
     */
    public void setDownloadedIds(HashSet<Long> ids) {
        setSelectedIds(ids);
    }

    public void setSelectedIds(HashSet<Long> ids) {
    }

    /**
     * The footer shown while more pages may come. Reaching it asks for the next page.
     */
    public void setLoadingView(int layoutId) {
        loadingLayoutId = layoutId;
        footerLayoutId = layoutId;
    }

    /**
     * The footer shown once no more pages come.
     */
    public void setLoadEndView(int layoutId) {
        // Called after setLoadingView, this makes footerLayoutId differ from loadingLayoutId, so
        // later binds show the end layout and stop asking for pages.
        footerLayoutId = layoutId;
        if (hasFooter()) {
            // The footer is the last row, so binding it again swaps its inflated content in place.
            notifyItemChanged(getItemCount() - 1);
        }
    }

    /**
     * Drops the listeners, which hold the screen.
     */
    public void release() {
        clickListener = null;
        itemClickListener = null;
        loadMoreListener = null;
    }

    private boolean hasFooter() {
        // Needs a card besides the placeholder. With items [placeholder] there is no footer; with
        // [placeholder, a] getItemCount becomes 3.
        return loadMoreEnable && footerLayoutId != 0 && items.size() > 1;
    }

    @Override
    public int getItemCount() {
        return items.size() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With 5 items and a footer, positions 1 to 4 are cards and 5 is the footer; position 0
        // stays the header even when there are no cards.
        return position < items.size() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public ResourceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case TYPE_HEADER:
                view = inflater.inflate(getHeaderLayoutId(), parent, false);
                break;
            case TYPE_ITEM:
                view = inflater.inflate(getItemLayoutId(), parent, false);
                break;
            default:
                // The footer's content changes between the loading and the end view.
                view = new FrameLayout(context);
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                break;
        }
        return new ResourceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ResourceViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case TYPE_HEADER:
                bindExtras(holder);
                break;
            case TYPE_ITEM:
                // The item is captured at bind time but the position is read at click time, so
                // after the list shifts a click reports the current position together with the
                // item that was bound.
                final T item = items.get(position);
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        // NO_POSITION means the row is being removed or the data changed since
                        // layout; such clicks are dropped.
                        if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                            itemClickListener.onItemClick(holder, item, adapterPosition);
                        }
                    }
                });
                convert(holder, item, position);
                break;
            default:
                bindFooter(holder);
                break;
        }
    }

    private void bindFooter(ResourceViewHolder holder) {
        FrameLayout footer = (FrameLayout) holder.getItemView();
        int layoutId = footerLayoutId;
        // The tag records which layout is inflated, so rebinding the same footer keeps its views;
        // only a switch between loading and end inflates again.
        if (footer.getTag() == null || (Integer) footer.getTag() != layoutId) {
            footer.removeAllViews();
            inflater.inflate(layoutId, footer, true);
            footer.setTag(layoutId);
        }
        // Every bind of the loading footer calls loadMore(false), including a repeated bind while
        // a page is still coming.
        if (layoutId == loadingLayoutId && autoRefresh && loadMoreListener != null) {
            loadMoreListener.loadMore(false);
        }
    }

    /**
     * In a grid the header and the footer take a whole row.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a GridLayoutManager already set when the adapter is attached gets this lookup; one
        // set later keeps its default spans.
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 3, each card takes one column and three fill a row,
                    // while the header and the footer span all 3.
                    return getItemViewType(position) == TYPE_ITEM ? 1 : gridManager.getSpanCount();
                }
            });
        }
    }
}
