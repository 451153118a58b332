/*
 * Card tap callback receiving the holder, the bound item and the current position.
 */
package west.gallery.base;

/**
 * Tap on a card of a BaseCardAdapter.
 */
public interface ItemClickListener<T> {

    void onItemClick(ResourceViewHolder holder, T item, int position);
}
