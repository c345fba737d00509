/*
 * Serves web page file-input requests by launching a picker, camera, camcorder or sound recorder
 * for a result, then passes the chosen Uri to the page's callback. onShowFileChooser stores an
 * array callback and uploadFile stores a single-Uri callback. Both pick a select method by looking
 * up the mime type in MEDIA_TYPE_MAP and calling it by reflection with the capture source. The
 * host must forward its activity results to onResult, which uses the camera photo file when no
 * data Uri came back. mCameraFilePath and mCaughtActivityNotFoundException carry state from launch
 * to result.
 */
package com.nhn.android.inappwebview.plugins;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.app.Fragment;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.nhn.webkit.FileChooserParams;
import com.nhn.webkit.WebView;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class InAppFileUploader {
    /**
     * Request code for every launch; onResult answers the callbacks only for this code.
     */
    private static final int FILECHOOSER_RESULT_CODE = 128;

    /**
     * Key of a "capture=value" parameter inside an accept string.
     */
    static final String MEDIA_SOURCE_KEY = "capture";
    static final String MEDIA_SOURCE_FILE = "filesystem";
    static final String MEDIA_SOURCE_CAMERA = "camera";
    static final String MEDIA_SOURCE_CAM = "camcorder";
    static final String MEDIA_SOURCE_MIC = "microphone";

    /**
     * Maps a mime type to the name of a select method. Each name must match a declared method
     * taking (String, String), because uploadFile finds it by reflection.
     */
    static Map<String, String> MEDIA_TYPE_MAP = new HashMap<String, String>();

    Context mContext = null;
    Fragment mFragment = null;

    /**
     * Path the camera was asked to write its photo to; every createCameraIntent call replaces it,
     * and onResult clears it.
     */
    String mCameraFilePath = null;

    ValueCallback<Uri> mUploadMsg = null;
    /**
     * Only one callback is answered per result, and the single-Uri one is checked first.
     */
    ValueCallback<Uri[]> mUploadMsgs = null;

    /**
     * Set when the first launch found no activity and the fallback chooser was started instead.
     */
    boolean mCaughtActivityNotFoundException = false;

    static {
        MEDIA_TYPE_MAP.put("*/*", "selectAll");
        MEDIA_TYPE_MAP.put("image/*", "selectImage");
        MEDIA_TYPE_MAP.put("video/*", "selectVideo");
        MEDIA_TYPE_MAP.put("audio/*", "selectAudio");
    }

    public InAppFileUploader(Context context) {
        this.mContext = context;
    }

    /**
     * With a fragment, the result comes back through that fragment instead of the activity.
     */
    public InAppFileUploader(Context context, Fragment fragment) {
        this.mFragment = fragment;
        this.mContext = context;
    }

    /**
     * Each call creates a new timestamped jpg path under DCIM/browser-photos, such as
     * "browser-photos/<millis>.jpg", and grants the camera read and write access to it.
     */
    @SuppressLint("NewApi")
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();
        mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        // a file:// uri may not leave the app (API 24+), the camera gets it through the file provider
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext,
                mContext.getPackageName() + ".inappwebview.fileprovider", new File(mCameraFilePath)));
        cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

        return cameraIntent;
    }

    /**
     * The given intents become extra choices in a system chooser titled "Select File"; callers add
     * the main EXTRA_INTENT themselves.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "Select File");

        return chooser;
    }

    private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // actions including the camera, camcorder and sound
        // recorder where available.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        // Building the camera intent here also resets mCameraFilePath, so a later result with no
        // data Uri can pick up the photo if it exists.
        Intent chooser = createChooserIntent(createCameraIntent(), (new Intent(MediaStore.ACTION_VIDEO_CAPTURE)),
                (new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION)));
        chooser.putExtra(Intent.EXTRA_INTENT, i);

        return chooser;
    }

    private Intent createOpenableIntent(String type) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(type);

        return i;
    }

    /**
     * Asks the media scanner to index the camera photo file, when it exists, so the media store
     * lists it.
     */
    private void rescanMediaFiles(Uri item) {
        File imageFile = new File(mCameraFilePath);
        if (imageFile.exists()) {
            // media scanning
            Uri contentUri = Uri.fromFile(imageFile);
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
        }
    }

    /**
     * Launches through the fragment if one is set, else through the context cast to Activity. If
     * no app can handle the intent, it marks the fallback and opens the default chooser from the
     * activity, and shows a toast if that fails too.
     */
    private void startActivity(Intent intent) {
        try {
            if (mFragment != null) {
                mFragment.startActivityForResult(intent, FILECHOOSER_RESULT_CODE);
            } else {
                ((Activity) mContext).startActivityForResult(intent, FILECHOOSER_RESULT_CODE);
            }
        } catch (ActivityNotFoundException e) {
            // No installed app was able to handle the intent that
            // we sent, so fallback to the default file chooser.
            mCaughtActivityNotFoundException = true;
            try {
                ((Activity) mContext).startActivityForResult(createDefaultOpenableIntent(), FILECHOOSER_RESULT_CODE);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(mContext, "Error! Failed to upload file.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the context, fragment and single-Uri callback and clears the fallback flag.
     */
    public void finish() {
        mContext = null;
        mFragment = null;

        mUploadMsg = null;
        mCaughtActivityNotFoundException = false;
    }

    /**
     * 파일 선택 결과를 처리하기 위한 함수이다.
     */
    @SuppressLint("NewApi")
    public void onResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_CANCELED && mCaughtActivityNotFoundException) {
            // Cancelled after the ActivityNotFoundException fallback:
            // we don't want to file select in this case.
            mCaughtActivityNotFoundException = false;
            mCameraFilePath = null;
        } else if (requestCode == FILECHOOSER_RESULT_CODE && (mUploadMsg != null || mUploadMsgs != null)) {
            // A data Uri is taken only for RESULT_OK with a non-null intent; anything else starts
            // as null.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            // A capture written to EXTRA_OUTPUT may return no data Uri, so the requested photo
            // file is used if it exists. A cancelled capture leaves no file, so the result stays
            // null.
            if (mCameraFilePath != null && result == null) {
                boolean fileRet = new File(mCameraFilePath).exists();
                if (fileRet) {
                    result = Uri.fromFile(new File(mCameraFilePath));
                    rescanMediaFiles(result);
                }

            }
            mCameraFilePath = null;
            // Each callback is set to null after it is answered, so the page is answered once per
            // request.
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(result);
                mUploadMsg = null;
            } else if (mUploadMsgs != null) {
                if (result != null) {
                    mUploadMsgs.onReceiveValue(new Uri[] { result });
                } else {
                    // Passing null tells the page that nothing was chosen.
                    mUploadMsgs.onReceiveValue(null);
                }
                mUploadMsgs = null;
            }

            mCaughtActivityNotFoundException = false;
        }
    }

    /**
     * Only the first accept type is used, so getAcceptTypes must return null or a non-empty array.
     * With capture enabled, the type's prefix picks the source: image gives camera, video gives
     * camcorder, audio gives microphone, and anything else gives filesystem. For example,
     * "image/png" has no map entry and falls to selectAll even with capture enabled. Returns true
     * in every case.
     */
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
        String accept = "*/*";
        mUploadMsgs = uploadMsg;
        if (fileChooserParams.isCaptureEnabled()) {

            String[] s = fileChooserParams.getAcceptTypes();
            accept = s == null ? accept : s[0];
            String mediaSourceKey = MEDIA_SOURCE_FILE;

            if (accept.startsWith("image")) {
                mediaSourceKey = MEDIA_SOURCE_CAMERA;
            } else if (accept.startsWith("video")) {
                mediaSourceKey = MEDIA_SOURCE_CAM;
            } else if (accept.startsWith("audio")) {
                mediaSourceKey = MEDIA_SOURCE_MIC;
            }
            uploadFile(null, accept, mediaSourceKey);
        } else {
            String[] s = fileChooserParams.getAcceptTypes();
            accept = s == null ? accept : s[0];
            uploadFile(null, accept, null);
        }

        return true;
    }

    /**
     * Ignores both arguments and opens the default chooser for any type.
     */
    void selectAll(@SuppressWarnings("unused") String accept, @SuppressWarnings("unused") String capture) {
        startActivity(createDefaultOpenableIntent());
    }

    /**
     * With capture "microphone" the recorder starts directly. Otherwise the recorder becomes an
     * extra choice in a chooser whose main intent picks content of the accept type.
     */
    void selectAudio(String accept, String capture) {
        Intent i = new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
        if (capture == null || !capture.equals(MEDIA_SOURCE_MIC)) {
            i = createChooserIntent(i);
            i.putExtra(Intent.EXTRA_INTENT, createOpenableIntent(accept));
        }
        startActivity(i);
    }

    /**
     * Works like selectAudio with the camera and the "camera" source. createCameraIntent runs even
     * when the chooser is shown, so mCameraFilePath is set either way.
     */
    void selectImage(String accept, String capture) {
        Intent i = createCameraIntent();
        if (capture == null || !capture.equals(MEDIA_SOURCE_CAMERA)) {
            i = createChooserIntent(i);
            i.putExtra(Intent.EXTRA_INTENT, createOpenableIntent(accept));
        }
        startActivity(i);
    }

    /**
     * Works like selectAudio with the video recorder and the "camcorder" source.
     */
    void selectVideo(String accept, String capture) {
        Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (capture == null || !capture.equals(MEDIA_SOURCE_CAM)) {
            i = createChooserIntent(i);
            i.putExtra(Intent.EXTRA_INTENT, createOpenableIntent(accept));
        }
        startActivity(i);
    }

    /**
     * 파일 선택 창을 띄우기 위해 카메라를 사실 것인지 등을 사용자가 결정 해주는 루틴이다.
     * 
     * @param uploadMsg
     *            callback function
     * @param acceptType
     *            팝업에서 처리 가능한 mime type
     * @param capture
     *            미디어 소스 (camera, camcorder, microphone, filesystem)
     */
    public void uploadFile(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // When both accept type and capture are null, it opens a plain picker for any file type.
        if (acceptType == null && capture == null) {
            // file upload action
            mUploadMsg = uploadMsg;

            Intent i = createOpenableIntent("*/*");
            startActivity(Intent.createChooser(i, "Select File"));
        } else {
            // media ( camera / image / audio ) upload action
            String accept = acceptType;
            if (accept == null || accept.trim().length() == 0) {
                accept = "*/*";
            }

            String acceptTypes[] = accept.split(";");
            String type = acceptTypes[0];
            String mediaSource = capture;
            if (mediaSource == null || mediaSource.length() <= 0) {
                mediaSource = MEDIA_SOURCE_FILE;
            }

            if (capture != null && capture.equals(MEDIA_SOURCE_FILE)) {
                for (String at : acceptTypes) {
                    String hm[] = at.split("=");
                    if (hm.length == 2 && MEDIA_SOURCE_KEY.equals(hm[0])) {
                        // mime type has { key = value } pairs
                        mediaSource = hm[1];
                    }
                }
            }

            // Types not in the map go to selectAll. A failed reflective call is printed, and
            // nothing is launched.
            String methodName = MEDIA_TYPE_MAP.get(type);
            if (methodName != null) {
                try {
                    Method m = getClass().getDeclaredMethod(methodName, new Class[] { String.class, String.class });
                    m.invoke(this, new Object[] { type, mediaSource });
                } catch (Exception e) {
                    // Shouldn't catch
                    e.printStackTrace();
                }
            } else {
                selectAll(type, mediaSource);
            }
            // The callback is stored after the launch call returns, which is before any result
            // arrives. From onShowFileChooser this is null, so only mUploadMsgs gets answered.
            mUploadMsg = uploadMsg;
        }
    }

    /**
     * Interface with the same two entry points, for a host that forwards file-input requests to an
     * uploader.
     */
    public interface FileChooserListener {
        public void uploadFile(ValueCallback<Uri> uploadMsg, String acceptType, String capture);

        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams);
    }

}
