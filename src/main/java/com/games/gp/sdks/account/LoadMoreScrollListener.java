package com.games.gp.sdks.account;

import android.widget.AbsListView;

/**
 * Tracks how many rows are scrolled out above the list (the adapter maps child i to position
 * hideCount + i) and asks the loader for more when scrolling stops on the last row.
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {

	public interface Loader {
		void loadMore();
	}

	private Loader loader = null;
	private AbsBaseAdapter adapter = null;
	private int hideCount = 0;
	private int lastVisible = 0;

	public LoadMoreScrollListener(Loader loader, AbsBaseAdapter adapter) {
		this.loader = loader;
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires on every stop at the last row, even when no new rows came, so loadMore must
		// tolerate repeated calls.
		if (scrollState == SCROLL_STATE_IDLE && loader != null && adapter != null
				&& lastVisible >= adapter.getCount() - 1) {
			loader.loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		hideCount = firstVisibleItem;
		// For example, first visible 5 with 4 visible gives lastVisible 8.
		lastVisible = firstVisibleItem + visibleItemCount - 1;
	}

	public int getHideCount() {
		return hideCount;
	}
}
