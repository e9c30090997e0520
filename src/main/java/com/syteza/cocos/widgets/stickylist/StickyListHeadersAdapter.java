package com.syteza.cocos.widgets.stickylist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter like object used to create views for a {@link StickyListHeadersListView}.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

    /**
     * This is used to create and bind the view for the headers of a {@link StickyListHeadersListView}.
     * Only the return value of {@link #getHeaderId(int)} will be used to determine the number
     * of headers. Typically you would reuse the getView method of your {@link ListAdapter} here, while
     * changing the behaviour depending on the position. Note that a header position
     * will be passed into this method NOT the list item position used
     * to get / create the {@link View}.
     * <p>
     * Match positions with
     * {@link #getHeaderId(int)}.
     *
     * @param position
     *            The position of the header to be inflated.
     * @param convertView
     *            The old view to reuse if possible.
     * @param parent
     *            The parent that this view will eventually be attached to
     * @return A header view that needs to be unique for a header, which means unique wrt to other header
     * views in this list but the views of one header may be reused by another header.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Returns an id that represents the header for the given position. Must be able to handle
     * all valid positions and make sure equal headers have equal ids. Note that each position
     * doesn't just refer to one item in the list. Also e.g the very first element could be at
     * position = 50 as the list starts at position = 50.
     * <p>
     * The position can be subtracted by {@link android.widget.ListView#getHeaderViewsCount()} in the case a
     * {@link android.widget.ListView#addHeaderView(android.view.View)} was used.
     * <p>
     * Headers with the same id will be reused in the list. Note that this means
     * two headers with the same id will be considered the same.
     *
     * @param position
     *            The position of the item in the list for which the header
     *            represents
     * @return the id of the header that reappears. There are no constraints on
     *         the id other than that they can uniquely represent a header.
     */
    long getHeaderId(int position);
}
