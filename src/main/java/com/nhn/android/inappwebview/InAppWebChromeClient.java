package com.nhn.android.inappwebview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.nhn.android.inappwebview.listeners.OnGeoLocationAgreementListener;
import com.nhn.android.inappwebview.listeners.OnPopUpWindowListener;
import com.nhn.android.inappwebview.listeners.OnProgessChangedListener;
import com.nhn.android.inappwebview.listeners.OnReceivedPageInfoListener;
import com.nhn.android.inappwebview.listeners.OnScriptWindowListener;
import com.nhn.android.inappwebview.listeners.OnVideoCustomViewListener;
import com.nhn.android.inappwebview.plugins.InAppFileUploader;
import com.nhn.android.inappwebview.ui.DefaultWebVideoView;
import com.nhn.android.inappwebview.ui.DialogManager;
import com.nhn.android.log.Logger;
import com.nhn.android.searchserviceapi.R;
import com.nhn.android.system.SystemInfo;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * InAppWebAppWebChromeClinet의 기본 구현
 * 콜백 리스너를 그대로 전달한다.
 *
 */
@SuppressLint("NewApi")
public class InAppWebChromeClient extends WebChromeClient implements com.nhn.webkit.WebChromeClient
{
	/**
	 * Used only as the log tag here; the geolocation and console log calls pass their own literal
	 * tags instead.
	 */
	static final String TAG = "InAppWebChromeClient";
	public OnProgessChangedListener mProgessChangedListener = null; 
	public OnGeoLocationAgreementListener mGeoLocationAgreementListener = null;
	public OnReceivedPageInfoListener mReceivedPageInfoListener = null;
	public OnVideoCustomViewListener mVideoCustomViewListener = null;
	public OnScriptWindowListener mScriptWindowListener = null;
	public OnPopUpWindowListener mPopUpWindowListener = null;
	public Context mContext = null;
	public DialogManager mDialogManager = null;

	/**
	 * Only the latest geolocation request is held. A second prompt replaces the callback and
	 * origin of the first, so invokeGeoCallBack answers only the most recent one.
	 */
	public GeolocationPermissions.Callback mCallback;
	public String mOrigin;

	/**
	 * Assigned nowhere in this class; the fullscreen view is handed to a listener rather than kept
	 * here.
	 */
	private View mCustomView = null;
	/**
	 * Set only when no custom listener exists and the fullscreen view is a ViewGroup.
	 * onHideCustomView uses it as the fallback, so it must outlive the show call.
	 */
	public OnVideoCustomViewListener mDefaultVideoViewListener = null;
	com.nhn.webkit.WebChromeClient.CustomViewCallback mCustomVallCallback;
	
	/**
	 * Stays null until initChooseListener runs. Until then activityResult drops every result.
	 */
	InAppFileUploader mFileUploader = null;
	/**
	 * Either set from outside or built by initChooseListener. When null, every file chooser entry
	 * point does nothing.
	 */
	InAppFileUploader.FileChooserListener mFileChooseListener;

	public InAppWebChromeClient(Context context)
	{
		mContext = context;
	}

	/**
	 * A callback indicating a progress change in a web application. The progress is an 
	 * integer between 0 and 100.
	 * <br><br>
	 * In this implementation, the progress is passed to the OnProgessChangedListener.
	 * @param webView The WebView that initiated the callback.
	 * @param newProgress The current progress in the range 0 to 100.
	 * @see OnProgessChangedListener
	 */
	@Override
	public void onProgressChanged(WebView webView, int newProgress)
	{
		// The listener runs before the platform default, so it sees each progress value first.
		if (mProgessChangedListener != null)
		{
			mProgessChangedListener.onProgressChanged((com.nhn.webkit.WebView) webView, newProgress);
		}

		super.onProgressChanged(webView, newProgress);
	}

	/**
	 * A callback indicating a receive pageInfo the web application.
	 * <br><br>
	 * In this implementation, the icon is passed to the OnReceivedPageInfoListener.
	 */
	@Override
	public void onReceivedIcon(WebView webView, Bitmap icon)
	{
		if (mReceivedPageInfoListener != null)
		{
			mReceivedPageInfoListener.onReceivedIcon((com.nhn.webkit.WebView) webView, icon);
		}

		super.onReceivedIcon(webView, icon);
	}

	/**
	 * A callback indicating a receive pageInfo the web application.
	 * <br><br>
	 * In this implementation, the title is passed to the OnReceivedPageInfoListener.
	 * 
	 */
	@Override
	public void onReceivedTitle(WebView webView, String title)
	{
		if (mReceivedPageInfoListener != null)
		{
			mReceivedPageInfoListener.onReceivedTitle((com.nhn.webkit.WebView) webView, title);
		}

		super.onReceivedTitle(webView, title);
	}

	@Override
	public void onReceivedTouchIconUrl(WebView webView, String url, boolean precomposed)
	{
		if (mReceivedPageInfoListener != null)
		{
			mReceivedPageInfoListener.onReceivedTouchIconUrl((com.nhn.webkit.WebView) webView, url, precomposed);
		}

		super.onReceivedTouchIconUrl(webView, url, precomposed);
	}


	/**
	 * To fill the whole screen on rotating the play for HTML video.
	 * <br><br>
	 * In this implementation, the OnVideoCustomViewListener handles the view if it is set.
	 * Otherwise a DefaultWebVideoView is used when the view is a ViewGroup.
	 * @param view is View Content displayed in fullscreen
	 * @param callback Its invocation indicates that the view has been hidden from the screen.
	 */
	@Override
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
	{
		// Keeps the screen on during fullscreen playback unless the system reports it already does
		// so.
		if (!SystemInfo.isScreenOnWhilePlaying())
			view.setKeepScreenOn(true);

		if (mVideoCustomViewListener != null)
		{
			// Both outcomes of the listener are handled the same way. Once a listener is set, the
			// default video view is never used, even when the listener reports it did nothing.
			if(mVideoCustomViewListener.onShowCustomView(view, new InAppWebViewCompat.CustomViewCallbackEx(callback)))
			{
				// 사용자가 별도의 처리를 했다고 함.
			}
			else
			{
				// 사용자가 별도의 처리를 하지 않았다고 함.	
			}
		}
		else
		{
			// A view that is not a ViewGroup is not handled at all, and the callback is never
			// invoked by this class.
			if (view instanceof ViewGroup)
			{
				mDefaultVideoViewListener = new DefaultWebVideoView((ViewGroup) view);
				mDefaultVideoViewListener.onShowCustomView(view, new InAppWebViewCompat.CustomViewCallbackEx(callback));
			}
		}
	}
	
	public void onShowCustomView(View view, int orientation, WebChromeClient.CustomViewCallback callback)
	{
		if (!SystemInfo.isScreenOnWhilePlaying())
			view.setKeepScreenOn(true);

		if (mVideoCustomViewListener != null)
		{
			if(mVideoCustomViewListener.onShowCustomView(view, new InAppWebViewCompat.CustomViewCallbackEx(callback), orientation))
			{
				// 사용자가 별도의 처리를 했다고 함.
			}
			else
			{
				// 사용자가 별도의 처리를 하지 않았다고 함.	
			}
		}
		else
		{
			if (view instanceof ViewGroup)
			{
				mDefaultVideoViewListener = new DefaultWebVideoView((ViewGroup) view);
				// The default view is given no orientation, so that argument matters only when a
				// custom listener is set.
				mDefaultVideoViewListener.onShowCustomView(view, new InAppWebViewCompat.CustomViewCallbackEx(callback));
			}
		}
	}

	/**
	 * to Default Poster of HTML video.
	 * <br><br>
	 * In this implementation, the poster of the OnVideoCustomViewListener is returned if it is set,
	 * otherwise the default one.
	 */
	@Override
	public Bitmap getDefaultVideoPoster()
	{
		return mVideoCustomViewListener != null ? mVideoCustomViewListener.getDefaultVideoPoster() : super.getDefaultVideoPoster();
	}

	/**
	 * Hides the fullscreen video view.
	 * <br><br>
	 * In this implementation, the OnVideoCustomViewListener handles it if it is set,
	 * otherwise the default video view does.
	 */
	@Override
	public void onHideCustomView()
	{
		// A listener set after a default view was shown takes precedence, and the default view is
		// then never told to hide.
		if (mVideoCustomViewListener != null)
		{
			mVideoCustomViewListener.onHideCustomView();
		}
		else if (mDefaultVideoViewListener != null)
		{
			mDefaultVideoViewListener.onHideCustomView();
		}
	}

	/**
	 * Return the loading screen shown while a fullscreen video is loading.
	 * <br><br>
	 * In this implementation, the view of the OnVideoCustomViewListener is returned if it is set,
	 * otherwise the default one.
	 */
	@Override
	public View getVideoLoadingProgressView()
	{
		return mVideoCustomViewListener != null ? mVideoCustomViewListener.getVideoLoadingProgressView() : super.getVideoLoadingProgressView();
	}

	/**
	 * PopUp and script windows that present the logic down.
	 * <br><br>
	 * In this implementation, all the script calls the window's logic guide the OnScriptWindowListener 
	 * return value, to the popup window you can apply through the definition logic by defining the 
	 * callbacks from OnPopUpWindowListener.
	 */
	@Override
	public boolean onCreateWindow(WebView webView, boolean dialog, boolean userGesture, Message resultMsg)
	{
		// Without a popup listener the platform default decides whether a new window is created.
		return mPopUpWindowListener != null ? mPopUpWindowListener.onCreateWindow((com.nhn.webkit.WebView) webView, dialog, userGesture, resultMsg) : super.onCreateWindow(webView, dialog, userGesture,
				resultMsg);
	}

	@Override
	public void onCloseWindow(WebView webView)
	{
		// The platform default runs only when there is no listener, unlike the page info
		// callbacks, which always run both.
		if (mPopUpWindowListener != null)
		{
			mPopUpWindowListener.onCloseWindow((com.nhn.webkit.WebView) webView);
		}
		else
		{
			super.onCloseWindow(webView);
		}
	}

	/**
	 * PopUp and script windows that present the logic down.
	 * <br><br>
	 * In this implementation, all the script calls the window's logic guide the OnScriptWindowListener 
	 * return value, to the popup window you can apply through the definition logic by defining the 
	 * callbacks from OnPopUpWindowListener.
	 */
	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
	{
		// The value returned to WebView means the dialog was handled. When true, WebView shows
		// nothing itself and waits for the result to be confirmed or cancelled.
		boolean defaultAlert = false;
		if (mScriptWindowListener != null)
		{
			defaultAlert = mScriptWindowListener.onJsAlert((com.nhn.webkit.WebView) view, url, message, result);
		}
		else
		{
			// The cast requires the view to be a com.nhn.webkit.WebView. A plain
			// android.webkit.WebView makes this throw ClassCastException.
			if (((com.nhn.webkit.WebView) view).isCustomJSAlert())
			{
				final Context context = view.getContext();
				// Modal dialog windows are not allowed to be
				// shown if we are not attached to a context
				if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing())
				{
					// cancel the dialog if the context is not valid
					result.cancel();
					defaultAlert = true;
				}
				else
				{
					String title = this.getJsDialogTitle(context, url);
					// The resource id is turned into a string and parsed back into an int. The
					// button therefore receives the id itself, not localized text.
					String ok = R.string.js_dialog_ok + "";
					String cancel = R.string.js_dialog_cancel + "";

					AlertDialog.Builder dlg = new AlertDialog.Builder(context);
					dlg.setTitle(title);
					// Cancelling through the back key or an outside touch must still answer the
					// result, or the page stays blocked on the alert.
					dlg.setOnCancelListener(new CancelListener(result));
					dlg.setMessage(message);
					// The alert has only a positive button, so confirm and cancel are the only
					// ways the result is answered.
					dlg.setPositiveButton(Integer.parseInt(ok), new PositiveListener(result, null));
					dlg.show();

					defaultAlert = true;
				}
			}
			else
			{
				defaultAlert = super.onJsAlert(view, url, message, result);
			}
		}
		return defaultAlert;
	}

	/**
	 * PopUp and script windows that present the logic down.
	 * <br><br>
	 * In this implementation, all the script calls the window's logic guide the OnScriptWindowListener 
	 * return value, to the popup window you can apply through the definition logic by defining the 
	 * callbacks from OnPopUpWindowListener.
	 */
	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result)
	{
		boolean defaultAlert = false;

		if (mScriptWindowListener != null)
		{
			defaultAlert = mScriptWindowListener.onJsBeforeUnload((com.nhn.webkit.WebView) view, url, message, result);
		}
		else
		{
			if (((com.nhn.webkit.WebView) view).isCustomJSAlert())
			{
				
				final Context context = view.getContext();
				// Modal dialog windows are not allowed to be
				// shown if we are not attached to a context
				if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing())
				{
					// cancel the dialog if the context is not valid
					result.cancel();
					defaultAlert = true;
				}
				else
				{
					// Unlike the other dialogs, the title comes from a fixed resource instead of
					// the page URL, and the page message is formatted into a template string.
					String title = context.getString(R.string.js_dialog_before_unload_title);
					String text = context.getString(R.string.js_dialog_before_unload, message);
					String ok = R.string.js_dialog_before_unload_positive_button + "";
					String cancel = R.string.js_dialog_before_unload_negative_button + "";

					AlertDialog.Builder dlg = new AlertDialog.Builder(context);
					dlg.setTitle(title);
					dlg.setOnCancelListener(new CancelListener(result));
					dlg.setMessage(text);
					// In this dialog the positive button confirms leaving the page and the
					// negative button cancels the unload.
					dlg.setPositiveButton(Integer.parseInt(ok), new PositiveListener(result, null));
					dlg.setNegativeButton(Integer.parseInt(cancel), new CancelListener(result));
					dlg.show();

					defaultAlert = true;
				}
			}
			else
			{
				defaultAlert = super.onJsBeforeUnload(view, url, message, result);
			}
		}

		return defaultAlert;
	}


	/**
	 * PopUp and script windows that present the logic down.
	 * <br><br>
	 * In this implementation, all the script calls the window's logic guide the OnScriptWindowListener 
	 * return value, to the popup window you can apply through the definition logic by defining the 
	 * callbacks from OnPopUpWindowListener.
	 */

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
	{
		boolean defaultAlert = false;

		if (mScriptWindowListener != null)
		{
			defaultAlert = mScriptWindowListener.onJsConfirm((com.nhn.webkit.WebView) view, url, message, result);
		}
		else
		{
			if (((com.nhn.webkit.WebView) view).isCustomJSAlert())
			{

				Context context = view.getContext();
				// Modal dialog windows are not allowed to be
				// shown if we are not attached to a context
				if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing())
				{
					// cancel the dialog if the context is not valid
					result.cancel();
					defaultAlert = true;
				}
				else
				{
					String title = this.getJsDialogTitle(context, url);
					String ok = R.string.js_dialog_ok + "";
					String cancel = R.string.js_dialog_cancel + "";

					AlertDialog.Builder dlg = new AlertDialog.Builder(context);
					dlg.setTitle(title);
					dlg.setOnCancelListener(new CancelListener(result));
					dlg.setMessage(message);
					dlg.setPositiveButton(Integer.parseInt(ok), new PositiveListener(result, null));
					// A CancelListener serves as both the negative button handler and the cancel
					// handler, so each path answers the result exactly once.
					dlg.setNegativeButton(Integer.parseInt(cancel), new CancelListener(result));
					dlg.show();

					defaultAlert = true;

				}
			}
			else
			{
				defaultAlert = super.onJsConfirm(view, url, message, result);
			}
		}

		return defaultAlert;
	}

	/**
	 * PopUp and script windows that present the logic down.
	 * <br><br>
	 * In this implementation, all the script calls the window's logic guide the OnScriptWindowListener 
	 * return value, to the popup window you can apply through the definition logic by defining the 
	 * callbacks from OnPopUpWindowListener.
	 */
	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result)
	{
		boolean defaultAlert = false;

		if (mScriptWindowListener != null)
		{
			defaultAlert = mScriptWindowListener.onJsPrompt((com.nhn.webkit.WebView) view, url, message, defaultValue, result);
		}
		else
		{
			if (((com.nhn.webkit.WebView) view).isCustomJSAlert())
			{
				final Context context = view.getContext();
				// Modal dialog windows are not allowed to be
				// shown if we are not attached to a context
				if (context == null || !(context instanceof Activity) || ((Activity) context).isFinishing())
				{
					// cancel the dialog if the context is not valid
					result.cancel();
					defaultAlert = true;
				}
				else
				{
					String title = this.getJsDialogTitle(context, url);
					String ok = R.string.js_dialog_ok + "";
					String cancel = R.string.js_dialog_cancel + "";

					AlertDialog.Builder dlg = new AlertDialog.Builder(context);
					dlg.setTitle(title);
					dlg.setOnCancelListener(new CancelListener(result));

					LayoutInflater factory = LayoutInflater.from(context);
					// The layout must hold an EditText with id value and a TextView with id
					// message, or the casts and setText calls below fail.
					final View promptView = factory.inflate(R.layout.js_dialog_prompt, null);
					final EditText edit = (EditText) promptView.findViewById(R.id.value);
					edit.setText(defaultValue);
					// Passing the EditText makes PositiveListener confirm with the typed text
					// instead of a bare confirm.
					dlg.setPositiveButton(Integer.parseInt(ok), new PositiveListener(result, edit));
					((TextView) promptView.findViewById(R.id.message)).setText(message);
					dlg.setView(promptView);
					dlg.setNegativeButton(Integer.parseInt(cancel), new CancelListener(result));
					dlg.show();

					defaultAlert = true;
				}
			}
			else
			{
				defaultAlert = super.onJsPrompt(view, url, message, defaultValue, result);
			}
		}

		return defaultAlert;
	}

	/**
	 * Called when a script triggers a timeout. Return true to indicate the WebView should interrupt 
	 * script execution and unwind to the calling nativeFunc. A false return value is equivalent to 
	 * not overriding this method.
	 * <br><br>
	 * In this implementation, the implementation values the OnScriptWindowListener return.
	 */
	@Override
	public boolean onJsTimeout()
	{
		return mScriptWindowListener != null ? mScriptWindowListener.onJsTimeout() : super.onJsTimeout();
	}

	/**
	 * Answers a JsResult when the positive button is pressed. With a non-null EditText it assumes
	 * the result is a JsPromptResult and confirms with the field's current text.
	 */
	private class PositiveListener implements DialogInterface.OnClickListener
	{
		private JsResult mResult;
		private EditText mEdit;

		public PositiveListener(JsResult result, EditText edit)
		{
			mResult = result;
			mEdit = edit;
		}

		public void onClick(DialogInterface dialog, int which)
		{
			if (mEdit == null)
			{
				mResult.confirm();
			}
			else
			{
				((JsPromptResult) mResult).confirm(mEdit.getText().toString());
			}
		}
	}

	/**
	 * One instance can serve as both the cancel listener and the negative button listener; each
	 * path cancels the result.
	 */
	private class CancelListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener
	{
		JsResult mResult;

		private CancelListener(JsResult result)
		{
			mResult = result;
		}

		public void onCancel(DialogInterface dialog)
		{
			mResult.cancel();
		}

		public void onClick(DialogInterface dialog, int which)
		{
			mResult.cancel();
		}
	}

	/**
	 * MessageTitle binding URL.
	 * @param context 
	 * @param url
	 * @return JsDialogTitle
	 */
	private String getJsDialogTitle(Context context, String url)
	{
		String title = url;
		// if ("data:" URL, ignore the passed URL, and just use the default url
		// as the title.
		if (URLUtil.isDataUrl(url))
		{
			title = context.getString(R.string.js_dialog_title_default);
		}
		else
		{
			try
			{
				URL alertUrl = new URL(url);
				title = alertUrl.getProtocol() + "://" + alertUrl.getHost();
				title = context.getString(R.string.js_dialog_title, title);
			}
			catch (MalformedURLException ex)
			{
				// do nothing. just use the url as the title
			}
		}
		return title;
	}

	/**
	 * Notify the host application that a page has made a request for "Geolocation" 
	 * information, for which the application can return a Callback object with true, 
	 * indicating that the current origin agree.
	 * <br><br>
	 * In this implementation, the request is passed to the OnGeoLocationAgreementListener; 
	 * if the listener does not take it, the permission is denied without being retained.
	 */
	public void onGeolocationPermissionsShowPrompt(String query, GeolocationPermissions.Callback callback)
	{
		// Stored before the listener is asked, so the listener can answer later through
		// invokeGeoCallBack.
		mOrigin = query;
		mCallback = callback;

		if (mGeoLocationAgreementListener != null)
		{
			// A false return denies the request at once with retain false. A true return leaves
			// the request pending until invokeGeoCallBack is called.
			if (!mGeoLocationAgreementListener.onRequestLocationAgreement(query))
			{
				// The literal "TAG" is logged, not the TAG constant.
				Logger.e("TAG", "Location Agreement not setting.. 1");
				callback.invoke(mOrigin, false, false);
			}
		}
		else
		{
			Logger.e("TAG", "Location Agreement not setting.. 2");
			// Without a listener the platform default decides the request.
			super.onGeolocationPermissionsShowPrompt(query, callback);
		}

	}

	/**
	 * Answers the pending geolocation request with the given permission. 
	 * The answer is not retained.
	 */
	public void invokeGeoCallBack(boolean allow)
	{
		if (mCallback != null)
		{
			// The answer is never retained, so the page asks again next time.
			mCallback.invoke(mOrigin, allow, false);
		}
	}

	/**
	 * Writes a console message of the page to the error log.
	 * @param msg
	 * @param lineNumber
	 * @param sourceID
	 */
	@Override
	public void onConsoleMessage(String msg, int lineNumber, String sourceID)
	{
		// Every console message is logged at error level whatever its actual level. The label
		// strings are joined without separators.
		com.nhn.android.log.Logger.e("InappWebView", "Log : " + msg + "line :" + lineNumber + "SourceID : " + sourceID);
		return;
	}

	@Override
	public boolean onConsoleMessage(ConsoleMessage consoleMessage)
	{
		com.nhn.android.log.Logger.e("InappWebView", "Log : " + consoleMessage.message() + "line :" + consoleMessage.lineNumber() + "SourceID : " + consoleMessage.sourceId());
		return super.onConsoleMessage(consoleMessage);
	}

	/**
	 * Session Storage and web sql size initialization to 2 times the value.
	 * 
	 */
	@Override
	public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater)
	{
		// The new quota is twice the estimated size, for example 5,000,000 bytes gives 10,000,000.
		// Current quota and total usage are ignored, and the product can overflow for estimates
		// near Long.MAX_VALUE.
		long estimatedDatabaseSize = estimatedSize * 2;
		quotaUpdater.updateQuota(estimatedDatabaseSize);
	}

	/**
	 * Leaves the handling of a full Application Cache to the default implementation.
	 * @param spaceNeeded the amount of cache space currently required to store the current Application Cache.
	 * @param quota the current maximum Application Cache size.
	 * @param quotaUpdater A QuotaUpdater, which must be invoked with the new quota size to allow the Application Cache size to be increased.
	 */
	@Override
	@Deprecated
	public void onReachedMaxAppCacheSize(long spaceNeeded, long quota, WebStorage.QuotaUpdater quotaUpdater)
	{
		super.onReachedMaxAppCacheSize(spaceNeeded, quota, quotaUpdater);
	}

	/**
	 * Passes the result of the file chooser activity on to the file uploader.
	 * Call this from the onActivityResult of the activity.
	 * @param requestCode
	 * @param resultCode
	 * @param intent
	 */
	public void activityResult(int requestCode, int resultCode, Intent intent)
	{
		if (mFileUploader != null)
			mFileUploader.onResult(requestCode, resultCode, intent);

		return;
	}

	public void finish()
	{
		// Only the context reference is dropped. Listeners, the file uploader and any pending
		// geolocation callback stay set.
		mContext = null;
	}
	
	public void setFileChooseListener(InAppFileUploader.FileChooserListener listener )
	{
		mFileChooseListener = listener;
	}
	
	public void setContext(Context context)
	{
		mContext = context;
	}
	
	// 콜백이 등록이 되었다면,
	// 파일 업로드 가능하다는 것으로 간주한다.
	public void initChooseListener(Fragment parent)
	{
		// The uploader captures mContext at this moment, so setContext must run before this call
		// to take effect. Calling this replaces any listener set earlier through
		// setFileChooseListener.
		mFileUploader = new InAppFileUploader(mContext, parent);
		
		mFileChooseListener = new InAppFileUploader.FileChooserListener() {
			
			@Override
			public boolean onShowFileChooser(com.nhn.webkit.WebView webView,
					ValueCallback<Uri[]> filePathCallback,
					com.nhn.webkit.FileChooserParams fileChooserParams) 
			{
				return mFileUploader.onShowFileChooser(webView, filePathCallback, fileChooserParams);
			}
			
			@Override
			public void uploadFile(ValueCallback<Uri> uploadMsg, String acceptType,
					String capture) 
			{
				mFileUploader.uploadFile(uploadMsg, acceptType, capture);
			}
		};
		
	}
	
	@Override
	public boolean onShowFileChooser(WebView webView,
			ValueCallback<Uri[]> filePathCallback,
			WebChromeClient.FileChooserParams fileChooserParams) 
	{
		if( mFileChooseListener != null )
		{
			// the listener gets no web view here
			return mFileChooseListener.onShowFileChooser( (com.nhn.webkit.WebView)null, filePathCallback, new com.nhn.webkit.FileChooserParams(fileChooserParams) );
		}
		
		// Without a listener the request is reported as not handled, so WebView
		// answers filePathCallback itself.
		return false;
	}
	
	@Override
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType,
			String capture) 
	{
		// These overloads cover older platform callbacks. Arguments the caller does not supply are
		// passed on as null.
		if( mFileChooseListener != null )
			mFileChooseListener.uploadFile(uploadMsg, acceptType, capture);
	}
	
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType)
	{
		if( mFileChooseListener != null )
			mFileChooseListener.uploadFile(uploadMsg, acceptType, null);
	}
	public void openFileChooser(ValueCallback<Uri> uploadMsg)
	{
		if( mFileChooseListener != null )
			mFileChooseListener.uploadFile(uploadMsg, null, null);
	}
}
