package com.nhn.android.calendar.ui.todo;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ListGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TodoListView listView;

    ListGestureListener(TodoListView listView) {
        this.listView = listView;
    }

	private void applyScrollStatus(int status){
		if(listView.pressedChild != null) {
            ((TodoSwipeRowViewGroup)listView.pressedChild).setScrollStatus(status);
        }
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Once a swipe has started, the pressed row keeps moving horizontally whatever the
		// vertical distance.
		if (listView.isSwiping()) {
			listView.scrollPressedChild((int) distanceX);
			return true;

		} else if (listView.isScrolling()) {
			listView.swipeState = distanceY > 0 ? 3 : 4;
			applyScrollStatus(TodoSwipeRowViewGroup.STATUS_SWIPE_CLOSE);

			// When overScrollChild returns true it consumes the event; otherwise the default
			// scroll handling runs.
			return listView.overScrollChild((int) distanceY) ? true : super.onScroll(e1, e2, distanceX, distanceY);

		} else {
			// For an undecided gesture the larger axis wins: distanceX 12 with distanceY 5 slides
			// the row, while 5 with 12 scrolls the list.
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				listView.scrollPressedChild((int) distanceX);
				return true;

			} else {
				listView.swipeState = distanceY > 0 ? 3 : 4;
				applyScrollStatus(TodoSwipeRowViewGroup.STATUS_SWIPE_CLOSE);

				return listView.overScrollChild((int) distanceY) ? true : super.onScroll(e1, e2, distanceX, distanceY);
			}
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap resets swipeState to 0 and opens the pressed row's swipe status, then forwards the
		// tap event to that row.
		listView.swipeState = 0;
		applyScrollStatus(TodoSwipeRowViewGroup.STATUS_SWIPE_OPEN);
		if (listView.pressedChild != null) {
			listView.pressedChild.onTouchEvent(e);
		}

		return super.onSingleTapUp(e);
	}
}
