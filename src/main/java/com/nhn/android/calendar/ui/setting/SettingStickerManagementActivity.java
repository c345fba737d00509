/*
 * Lists the sticker categories in a drag-and-drop list that has two modes. VIEW shows the sorted
 * categories with download controls, and tapping a row opens the detail screen. EDIT shows the
 * present categories with remove buttons and drag handles for reordering. setMode reloads the list
 * from StickerManager and rebuilds the adapter on every switch. If the drag listener has flagged a
 * reorder, setMode first renumbers the freshly loaded list and saves it. All row and title-bar
 * buttons go through one StickerClickListener, which finds the row from the position stored in the
 * button's tag. Download and cancel tasks run on a single-thread executor, and a local broadcast
 * receiver for the two sticker download actions is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.nhn.android.calendar.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sticker.data.StickerCategory;
import com.nhn.android.calendar.sticker.data.StickerCategory.DownloadState;
import com.nhn.android.calendar.sync3.ActionReceiver;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.calendar.util.ListUtils;
import com.nhn.android.calendar.util.NetworkUtils;
import com.nhn.android.dragndrop.DragAndDropAdapter;
import com.nhn.android.dragndrop.DragAndDropListView;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingStickerManagementActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * VIEW drives the sorted list with download, progress and cancel controls; EDIT drives the
	 * present list with remove buttons and drag handles.
	 */
	public enum Mode {
		VIEW, EDIT,
	}

	/**
	 * Holds a serialized Mode, which readMode reads back before the first setMode call.
	 */
	public static final String EXTRA_MANAGEMENT_TYPE = "extra_sticker_management_type";
	public static final int DEFAULT_REQUEST_CODE = 1200;

	Mode mode = Mode.VIEW;
	private View backButton;
	private Button editButton;
	DragAndDropListView listView;
	private StickerListAdapter adapter;
	/**
	 * Backing list shared by the list view, for dragging, and by the adapter. It is replaced on
	 * every setMode, so row positions from button tags index into the list currently loaded.
	 */
	private ArrayList<StickerCategory> stickers;
	private TextView reorderHint;
	private StickerClickListener clickListener = new StickerClickListener();
	private StickerDragListener dragListener = new StickerDragListener();
	StickerManager stickerManager = StickerManager.getInstance();
	private ActionReceiver stickerReceiver = new StickerManagementListener(this);
	/**
	 * Set by the drag listener and cleared only by saveChangedOrder, so a reorder stays pending
	 * until the next save or mode switch.
	 */
	boolean orderChanged = false;
	/**
	 * Download and cancel tasks run off the main thread, one at a time, in the order they were
	 * queued.
	 */
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	/**
	 * Item viewÎ•º ÏñªÎäîÎã§. position Ïóê Ìï¥ÎãπÌïòÎäî item Ïù¥ ÌôîÎ©¥Ïóê Î≥¥Ïù¥Îäî ÏòÅÏó≠Ïù¥ ÏïÑÎãåÍ≤ΩÏö∞
	 * null Ïù¥ Î∞òÌôòÎêòÎØÄÎ°ú ÏÇ¨Ïö©Ïãú Ï£ºÏùòÌïúÎã§.
	 */
	private View getVisibleItemView(int position) {
		// Only on-screen rows exist as children, so the child index is the position minus the
		// first visible position. With rows 5 to 9 visible, position 7 maps to child 2, and
		// position 3 yields null.
		int firstPosition = listView.getFirstVisiblePosition();
		int lastPosition = listView.getLastVisiblePosition();

		boolean visible = position >= firstPosition && position <= lastPosition;

		View itemView = null;
		if (visible) {
			int childIndex = position - firstPosition;
			itemView = listView.getChildAt(childIndex);
		}

		return itemView;
	}

	private void updateItemProgress(int position, StickerCategory category) {
		View itemView = getVisibleItemView(position);

		// An off-screen row is skipped here and gets its progress when getView binds it again.
		if (itemView == null) {
			return;
		}

		ProgressBar progressBar = (ProgressBar) itemView
				.findViewById(R.id.setting_category_item_download_progress);
		progressBar.setProgress(category.getProgress());
	}

	/**
	 * Îã§Ïö¥Î°úÎìú ÏãúÏûëÌïúÎã§.
	 */
	private void startDownload(StickerCategory category) {
		// The state is set before handing the category to the manager, so the row already reads as
		// downloading when it is redrawn.
		category.setState(DownloadState.DOWNLOADING);
		stickerManager.downloadCategory(category);
	}

	/**
	 * Î™®Îìú Î≥ÄÍ≤Ω
	 */
	void setMode(Mode mode) {
		this.mode = mode;

		// VIEW loads getSortedCategories and EDIT loads getPresentCategories, and only EDIT
		// enables dragging.
		if (mode == Mode.VIEW) {
			reorderHint.setVisibility(View.GONE);
			stickers = stickerManager.getSortedCategories();
			listView.setDragEnabled(false);
		} else {
			reorderHint.setVisibility(View.VISIBLE);
			stickers = stickerManager.getPresentCategories();
			listView.setDragEnabled(true);
		}

		// The pending order is applied to the list just loaded, then the flag is cleared by
		// saveChangedOrder so it is not applied again.
		if (orderChanged) {
			updateOrder();
			saveChangedOrder();
		}

		// A new adapter is built on each call so its itemMode matches the new mode. setItemList
		// gives the list view the same list object that the adapter renders.
		adapter = new StickerListAdapter(this, R.layout.setting_category_item,
				stickers, mode);
		listView.setItemList(stickers);
		listView.setAdapter(adapter);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(this);
		listView.setOnDragAndDropListener(dragListener);
		if (mode == Mode.VIEW) {
			editButton.setVisibility(hasDownloaded() ? View.VISIBLE : View.GONE);
		} else {
			// With nothing to edit, the back button is clicked programmatically. That takes its
			// EDIT branch, which saves and switches back to VIEW.
			if (ListUtils.isNullOrEmpty(stickers)) {
				backButton.performClick();
			}
		}
	}

	/**
	 * Linear search by category id; the first match wins. An unknown id leaves every row
	 * untouched.
	 */
	void updateItemProgressById(String categoryId) {
		StickerCategory target = null;
		int targetPosition = -1;
		for (int position = 0; position < stickers.size(); position++) {
			StickerCategory category = stickers.get(position);
			if (TextUtils.equals(category.getCategoryId(), categoryId)) {
				target = category;
				targetPosition = position;
				break;
			}
		}

		if (target != null && targetPosition >= -1) {
			updateItemProgress(targetPosition, target);
		}
	}

	/**
	 * Î≥ÄÍ≤ΩÏÇ¨Ìï≠ÏùÑ Î∞òÏòÅÌïúÎã§.
	 */
	private void saveChangedOrder() {
		// Persists only when a reorder is pending, but always clears the flag.
		if (orderChanged) {
			stickerManager.saveSortOrders();
		}
		orderChanged = false;
	}

	class StickerClickListener implements View.OnClickListener {
		final SettingStickerManagementActivity activity = SettingStickerManagementActivity.this;

		private StickerClickListener() {
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.setting_back) {
				if (mode == Mode.VIEW) {
					closeActivity();
				} else {
					// Back is ignored while a row is being dragged, so the list is not rebuilt
					// under the drag.
					if (!listView.isDragging()) {
						stickerManager.saveSortOrders();
						editButton.setVisibility(View.VISIBLE);
						setMode(Mode.VIEW);
					}
				}

			} else if (viewId == editButton.getId()) {
				editButton.setVisibility(View.GONE);
				setMode(Mode.EDIT);
			} else if (viewId == R.id.setting_category_item_remove) {
				// The dialog callback gets this listener and the row position taken from the tag
				// that getView set.
				final int position = (Integer) v.getTag();
				AlertDialogFragment dialog = AlertDialogFragment
						.newInstance(
								AbstractWriteActivity.WriteType.EVENT,
								getString(R.string.sticker_download_remove_dialog_title),
								getString(R.string.sticker_download_remove_dialog_msg));
				dialog.setListener(new StickerItemMenuCallback(this, position));
				dialog.show(getFragmentManager(), "AlertDialogFragment");
			} else if (viewId == R.id.setting_category_item_download) {

				// The network is checked before any state changes, so an offline tap leaves the
				// row as it was.
				if (!NetworkUtils.isNetworkConnected(CalendarApplication
						.getInstance())) {
					ToastUtil
							.showToast(
									CalendarApplication.getInstance(),
									getString(R.string.sticker_download_only_network_available),
									Toast.LENGTH_SHORT);
					return;
				}

				// Îã§Ïö¥Î°úÎìú
				int position = (Integer) v.getTag();
				StickerCategory category = (StickerCategory) listView
						.getItemAtPosition(position);
				// State and redraw happen before the task is queued, so the row switches to the
				// progress bar and cancel button at once.
				category.setState(DownloadState.DOWNLOADING);

				updateItemProgressById(category.getCategoryId());
				adapter.notifyDataSetChanged();
				executor.execute(new StickerUpdateTask(this, category));
			} else if (viewId == R.id.setting_category_item_download_cancel) {
				int position = (Integer) v.getTag();
				StickerCategory category = (StickerCategory) listView
						.getItemAtPosition(position);
				// The row is marked CANCEL and redrawn right away; the task on the executor does
				// the rest.
				category.setState(DownloadState.CANCEL);
				adapter.notifyDataSetChanged();
				executor.execute(new StickerDownloadCancelTask(this, category));
			}
		}
	}

	private class StickerDragListener implements SettingChangeListener {

		@Override
		public void notifyChanged() {
		}

		@Override
		public void notifyEnabledChanged(boolean enabled) {
			// When called with true, this flags a pending reorder and renumbers the categories
			// from their current list order. Saving waits for saveChangedOrder.
			if (enabled) {
				orderChanged = true;
				updateOrder();
			}
		}

	}

	private class StickerListAdapter extends DragAndDropAdapter<StickerCategory> {

		private int layoutResId;
		private ArrayList<StickerCategory> items;
		private Context context;
		private Mode itemMode;

		public StickerListAdapter(Context context, int resId,
				ArrayList<StickerCategory> items, Mode mode) {
			super(context, resId, items);
			this.context = context;
			this.layoutResId = resId;
			this.items = items;
			this.itemMode = mode;
		}

		public void setItemMode(Mode itemMode) {
			this.itemMode = itemMode;
		}

		public void setItems(ArrayList<StickerCategory> items) {
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			ViewHolder holder = null;

			// The row is inflated and its children are looked up once. Click listeners are
			// attached here only, and recycled rows reuse the holder stored in the view tag.
			if (v == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(context).inflate(layoutResId, null);
				holder.container = v
						.findViewById(R.id.setting_category_item_container);
				holder.thumb = v.findViewById(R.id.setting_category_item_thumb);
				holder.title = (TextView) v
						.findViewById(R.id.setting_category_item_title);
				holder.downloadButton = v
						.findViewById(R.id.setting_category_item_download);
				holder.rightIcon = v
						.findViewById(R.id.setting_category_item_right);
				holder.dragDropIcon = v
						.findViewById(R.id.setting_category_item_drag_drop);
				holder.removeButton = v
						.findViewById(R.id.setting_category_item_remove);
				holder.progressBar = (ProgressBar) v
						.findViewById(R.id.setting_category_item_download_progress);
				holder.cancelButton = v
						.findViewById(R.id.setting_category_item_download_cancel);

				holder.downloadButton.setOnClickListener(clickListener);
				holder.removeButton.setOnClickListener(clickListener);
				holder.cancelButton.setOnClickListener(clickListener);

				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// recycled rows must point at their current position
			holder.downloadButton.setTag(position);
			holder.removeButton.setTag(position);
			holder.cancelButton.setTag(position);

			StickerCategory category = items.get(position);
			int resId = StickerCategory.getThumbnailResId(category
					.getCategoryId());
			String title = category.getTitle();

			holder.thumb.setBackgroundResource(resId);
			holder.title.setText(title);

			// In VIEW mode, a complete category shows the right icon. A downloading one shows
			// progress and cancel. Any other state shows the download button.
			if (itemMode == Mode.VIEW) {
				holder.removeButton.setVisibility(View.GONE);
				holder.dragDropIcon.setVisibility(View.GONE);
				if (category.isComplete()) {
					holder.downloadButton.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.cancelButton.setVisibility(View.GONE);
					holder.rightIcon.setVisibility(View.VISIBLE);
				} else if (category.isDownloading()) {
					holder.downloadButton.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.cancelButton.setVisibility(View.VISIBLE);
					holder.rightIcon.setVisibility(View.GONE);

					holder.progressBar.setProgress(category.getProgress());
					// The bar's maximum is the category's getCount(), and its progress is
					// getProgress().
					holder.progressBar.setMax(category.getCount());
				} else {
					holder.downloadButton.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);
					holder.cancelButton.setVisibility(View.GONE);
					holder.rightIcon.setVisibility(View.GONE);
				}
			} else {
				// In EDIT mode, the download-related controls give way to the remove button and
				// drag handle.
				holder.cancelButton.setVisibility(View.GONE);
				holder.downloadButton.setVisibility(View.GONE);
				holder.rightIcon.setVisibility(View.GONE);
				holder.removeButton.setVisibility(View.VISIBLE);
				holder.dragDropIcon.setVisibility(View.VISIBLE);
			}

			return v;
		}

		private class ViewHolder {
			View container;
			View thumb;
			TextView title;
			View downloadButton;
			View rightIcon;
			View dragDropIcon;
			View removeButton;
			View cancelButton;
			ProgressBar progressBar;
		}
	}

	/**
	 * Both the per-category and the all-categories download-complete actions reach the receiver.
	 */
	private IntentFilter createFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(SyncActions.ACTION_EACH_STICKER_DOWNLOAD_COMPLETE);
		intentFilter.addAction(SyncActions.ACTION_ALL_STICKER_DOWNLOAD_COMPLETE);
		return intentFilter;
	}

	private void readMode() {
		Intent intent = getIntent();
		if (intent != null) {
			mode = (Mode) intent.getSerializableExtra(EXTRA_MANAGEMENT_TYPE);
		}
	}

	private void findViews() {
		listView = (DragAndDropListView) findViewById(R.id.setting_sticker_mg_listview);
		reorderHint = (TextView) findViewById(R.id.setting_sticker_reorder_hint);

		backButton = findClickableView(R.id.setting_back, clickListener);
		editButton = (Button) findClickableView(R.id.setting_sticker_edit_button, clickListener);

		if (mode == Mode.VIEW) {
			editButton.setVisibility(View.VISIBLE);
			reorderHint.setVisibility(View.GONE);
		} else {
			editButton.setVisibility(View.GONE);
			reorderHint.setVisibility(View.VISIBLE);
		}
	}

	private boolean hasDownloaded() {
		boolean hasDownloaded = false;
		// Returns true once any category is complete; an empty list gives false, which hides the
		// edit button.
		for (StickerCategory category : stickers) {
			if (category.isComplete()) {
				hasDownloaded = true;
				break;
			}
		}
		return hasDownloaded;
	}

	private void updateOrder() {
		// Sort orders are 1-based list positions: a list of A, C, B becomes A=1, C=2, B=3.
		for (int i = 0; i < stickers.size(); i++) {
			StickerCategory category = stickers.get(i);
			category.setSortOrder(i + 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the detail screen returns OK, setMode(VIEW) reloads the categories so download
		// changes show up.
		if (resultCode == RESULT_OK) { // Edit ÌôîÎ©¥Ïù¥ OK ÏùºÍ≤ΩÏö∞ Î¶¨ÌîÑÎ†àÏãú
			if (requestCode == SettingStickerMgEditActivity.REQUEST_CODE_EDIT) {
				setMode(Mode.VIEW);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back in EDIT saves a pending reorder and returns to VIEW; it does nothing mid-drag.
		if (mode == Mode.EDIT) {
			if (!listView.isDragging()) {
				saveChangedOrder();
				editButton.setVisibility(View.VISIBLE);
				setMode(Mode.VIEW);
			}
		} else {
			closeActivity();
		}
	}

	private void closeActivity() {
		finish();
		// Passing 0 for both animations closes the screen without a transition.
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_sticker_management);

		// readMode must come first because findViews uses mode, and setMode needs the views that
		// findViews assigns.
		readMode();
		findViews();
		setMode(mode);

		// ÏóÖÎç∞Ïù¥Ìä∏ flag Ï¥àÍ∏∞Ìôî
		stickerManager.saveUpdateFlag(false);

		// listener Îì±Î°ù
		LocalBroadcastManager.getInstance(this).registerReceiver(
				stickerReceiver, createFilter());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows open the detail screen only in VIEW mode; in EDIT, taps are left to the
		// drag-and-drop list.
		if (mode != Mode.EDIT) {
			StickerCategory category = adapter.getItem(position);
			Intent intent = new Intent(this, SettingStickerMgEditActivity.class);
			intent.putExtra(SettingStickerMgEditActivity.EXTRA_CATEGORY_ID,
					category.getCategoryId());
			startActivityForResult(intent,
					SettingStickerMgEditActivity.REQUEST_CODE_EDIT);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver that onCreate registered, so no broadcasts reach the destroyed
		// activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				stickerReceiver);
		super.onDestroy();
	}

}
