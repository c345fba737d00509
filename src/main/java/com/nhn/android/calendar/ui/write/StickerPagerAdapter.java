/*
 * Supplies the pages of a sticker pager. Page 0 holds a history grid and a bookmark grid inside a
 * scroll view. Each later page shows one category from the catalog's sorted list, at index
 * position - 1. Each page registers its StickerGridAdapter instances in a shared list, so
 * selection, stroke color and refreshes reach every live grid, and destroyItem drops them again by
 * the page view's tag. The column count comes from the available width; it sets each grid's column
 * number and leading blank cells, and layoutGrid sizes each grid to fit its rows.
 */
package com.nhn.android.calendar.ui.write;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.data.StickerCategoryRepository;
import com.nhn.android.calendar.data.StickerPackRepository;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sticker.data.StickerCategory;
import com.nhn.android.calendar.sticker.data.StickerItem;
import com.nhn.android.calendar.sticker.data.StickerSyncInfo;
import com.nhn.android.calendar.sticker.data.StickerSyncRecord;
import com.nhn.android.calendar.ui.write.StickerGridAdapter.StickerListType;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StickerPagerAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;

	private GridView historyGrid;
	private GridView bookmarkGrid;

	private ScrollView recentScrollView;

	private View.OnClickListener itemClickListener;
	private View.OnLongClickListener itemLongClickListener;

	/**
	 * Scale factor that turns the dp sizes below into pixels, read once per instance.
	 */
	private float density = CalendarApp.getDpScale();

	/**
	 * Used as the column width in setAvailableWidth, not as a height.
	 */
	private int smallItemHeight = (int)(70f * density);

	/**
	 * Row height on page 0; later pages use itemHeightWithMargin instead.
	 */
	private int itemHeight = (int)(71.2f * density);
	private int itemHeightWithMargin = (int)(74f * density);

	private int columnCount;
	private int selectedIndex = 1;
	private int pageCount;
	private StickerManager stickerCatalog;

	/**
	 * Holds one entry per live grid adapter; copy-on-write lets the for-each loops in
	 * updateSelection and refreshAdapters run while pages are added or removed.
	 */
	private CopyOnWriteArrayList<StickerGridAdapter> adapters = new CopyOnWriteArrayList<StickerGridAdapter>();
	private StickerCategoryRepository recentProvider = new StickerCategoryRepository();
	private StickerPackRepository bookmarkProvider = new StickerPackRepository();

	/**
	 * Live page views keyed by pager position, used to find page 0 again.
	 */
	private SparseArray<View> pageViews = new SparseArray<View>();

	/**
	 * These lists are handed to the adapters themselves, so the clear-and-refill in the load
	 * methods changes adapter data in place.
	 */
	private List<StickerItem> historyStickers = new ArrayList<StickerItem>();
	private List<StickerItem> bookmarkStickers = new ArrayList<StickerItem>();
	private static final int FIRST_PAGE_INDEX = 0;
	private static final int SECOND_PAGE_INDEX = 2;

	private int strokeColor;

	public StickerPagerAdapter(final Context context, final int selectedIndex, int availableWidth,
			final View.OnClickListener itemClickListener, final View.OnLongClickListener itemLongClickListener,
			int strokeColor) {
		this.stickerCatalog = StickerManager.getInstance();
		// One page per present category, plus the history and bookmark page at position 0.
		this.pageCount = stickerCatalog.getPresentCategories().size() + 1;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.selectedIndex = selectedIndex;
		this.itemClickListener = itemClickListener;
		this.itemLongClickListener = itemLongClickListener;
		this.strokeColor = strokeColor;

		setAvailableWidth(availableWidth);
	}

	private void addStickerPage(final int position, final View view) {
		final StickerCategory category = stickerCatalog.getSortedCategories().get(position - 1);
		final ArrayList<StickerItem> categoryStickers = category.getStickers();
		final GridView grid = (GridView)view.findViewById(R.id.sticker_one_grid_view);
		// Passing columnCount as paddingCount puts one full row of blank cells at the start of the
		// grid.
		final StickerGridAdapter adapter = new StickerGridAdapter(context, StickerListType.NORMAL, categoryStickers,
				category.getCategoryId(), selectedIndex, itemClickListener, itemLongClickListener, strokeColor, columnCount);
		grid.setAdapter(adapter);

		layoutGrid(adapter, grid, categoryStickers, selectedIndex, position);

		adapters.add(adapter);
	}

	/**
	 * Category pages remove only the last adapter whose key equals the page tag (the category id);
	 * page 0 removes every HISTORY and BOOKMARK adapter. Both loops walk backward, so removing by
	 * index skips no entries.
	 */
	private void removeStickerPage(final int position, final String tag) {

		if (position != FIRST_PAGE_INDEX) {
			for (int i = adapters.size() - 1; i >= 0; i--) {
				StickerGridAdapter item = adapters.get(i);
				if (TextUtils.equals(item.getKey(), tag)) {
					adapters.remove(i);
					return;
				}
			}
		} else {
			for (int i = adapters.size() - 1; i >= 0; i--) {

				final StickerGridAdapter item = adapters.get(i);
				if (item.getType() == StickerListType.HISTORY || item.getType() == StickerListType.BOOKMARK) {
					adapters.remove(i);
				}
			}
		}
	}

	/**
	 * Reads the bookmarkGrid field, so it must run after addBookmarkPage; with no bookmarks it
	 * shows the empty view and hides the grid, and otherwise the reverse.
	 */
	private void updateBookmarkEmptyView(View pageView) {
		final View emptyView = pageView.findViewById(R.id.sticker_bookmark_empty_view);
		if (ListUtils.isNullOrEmpty(bookmarkStickers)) {
			emptyView.setVisibility(View.VISIBLE);
			bookmarkGrid.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			bookmarkGrid.setVisibility(View.VISIBLE);
		}
	}

	private void addBookmarkPage(final int position, final View view) {
		// Refills bookmarkStickers from the repository before the adapter and layoutGrid read it.
		loadBookmarkStickers();

		bookmarkGrid = (GridView)view.findViewById(R.id.sticker_bookmark_grid_view);
		final StickerGridAdapter bookmarkAdapter = new StickerGridAdapter(context, StickerListType.BOOKMARK,
				bookmarkStickers, String.valueOf(FIRST_PAGE_INDEX), selectedIndex, itemClickListener,
				itemLongClickListener, strokeColor, columnCount);

		bookmarkGrid.setAdapter(bookmarkAdapter);
		layoutGrid(bookmarkAdapter, bookmarkGrid, bookmarkStickers, selectedIndex, position);
		adapters.add(bookmarkAdapter);

	}

	private void addHistoryPage(final int position, final View view) {
		loadHistoryStickers();
		historyGrid = (GridView)view.findViewById(R.id.sticker_history_grid_view);
		final StickerGridAdapter recentAdapter = new StickerGridAdapter(context, StickerListType.HISTORY,
				historyStickers, String.valueOf(FIRST_PAGE_INDEX), selectedIndex, itemClickListener,
				itemLongClickListener, strokeColor, columnCount);

		historyGrid.setAdapter(recentAdapter);
		layoutGrid(recentAdapter, historyGrid, historyStickers, selectedIndex, position);
		adapters.add(recentAdapter);
	}

	/**
	 * The order matters: the bookmark grid must exist before updateBookmarkEmptyView reads
	 * bookmarkGrid.
	 */
	private View createRecentPage(final int position) {
		final View pageView = inflater.inflate(R.layout.sticker_view_pager_recently_favorite_item, null);
		recentScrollView = (ScrollView)pageView.findViewById(R.id.sticker_recently_favorite_scroll_view);
		addHistoryPage(position, pageView);
		addBookmarkPage(position, pageView);
		updateBookmarkEmptyView(pageView);
		return pageView;
	}

	private View createStickerPage(final int position) {
		final View pageView = inflater.inflate(R.layout.sticker_view_pager_item, null);
		addStickerPage(position, pageView);
		return pageView;
	}

	private void refreshBookmarkEmptyView() {
		// Finds page 0 by its "0" tag among live pages; if page 0 is not instantiated, nothing
		// changes.
		for (int i = 0; i < pageViews.size(); i++) {
			View pageView = pageViews.get(pageViews.keyAt(i));
			if (TextUtils.equals((String)pageView.getTag(), String.valueOf(FIRST_PAGE_INDEX))) {
				updateBookmarkEmptyView(pageView);
				break;
			}
		}
	}

	private void loadHistoryStickers() {
		// Requests 2 * columnCount - 1 records; with 7 columns that is 13, plus the blank item
		// added below, for up to 14 cells or two rows.
		final List<StickerSyncRecord> historyRecord = recentProvider.getStickersByCategory(2 * columnCount - 1);

		historyStickers.clear();
		// A blank StickerItem always occupies index 0 of the history list.
		StickerItem dummy = new StickerItem();
		historyStickers.add(0, dummy);
		for (final StickerSyncRecord record : historyRecord) {
			final StickerItem sticker = stickerCatalog.getSticker(record.stickerId);
			// Records whose sticker id is missing from the catalog are dropped.
			if (sticker != null) {
				historyStickers.add(sticker);
			}
		}
	}

	public GridView getHistoryGrid() {
		return historyGrid;
	}

	/**
	 * Only stored here; grids receive it on refreshAdapters or when new pages are built.
	 */
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
	}

	/**
	 * Updates every live adapter without notifying them, so grids redraw the selection only after
	 * a later notify.
	 */
	public void updateSelection(final int selectedIndex, final StickerListType viewType) {
		this.selectedIndex = selectedIndex;
		for (final StickerGridAdapter adapter : adapters) {
			adapter.setSelectedIndex(selectedIndex);
			adapter.setViewType(viewType);
		}
	}

	public void layoutGrid(StickerGridAdapter adapter, final GridView gridView, final List<StickerItem> stickerItems,
			final int selectIndex, final int pageIndex) {
		if (gridView != null) {
			adapter.setSelectedIndex(selectedIndex);
			adapter.setStickers(stickerItems);
			adapter.notifyDataSetChanged();

			gridView.setNumColumns(columnCount);

			final int itemCount = stickerItems.size();

			// The row count is the ceiling of items over columns; a columnCount of 0 makes this
			// division throw ArithmeticException.
			int lineCount = itemCount / columnCount;
			if (itemCount % columnCount > 0)
				lineCount++;

			// Worked example: with density 2 and 7 columns, 14 history items give 2 rows of 142 px
			// plus a 60 px button height, 344 px in all.
			float newHeight = lineCount * (pageIndex == 0 ? itemHeight : itemHeightWithMargin);
			//한 줄인 경우 높이에 약간의 여백을 더한다
			if (lineCount == 1)
				newHeight += 3 * density;

			// Extra height by adapter type: HISTORY 30 dp, BOOKMARK 66 dp plus 30 dp, and anything
			// else a fixed 30 px, unscaled.
			int buttonHeight = 30;
			switch (adapter.getType()) {
				case HISTORY:
					buttonHeight = (int)(30 * density);
					break;
				case BOOKMARK:
					buttonHeight = (int)(DisplayUtils.dpToPx(66) + 30f * density);
					break;
				default:
					break;
			}

			// LinearLayout params require the grid's parent to be a LinearLayout.
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(newHeight + buttonHeight));
			gridView.setLayoutParams(params);
		}
	}

	public GridView getBookmarkGrid() {
		return bookmarkGrid;
	}

	public void setAvailableWidth(int availableWidth) {
		// Integer division: with density 2, a width of 1080 px over 140 px gives 7 columns.
		columnCount = availableWidth / smallItemHeight;
	}

	public ScrollView getRecentScrollView() {
		return recentScrollView;
	}

	/**
	 * Overrides the count the constructor took from the catalog.
	 */
	public void setPageCount(final int pageCount) {
		this.pageCount = pageCount;
	}

	/**
	 * Clears and refills the shared bookmark list in repository order, skipping ids missing from
	 * the catalog; a following notifyDataSetChanged then shows the new contents and empty state.
	 */
	public void loadBookmarkStickers() {
		final List<StickerSyncInfo> syncedStickerPackList = bookmarkProvider.getStickerPacks();
		bookmarkStickers.clear();
		for (final StickerSyncInfo sticker : syncedStickerPackList) {
			final StickerItem stickerItem = stickerCatalog.getSticker(sticker.stickerId);
			if (stickerItem != null) {
				bookmarkStickers.add(stickerItem);
			}
		}
	}

	public void refreshAdapters() {
		for (StickerGridAdapter adapter : adapters) {
			// setStrokeColor already invalidates each adapter before notifyDataSetChanged runs.
			adapter.setStrokeColor(strokeColor);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void destroyItem(final View container, final int position, final Object obj) {
		final ViewPager pager = (ViewPager)container;
		final View pageView = (View)obj;

		// The tag set in instantiateItem decides which adapters removeStickerPage drops.
		final String tag = (String)pageView.getTag();
		pager.removeView(pageView);
		pageViews.remove(position);
		removeStickerPage(position, tag);
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	@Override
	public Object instantiateItem(final View container, final int position) {

		View pageView = null;
		if (position == FIRST_PAGE_INDEX) {
			pageView = createRecentPage(position);
			// Tag "0" marks page 0; category pages are tagged with their category id, which
			// removeStickerPage matches against adapter keys.
			pageView.setTag(String.valueOf(FIRST_PAGE_INDEX));
		} else {
			pageView = createStickerPage(position);
			final StickerCategory category = stickerCatalog.getSortedCategories().get(position - 1);
			pageView.setTag(category.getCategoryId());
		}
		((ViewPager)container).addView(pageView, 0);
		// Recorded so refreshBookmarkEmptyView can reach page 0 later; destroyItem removes it
		// again.
		pageViews.put(position, pageView);
		return pageView;
	}

	@Override
	public boolean isViewFromObject(final View view, final Object obj) {
		// Each page is identified by its view, which instantiateItem returns as the key object.
		return view == obj;
	}

	@Override
	public void notifyDataSetChanged() {
		// The empty view and adapters are refreshed before the pager re-queries its pages.
		refreshBookmarkEmptyView();
		refreshAdapters();
		super.notifyDataSetChanged();
	}
}
