/*
 * Helpers for LongSparseArray key lookup, for sizing a ListView to its content, and for
 * null-or-empty list checks.
 */
package com.nhn.android.calendar.util;

import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;

public class ListUtils {

	/**
	 * Binary search over the array's ascending keys that returns the key's index, or else the
	 * index of the largest smaller key. For keys [10, 20, 30], key 25 gives 1 and key 5 gives -1,
	 * and an empty array always gives -1.
	 */
	public static int findIndexOfKey(LongSparseArray<?> array, long key) {
		int low = 0;
		int high = array.size() - 1;

		while (low <= high) {
			// Halving the difference keeps the midpoint from overflowing when low + high would
			// pass Integer.MAX_VALUE.
			int mid = ((high - low) >>> 1) + low;
			long midKey = array.keyAt(mid);

			if (key < midKey) {
				high = mid - 1;
			} else if (key > midKey) {
				low = mid + 1;
			} else {
				return mid; // key found
			}
		}

		return high; // key not found.
	}

	/**
	 * 리스트뷰의 높이를 항목 높이의 합으로 맞추고 그 값을 리턴한다.
	 * @param listView
	 */
	public static int fitListViewHeight(ListView listView) {
		int listViewHeight = 0;
		ListAdapter adapter = listView.getAdapter();
		if (adapter != null) {
			int itemsHeight = 0;
			for (int i = 0, cnt = adapter.getCount(); i < cnt; i++) {
				View item = adapter.getView(i, null, listView);
				// A MeasureSpec of 0 means UNSPECIFIED, so each row reports its natural height.
				item.measure(0, 0);
				itemsHeight += item.getMeasuredHeight();
			}

			// Get the dimensions of the divider Height
			int totalDividerHeight = listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);

			// Apply the total height to the list view
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = itemsHeight + totalDividerHeight;
			listView.setLayoutParams(params);
			listView.requestLayout();
			listViewHeight = params.height;
		}

		return listViewHeight;
	}

	public static boolean isNullOrEmpty(List<?> objectList) {
		return objectList == null || objectList.isEmpty();
	}

	public static boolean isNotEmpty(List<?> objectList) {
		return !isNullOrEmpty(objectList);
	}

}
