/*
 * Shows one sticker category, named by an intent extra, with a preview, title, info and
 * description, plus download and cancel controls. onCreate looks the category up in
 * StickerManager. It shows the detail pane if the category is complete or the network is
 * connected, and a network-unavailable pane otherwise. Download and cancel tasks run on a
 * single-thread executor, while setDownloading and refreshProgress keep buttons and progress in
 * step with the category's state. Leaving through back returns RESULT_OK, which makes the
 * management screen reload its list.
 */
package com.nhn.android.calendar.ui.setting;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sticker.data.StickerCategory;
import com.nhn.android.calendar.sticker.data.StickerCategory.DownloadState;
import com.nhn.android.calendar.sync3.ActionReceiver;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.NetworkUtils;
import com.nhn.android.works.calendar.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SettingStickerMgEditActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The management screen matches this code in onActivityResult and reloads its list on
	 * RESULT_OK.
	 */
	public static final int REQUEST_CODE_EDIT = 1000;
	public static final String EXTRA_CATEGORY_ID = "extra_selected_category_id";

	private View networkUnavailableContainer;
	private View detailContainer;
	private View downloadButton; // TODO Î¶¨ÏÜåÏä§ Î≥ÄÍ≤ΩÏãú Button ÏúºÎ°ú Î≥ÄÍ≤Ω
	private View cancelButton;
	private View representView;
	private ImageView previewImage;
	private TextView titleView;
	private TextView infoView;
	private TextView descView;
	private ProgressBar progressBar;
	private TextView progressStateView;
	private String categoryId = "";
	StickerCategory sticker;
	StickerManager stickerManager = StickerManager.getInstance();
	/**
	 * Last maximum given to the progress bar, taken from the category's getCount() in
	 * refreshProgress.
	 */
	int maxProgress = 0;
	private ActionReceiver stickerReceiver = new StickerMgEditListener(this);
	private ExecutorService executor = Executors.newSingleThreadExecutor();

	private void findViews() {
		networkUnavailableContainer = findViewById(R.id.setting_sticker_edit_network_not_available_container);
		detailContainer = findViewById(R.id.setting_sticker_edit_detail_container);
		representView = findViewById(R.id.setting_sticker_edit_represent);
		titleView = (TextView) findViewById(R.id.setting_sticker_edit_title);
		infoView = (TextView) findViewById(R.id.setting_sticker_edit_info);
		descView = (TextView) findViewById(R.id.setting_sticker_edit_desc);
		progressBar = (ProgressBar) findViewById(R.id.setting_sticker_edit_download_progress);
		progressStateView = (TextView) findViewById(R.id.setting_sticker_edit_download_progress_state);
		previewImage = (ImageView) findViewById(R.id.setting_sticker_edit_preview);

		findClickableView(R.id.setting_back, this);
		downloadButton = findClickableView(R.id.setting_sticker_edit_download,
				this);
		cancelButton = findClickableView(
				R.id.setting_sticker_edit_download_cancel, this);
	}

	private void readCategoryId() {
		Intent intent = getIntent();
		if (intent != null) {
			categoryId = intent.getExtras().getString(EXTRA_CATEGORY_ID);
		}

		// A missing or empty id ends the screen with RESULT_CANCELED.
		if (TextUtils.isEmpty(categoryId)) {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Returning OK makes the management screen refresh its list.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == R.id.setting_back) {
			setResult(RESULT_OK);
			finish();
		} else if (viewId == downloadButton.getId()) {
			if (!NetworkUtils.isNetworkConnected(this)) {
				ToastUtil
						.showToast(this,
								getString(R.string.sticker_download_only_network_available),
								Toast.LENGTH_SHORT);
				return;
			}

			// The bar is set from the current progress before it is shown, so it does not start
			// from a stale value.
			refreshProgress();
			setDownloading(true);
			executor.execute(new StickerMgEditDownloadTask(this));
		}

		// Cancel hides the progress controls first, marks the category CANCEL, then queues the
		// cancel task.
		if (viewId == cancelButton.getId()) {
			setDownloading(false);
			sticker.setState(DownloadState.CANCEL);
			executor.execute(new StickerMgEditCancelTask(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_sticker_mg_edit);

		readCategoryId();
		findViews();
		sticker = stickerManager.getCategory(categoryId);

		// A downloaded category can be viewed offline; one that is not downloaded needs a
		// connection to show details.
		boolean showDetail = sticker.isComplete()
				|| NetworkUtils.isNetworkConnected(this);

		showDetailPane(showDetail);

		if (showDetail) {

			previewImage.setImageBitmap(createPreviewBitmap());
			representView.setBackgroundResource(StickerCategory.getThumbnailResId(sticker
							.getCategoryId()));
			titleView.setText(sticker.getTitle());

			// 6Í∞ú(Ï¥ù ?MB)
			infoView.setText(String.format(
					getString(R.string.sticker_download_info), sticker.getCount(),
					sticker.getTotalSize()));
			descView.setText(sticker.getSubtitle());

			// listener Îì±Î°ù
			LocalBroadcastManager.getInstance(this).registerReceiver(
					stickerReceiver, createFilter());

			// Reopening during a download restores the progress controls with the current
			// progress.
			if (sticker.isDownloading()) {
				downloadButton.setVisibility(View.GONE);
				setDownloading(true);
				refreshProgress();
			} else if (sticker.isComplete()) {
				downloadButton.setVisibility(View.GONE);
			}
		}
	}

	private Bitmap createPreviewBitmap() {
		int resId = StickerCategory.getPreviewResId(sticker.getCategoryId());
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);

		// The bitmap is scaled to screen width, keeping its aspect ratio: on a 1080-wide screen, a
		// 540x300 bitmap gives scale 2.0 and becomes 1080x600.
		float scale = (float) DisplayUtils.getScreenWidth()
				/ bitmap.getWidth();

		return Bitmap
				.createScaledBitmap(bitmap, DisplayUtils.getScreenWidth(),
						(int) (scale * bitmap.getHeight()), true);
	}

	void setDownloading(boolean downloading) {
		descView.setVisibility(downloading ? View.GONE : View.VISIBLE);
		downloadButton.setVisibility(downloading ? View.GONE : View.VISIBLE);
		cancelButton.setVisibility(downloading ? View.VISIBLE : View.GONE);
		progressBar.setVisibility(downloading ? View.VISIBLE : View.GONE);
		progressStateView.setVisibility(downloading ? View.VISIBLE : View.GONE);

		// A complete category never shows download or cancel, whatever the flag says.
		if (sticker.isComplete()) {
			downloadButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
		}
	}

	final void refreshProgress() {
		// The progress text is formatted from the current progress and the category count, for
		// example progress 2 of count 6.
		maxProgress = sticker.getCount();

		progressBar.setMax(maxProgress);
		progressBar.setProgress(sticker.getProgress());

		progressStateView.setText(String.format(
				getString(R.string.sticker_download_state),
				sticker.getProgress(), maxProgress));

	}

	private IntentFilter createFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction(SyncActions.ACTION_EACH_STICKER_DOWNLOAD_COMPLETE);
		intentFilter
				.addAction(SyncActions.ACTION_ALL_STICKER_DOWNLOAD_COMPLETE);
		return intentFilter;
	}

	/**
	 * Îã§Ïö¥Î°úÎìú ÏãúÏûëÌïúÎã§.
	 */
	final void startDownload() {
		// The state is set before the manager starts the download, so the category reads as
		// downloading from the start.
		sticker.setState(DownloadState.DOWNLOADING);
		stickerManager.downloadCategory(sticker);

	}

	private void showDetailPane(boolean show) {
		networkUnavailableContainer.setVisibility(show ? View.GONE : View.VISIBLE);
		detailContainer.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		// The preview bitmap is recycled and the drawable's callback cleared before the receiver
		// is unregistered.
		Drawable drawable = previewImage.getDrawable();
		if (drawable instanceof BitmapDrawable) {
			((BitmapDrawable) drawable).getBitmap().recycle();
		}
		if (drawable != null) {
			drawable.setCallback(null);
		}

		LocalBroadcastManager.getInstance(this).unregisterReceiver(
				stickerReceiver);
		super.onDestroy();
	}
}
