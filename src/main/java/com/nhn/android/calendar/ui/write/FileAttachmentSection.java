/*
 * Lists an event's attachments as rows inside a stub layer; image attachments also start a
 * thumbnail load that ThumbnailLoadCallback applies. A tap on a row's download button sends stats,
 * then asks BasePermissionActivity for storage permission with a FileDownloadCallback, which calls
 * openFile. openFile opens a file that is already downloaded, or starts a download keyed by event
 * id and row position and shows a spinner. As an Observer, update receives download success or
 * failure broadcasts, restores the row, and on success calls openFile again to open the file. Row
 * index, list position and button tag must all match the same files entry.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.model.Attachment;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.download.FileDownloadManager;
import com.nhn.android.calendar.download.ImageDownloadTask;
import com.nhn.android.calendar.n.ErrorCode;
import com.nhn.android.calendar.event.AttachmentType;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.permission.BasePermissionActivity;
import com.nhn.android.calendar.permission.PermissionType;
import com.nhn.android.calendar.sync3.SyncActions;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

public class FileAttachmentSection extends AbstractWriteController implements Observer {
    private static final String IMAGE_TYPE = "image/*";
    private static final String HWP_EXTENSION = "hwp";
    private static final String HTTPS_PREFIX = "https://";
    private static final String HTTP_PREFIX = "http://";
    private static final String TEXT_PLAIN_TYPE = "text/plain";
    /**
     * The attachment URL is URL-encoded and appended after the url parameter to form the address
     * that the viewer opens.
     */
    private static final String VIEWER_URL_PREFIX = HTTP_PREFIX + CalendarApp.getEnvironment().getViewerHost() + "/viewer.nhn?sourceId=calendar_naver&url=";

    private ViewGroup itemContainer;
    private EventBundle eventBundle;

    /**
     * Replaced by the event's attachment list in bindSchedule. Its indexes are the row positions
     * used by openFile, showLoading and update.
     */
    private ArrayList<Attachment> files = new ArrayList<Attachment>();

    public FileAttachmentSection(Context context, Activity activity, WriteHost host, WriteModeHolder modeHolder) {
        super(context, activity, host, modeHolder);
    }

    /**
     * Swaps the row's download button for a spinning loading image. Clearing first makes a
     * repeated call restart the rotation.
     */
    private void showLoading(int position) {
        ViewGroup itemLayer = (ViewGroup) itemContainer.getChildAt(position);
        itemLayer.findViewById(R.id.write_file_item_download).setVisibility(View.INVISIBLE);

        ImageView loadingView = (ImageView) itemLayer.findViewById(R.id.write_file_item_loading);
        loadingView.setVisibility(View.VISIBLE);

        Animation loadingAnimation = AnimationUtils.loadAnimation(context, com.nhn.android.welogin.R.anim.rotate_loading);
        loadingView.clearAnimation();
        loadingView.startAnimation(loadingAnimation);
    }

    /**
     * The activity must be a BasePermissionActivity, or the cast throws ClassCastException. The
     * callback keeps v and position so that openFile gets the same arguments once it runs.
     */
    private void requestDownload(View v, int position) {
        FileDownloadCallback callback = new FileDownloadCallback(this, v, position);
        ((BasePermissionActivity) activity).ensurePermissions(callback, PermissionType.STORAGE);
    }

    /**
     * Recycles only bitmap-backed drawables. A recycled bitmap can no longer be drawn, so this
     * suits only views that are going away.
     */
    private void recycleImage(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                bitmapDrawable.getBitmap().recycle();
            }
        }
    }

    /**
     * Has two paths. A downloaded file is opened. A file that is not yet downloaded has its
     * download started, and its completion comes back through update, which calls this method
     * again with a null view.
     */
    final void openFile(View v, int position) {
        Attachment attachment = files.get(position);


        if (FileDownloadManager.isDownloaded(attachment)) {
            File file = FileDownloadManager.getExternalFile(attachment);
            if (attachment.fileType == AttachmentType.FILE || attachment.fileType == AttachmentType.IMAGE) {
                String type = (attachment.fileType == AttachmentType.FILE) ? TEXT_PLAIN_TYPE : IMAGE_TYPE;

                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), type);
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtil.showToast(context, ErrorCode.UNSUPPORTED_FILE.getMessage(), Toast.LENGTH_LONG);
                }
            } else {
                // Takes the text after the last dot, lower-cased; for example, "plan.HWP" gives
                // "hwp". A name with no dot gives lastIndexOf -1, so the whole name is treated as
                // the extension.
                String fileExt = attachment.fileName.substring(attachment.fileName.lastIndexOf(".") + 1, attachment.fileName.length()).toLowerCase(
                        Locale.getDefault());

                if (HWP_EXTENSION.equalsIgnoreCase(fileExt)) {
                    // Moves the URL to http before encoding, then opens the viewer address in an
                    // ACTION_VIEW intent.
                    String originUrl = attachment.fileUrl.replaceAll(HTTPS_PREFIX, HTTP_PREFIX);
                    String encodedUrl = URLEncoder.encode(originUrl);
                    String viewerUrl = VIEWER_URL_PREFIX + encodedUrl;

                    Intent hwpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(viewerUrl));
                    context.startActivity(hwpIntent);
                } else {
                    ToastUtil.showToast(context, ErrorCode.UNSUPPORTED_FILE.getMessage(), Toast.LENGTH_LONG);
                }
            }
        } else {
            if (FileDownloadManager.canStartDownload()) {
                // The download is keyed by the event's localId and the row position, which update
                // later compares with the scheduleId and fileNo extras.
                FileDownloadManager.download(attachment, eventBundle.getSchedule().localId, position);
                // update passes a null view, so no spinner is started for a call that comes from a
                // finished download.
                if (v != null) {
                    showLoading(position);
                }
            } else {
                ToastUtil.showToast(context, ErrorCode.CANNOT_DOWNLOAD_FILE.getMessage(), Toast.LENGTH_LONG);
            }
        }
    }

    protected ViewGroup getEditLayer() {
        return null;
    }

    @Override
    protected void bindSchedule(EventBundle eventBundle) {
        // Does nothing unless the schedule has includeFile set. Only in that case are eventBundle
        // and itemContainer assigned.
        if (eventBundle.getSchedule().includeFile) {
            this.eventBundle = eventBundle;
            View stubView = host.inflateStub(R.id.write_file_stub);
            itemContainer = (ViewGroup) stubView.findViewById(R.id.write_file_list);
            files = eventBundle.getAttachments();
            int count = files.size();
            // The stub title is shown only when there are no attachments, for example when count
            // is 0.
            stubView.findViewById(R.id.write_file_stub_title).setVisibility(count > 0 ? View.GONE : View.VISIBLE);

            for (int i = 0; i < count; i++) {
                View itemLayout = LayoutInflater.from(context).inflate(R.layout.write_file_item, null);
                ViewGroup layer = (ViewGroup) itemLayout.findViewById(R.id.write_file_item_layer);

                TextView fileName = (TextView) layer.findViewById(R.id.write_file_item);
                fileName.setText(files.get(i).fileName);

                TextView downloadButton = (TextView) itemLayout.findViewById(R.id.write_file_item_download);
                // The download button is hidden for the Works or NCS service when
                // FunctionAuthChecker authorizes. Otherwise its tag holds the row index that
                // onClick reads.
                if ((CalendarApp.isWorksService() || CalendarApp.isNcsService()) && FunctionAuthChecker.isFunctionAuthorized()) {
                    downloadButton.setVisibility(View.GONE);
                } else {
                    downloadButton.setTag(i);
                    downloadButton.setOnClickListener(this);
                    downloadButton.setVisibility(View.VISIBLE);
                }
                Attachment attachment = files.get(i);
                // An image row starts its thumbnail download and, until ThumbnailLoadCallback gets
                // a bitmap, shows the placeholder text "image" with the image view hidden.
                if (attachment.fileType == AttachmentType.IMAGE) {
                    ImageView imageView = (ImageView) layer.findViewById(R.id.write_file_image_item);
                    new ImageDownloadTask(context, attachment, new ThumbnailLoadCallback(this, layer)).execute();
                    imageView.setVisibility(View.GONE);
                    fileName.setVisibility(View.VISIBLE);
                    fileName.setText("image");
                } else {
                    ImageView imageView = (ImageView) layer.findViewById(R.id.write_file_image_item);
                    imageView.setVisibility(View.GONE);
                    fileName.setVisibility(View.VISIBLE);
                }
                itemContainer.addView(layer);
            }
        }
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.write_file_item_download) {
            sendClickStats();
            // The tag is the Integer row index set in bindSchedule.
            requestDownload(v, (Integer) v.getTag());
        }
    }

    @Override
    protected void startEdit() {
        super.startEdit();
    }

    @Override
    protected void confirmEdit() {
        super.confirmEdit();
    }

    @Override
    protected void cancelEdit() {
        super.cancelEdit();
    }

    @Override
    protected void applyTheme() {

    }

    @Override
    protected Object getData() {
        return null;
    }

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected View createView() {
        return getEditLayer();
    }

    @Override
    protected void sendClickStats() {
        // Click stats are sent only for ALLDAY and GENERAL event types.
        if (this.host.getEventType() == EventType.ALLDAY ||
                this.host.getEventType() == EventType.GENERAL) {
            PWENclicksManager.getSharedInstance().sendData("scm.file");
        }
    }

    /**
     * Frees the thumbnail bitmaps of every row. Rows without a bitmap drawable are skipped by
     * recycleImage.
     */
    public void releaseImages() {
        if (itemContainer != null) {
            int length = itemContainer.getChildCount();

            for (int i = 0; i < length; i++) {
                itemContainer.getChildAt(i).findViewById(R.id.write_file_image_item);
                recycleImage((ImageView) itemContainer.getChildAt(i).findViewById(R.id.write_file_image_item));
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data != null && data instanceof Intent) {
            Intent intent = (Intent) data;
            String action = intent.getAction();

            if (action.equals(SyncActions.ACTION_FILE_DOWN_SUCCESS) || action.equals(SyncActions.ACTION_FILE_DOWN_FAIL)) {
                Bundle bundle = intent.getExtras();
                // only a download of this screen's event: other screens' sections hear it too
                if (bundle != null && eventBundle != null && bundle.getLong("scheduleId", -1) == eventBundle.getSchedule().localId
                        && bundle.containsKey("fileNo")) {
                    // fileNo is the position passed to FileDownloadManager.download, so it names
                    // the same row in itemContainer.
                    int fileNo = bundle.getInt("fileNo");
                    ViewGroup itemLayer = (ViewGroup) itemContainer.getChildAt(fileNo);
                    // Both success and failure put the download button back and stop the spinner
                    // that showLoading started.
                    itemLayer.findViewById(R.id.write_file_item_download).setVisibility(View.VISIBLE);
                    itemLayer.findViewById(R.id.write_file_item_loading).clearAnimation();
                    itemLayer.findViewById(R.id.write_file_item_loading).setVisibility(View.GONE);

                    if (action.equals(SyncActions.ACTION_FILE_DOWN_SUCCESS)) {
                        // On success the file now counts as downloaded, so openFile takes the open
                        // path instead of downloading again.
                        openFile(null, fileNo);
                    }
                }
            }
        }
    }
}
