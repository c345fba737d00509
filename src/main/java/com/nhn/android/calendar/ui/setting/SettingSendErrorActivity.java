/*
 * Settings screen where the user writes an error report and can pick an image to attach, then
 * sends the report through ErrorReporter. Picking an image starts a content chooser with request
 * code 0; onActivityResult builds a thumbnail, shows it, and reads the file name and size from
 * MediaStore. Sending first checks the network, then shows a progress dialog and passes the
 * message with a callback to ErrorReporter. It then clears the message, attachPath and attachment
 * UI. The callback hides the progress dialog and finishes the activity on success or failure.
 * progressDialog and attachPath are fields shared between these handlers.
 */
package com.nhn.android.calendar.ui.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.calendar.CalendarApp;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.ui.util.ToastUtil;
import com.nhn.android.calendar.util.ErrorReporter;
import com.nhn.android.calendar.util.NetworkUtils;
import com.nhn.android.works.calendar.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SettingSendErrorActivity extends BaseActivity implements View.OnClickListener {

    public static final String SETTING_SEND_ERROR_FRAGMENT = "setting_send_error_fragment";

    private final int baseValue            = 0;
    private final double kilobyte          = 1024.0;
    /**
     * Thumbnail edge in dp; loadThumbnail multiplies it by screen density, e.g. 38.67 × 2.0 =
     * 77.34, truncated to 77 px.
     */
    private final double thumbnailSize     = 38.67;

    /**
     * Parsed in the constructor from a stored setting, which must hold an integer string or
     * construction throws NumberFormatException.
     */
    private int attachLimit;
    private String attachPath;

    private EditText messageInput;
    private ImageView attachImage;
    Button sendButton;

    private ProgressDialog progressDialog;
    private CalendarPrefs preferences = new CalendarPrefs();

    /**
     * 화면이 만들어질때  Limit 카운트를 가져옵니다.
     */
    public SettingSendErrorActivity() {
        attachLimit = Integer.parseInt(preferences.getSetting(CalendarPrefs.COUNT_SEND_MIGRATION_DB));
    }

    // MediaStore에서 이미지 정보를 가져옴
    private void showAttachmentInfo(Uri imageUri) {
        // Asks only for the file path and byte size; a null cursor returns and leaves the labels
        // unchanged.
        Cursor cursor = MediaStore.Images.Media.query(getContentResolver(), imageUri, new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE });
        if (cursor != null) {
            cursor.moveToFirst();
        } else {
            return;
        }

        attachPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

        if (attachPath != null) {
            // The label shows the last path segment; the size is bytes divided by 1024.0, e.g.
            // 51200 bytes is passed as 50.0 to attachment_size_format.
            String name = new File(attachPath).getName();

            // MediaStore에서 얻을수 있는 Byte를 KB
            double size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)) / kilobyte;

            ((TextView) findViewById(R.id.setting_send_error_image_label)).setText(name);
            ((TextView) findViewById(R.id.setting_send_error_image_size)).setText(String.format(getString(R.string.attachment_size_format), size));
        }
    }

    /**
     * Only bitmap drawables are recycled, and a recycled bitmap can no longer be drawn, so this
     * runs only from onDestroy.
     */
    private void recycleImage(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
            bitmap.recycle();
        }
    }

    /**
     * GONE, unlike INVISIBLE, also removes the container from layout.
     */
    private void setAttachVisible(boolean visibility) {
        int index;
        if (visibility) {
            index = View.VISIBLE;
        } else {
            index = View.GONE;
        }
        findViewById(R.id.setting_send_error_attach_container).setVisibility(index);
    }

    /**
     * Decodes the full image, then center-crops it to a density-scaled square; on either exception
     * it shows a toast and returns null, which makes onActivityResult skip the attachment.
     */
    private Bitmap loadThumbnail(Uri imageUri) {
        float authorizedRatio = getResources().getDisplayMetrics().density;
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, (int)(thumbnailSize * authorizedRatio), (int)(thumbnailSize * authorizedRatio));
        } catch (FileNotFoundException e) {
            ToastUtil.showToast(this, getString(R.string.error_report_attach_not_available), Toast.LENGTH_SHORT);
        } catch (IOException e) {
            ToastUtil.showToast(this, getString(R.string.error_report_attach_not_available), Toast.LENGTH_SHORT);
        }
        return bitmap;
    }

    // MiGration DB 전송 제한(조건)
    private boolean isMigrationDbSendAllowed() {
        return (CalendarApp.isLimitedService() && attachLimit > baseValue) || !CalendarApp.isLimitedService();
    }

    // Progress Show
    private void showProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.error_report_progress_message));
        progressDialog.show();
    }

    // Progress Hide
    private void hideProgress() {
        // The null and isShowing checks make a second call, e.g. from the callback after onClick,
        // do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // 첨부된 이미지를 새로고침함
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without result data there is no image Uri, so nothing changes.
        if (data == null) {
            return;
        }

        // Request code 0 matches the chooser started in onClick; the attachment UI is updated only
        // when a thumbnail was decoded.
        if (requestCode == 0) {
            Uri imageUri = data.getData();
            Bitmap bitmap = loadThumbnail(imageUri);

            if (bitmap != null) {
                setAttachVisible(true);
                showAttachmentInfo(imageUri);
                attachImage.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onClick(View view) {
        final int viewId = view.getId();

        // 뒤로가기
        if (viewId == R.id.setting_back) {
            finish();
        // 보내기
        } else if (viewId == sendButton.getId()) {
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtil.showToast(this, getString(R.string.send_error_report_fail), Toast.LENGTH_SHORT);
            } else {
                showProgress();
                // SendErrorCallback hides the dialog and finishes the activity when ErrorReporter
                // reports success or failure.
                ErrorReporter.send(messageInput.getText().toString(), new SendErrorCallback(this));

                // 보낸 후에 Message, attach Path 를 초기화.
                messageInput.setText("");
                attachPath = null;

                // attach UI를 삭제함
                setAttachVisible(false);

                hideProgress();
            }
        // 이미지 첨부
        } else if (viewId == R.id.setting_send_error_attach_button) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            // The result comes back through onActivityResult with this request code 0.
            startActivityForResult(intent, 0);
        // 이미지 삭제
        } else if (viewId == R.id.setting_send_error_image_delete) {
            // Only hides the container; attachPath and the shown thumbnail are left as they were.
            setAttachVisible(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_send_error);

        messageInput = (EditText) findViewById(R.id.setting_send_error_input);
        sendButton   = (Button) findViewById(R.id.setting_send_error_button);
        attachImage  = (ImageView) findViewById(R.id.setting_send_error_attach_image);

        messageInput.addTextChangedListener(new SendErrorTextWatcher(this));

        findClickableView(R.id.setting_back, this);
        findClickableView(R.id.setting_send_error_attach_button, this);
        findClickableView(R.id.setting_send_error_image_delete, this);
        // The send button is registered and matched in onClick by its view id, like the other
        // controls.
        findClickableView(sendButton.getId(), this);
    }

    @Override
    protected void onDestroy() {
        recycleImage(attachImage);
        super.onDestroy();
    }

    /**
     * A non-static inner class, so it can call the activity's hideProgress and finish; both
     * outcomes run the parent handling first, then close the screen.
     */
    private class SendErrorCallback extends ErrorReporter.ErrorReportCallback {
        public SendErrorCallback(Context c) {
            super(c);
        }

        @Override
        public void onSuccess() {
            super.onSuccess();
            hideProgress();
            finish();
        }

        @Override
        public void onFailure() {
            super.onFailure();
            hideProgress();
            finish();
        }
    }
}
