/*
 * Builds the web view's alert dialogs from fixed text sets and tracks one loading indicator at a
 * time. The static builders return AlertDialog.Builder objects that callers must show, and the
 * network-error builders return null instead of throwing when the activity is finishing or a step
 * fails. The singleton from getInstance holds either a ProgressDialog from showIndicater or a
 * translucent spinner from showSimpleIndicater, together with the activity it belongs to. Each
 * show method dismisses the other kind first, and both hide methods clear both.
 */
package com.nhn.android.inappwebview.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import com.nhn.android.log.Logger;
import com.nhn.webkit.WebEngineDataManager;
import com.nhn.webkit.WebView;

public class DialogManager {
	/**
	 * Activity the current indicator was created for; dialogs are dismissed only while it is not
	 * finishing, and it is cleared together with the dialog.
	 */
	private Activity mActivity;
	private ProgressDialog mDialog;
	private Dialog mSimpleDialog;
	static DialogManager mInstance = null;

	static DialogResource mNetworkErrorDlgRes = null;
	static DialogResource mNetworkErrorSimpleNotifyDlgRes = null;
	static DialogResource mNoUrlErrorDlgRes = null;
	static DialogResource mLocAgreementDlgRes = null;
	static DialogResource mTelephoneyErrorDlgRes = null;

	/**
	 * Text sets for each dialog kind, filled once at class load; the network-error builders set
	 * their own alert icon instead of using mIcon.
	 */
	static
	{
		mNetworkErrorDlgRes = new DialogResource();
		mNetworkErrorDlgRes.mTitle = "네트워크연결";
		mNetworkErrorDlgRes.mIcon = -1;
		mNetworkErrorDlgRes.mMessageText = "네트워크에 접속할 수 없습니다. 네트워크 연결상태를 확인해 주세요.";
		mNetworkErrorDlgRes.mPositiveButtonName = "재시도";
		mNetworkErrorDlgRes.mNegativeButtonName = "취소";

		mNetworkErrorSimpleNotifyDlgRes = new DialogResource();
		mNetworkErrorSimpleNotifyDlgRes.mIcon = -1;
		mNetworkErrorSimpleNotifyDlgRes.mMessageText = "일시적인 네트워크 오류가 발생했습니다.\n잠시 후 다시 시도해 주세요.";
		mNetworkErrorSimpleNotifyDlgRes.mPositiveButtonName = "확인";
		
		mNoUrlErrorDlgRes = new DialogResource();
		mNoUrlErrorDlgRes.mTitle = "네트워크연결";
		mNoUrlErrorDlgRes.mIcon = -1;
		mNoUrlErrorDlgRes.mMessageText = "URL 주소가 잘못 입력되었거나 변경 혹은 삭제되어 페이지를 찾을 수 없습니다.";
		mNoUrlErrorDlgRes.mPositiveButtonName = "확인";
		mNoUrlErrorDlgRes.mNegativeButtonName = "취소";
		
		mLocAgreementDlgRes = new DialogResource();
		mLocAgreementDlgRes.mTitle = "위치정보 사용 동의";
		mLocAgreementDlgRes.mIcon = android.R.drawable.ic_dialog_alert;
		mLocAgreementDlgRes.mMessageText = "[예제앱]에서 현재 위치 정보를 사용하고자 합니다. 동의하시겠습니까?";
		mLocAgreementDlgRes.mPositiveButtonName = "동의";
		mLocAgreementDlgRes.mNegativeButtonName = "설정";
		
		mTelephoneyErrorDlgRes = new DialogResource();
		mTelephoneyErrorDlgRes.mTitle = "3G 미 지원 알림";
		mTelephoneyErrorDlgRes.mIcon = android.R.drawable.ic_dialog_info;
		mTelephoneyErrorDlgRes.mMessageText = "3G가 지원되지 않는 기기 입니다.통화나 메시지와 같은 기능은 이용할 수 없습니다.";
		mTelephoneyErrorDlgRes.mPositiveButtonName = "확인";
		mTelephoneyErrorDlgRes.mNegativeButtonName = null;
	}
	
	/**
	 * Key listener that returns true for the search key, consuming it so the dialog does not act
	 * on it, and false for every other key so those are handled as usual. A single instance is
	 * made on first request and shared.
	 */
	public static class SearchKeyIgnoreListener implements DialogInterface.OnKeyListener {
		protected static SearchKeyIgnoreListener mInstance = null;

		protected SearchKeyIgnoreListener() {
		}

		public static SearchKeyIgnoreListener getInstnace() {
			if (mInstance == null) {
				mInstance = new SearchKeyIgnoreListener();
			}

			return mInstance;
		}

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_SEARCH) {
				return true;
			}
			return false;
		}
	}

	
	/**
	 * Copies the title, icon, message and button texts of dr onto a new builder, then attaches the
	 * given click listeners and the search-key filter.
	 */
	static AlertDialog.Builder createAlertDialog( Context context, DialogResource dr, android.content.DialogInterface.OnClickListener positiveOnClickListener, android.content.DialogInterface.OnClickListener negativeOnClickListener )
	{
	    AlertDialog.Builder ad = new AlertDialog.Builder(context);
		ad.setTitle(dr.mTitle);
	    ad.setIcon(dr.mIcon);
	    ad.setMessage(dr.mMessageText);
	    ad.setPositiveButton(dr.mPositiveButtonName, positiveOnClickListener);
		ad.setNegativeButton(dr.mNegativeButtonName, negativeOnClickListener);
		ad.setOnKeyListener(SearchKeyIgnoreListener.getInstnace() );
		return ad;
	}
	
	/**
	 * Returns null for a null context; the buttons get no listeners of their own.
	 */
	public static AlertDialog.Builder createLocationAgreeDialog(Context context) {
		if (context == null)
			return null;
		
		DialogResource dr = mLocAgreementDlgRes;
		return createAlertDialog(context, dr, null, null);
	}

	public static AlertDialog.Builder createNetworkErrorDialog(final Activity activity, OnClickListener listener, final int errorCode,final String url,final String description) {
		AlertDialog.Builder alert = null;
		try {
			if (!activity.isFinishing()) {
				DialogResource nnedr = mNetworkErrorDlgRes;
				alert = new AlertDialog.Builder(activity);
				alert.setTitle(nnedr.mTitle);
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				
				// These six error codes get the retry text with the caller's listener on the
				// positive button; any other code, such as -1, gets the mNoUrlErrorDlgRes text,
				// whose buttons do nothing but close.
				if( errorCode == -6 || errorCode == -12 || errorCode == -14 || errorCode == -10 || errorCode == -8|| errorCode == -2 ){
					alert.setMessage(nnedr.mMessageText);
					alert.setPositiveButton(nnedr.mPositiveButtonName, listener);
					alert.setNegativeButton(nnedr.mNegativeButtonName, null);
				}else{
					nnedr = mNoUrlErrorDlgRes;
					alert.setMessage(nnedr.mMessageText);
					alert.setPositiveButton(nnedr.mPositiveButtonName, new OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}});
					alert.setNegativeButton(nnedr.mNegativeButtonName, null);
				}
			}
		} catch (Exception e) {
			// Any exception, including one from a null activity, is printed and becomes a null
			// return.
			e.printStackTrace();
			alert = null;
		}
		return alert;
	}
	
	/**
	 * Makes the same choice of messages as the listener variant, but builds on the WebView's
	 * context and only while the view is on screen, so an error from a hidden view yields null.
	 */
	public static AlertDialog.Builder createNetworkErrorDialog( final Activity activity, final WebView view, final int errorCode,final String url,final String description) {
		AlertDialog.Builder alert = null; 
		try {
			if (view.isShown() && !activity.isFinishing()) {
				DialogResource nnedr = mNetworkErrorDlgRes;
				Context context = view.getContext();
	
				alert = new AlertDialog.Builder(context);
				alert.setTitle(nnedr.mTitle);
				alert.setIcon(android.R.drawable.ic_dialog_alert);
				
				if( errorCode == -6 || errorCode == -12 || errorCode == -14 || errorCode == -10 || errorCode == -8|| errorCode == -2 ){
					alert.setMessage(nnedr.mMessageText);
					alert.setPositiveButton(nnedr.mPositiveButtonName, new OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							try{
								if (activity.isFinishing()) {
									Logger.d("InappWebView", "Activity is already finished.");
								} else {
									// Retry reloads the page when the engine flag says errored
									// pages are cleared; otherwise it steps back in history, and
									// with no history left it closes the activity.
									if (WebEngineDataManager.mClearPageOnError ) {
										view.reload();
									}else if (view.canGoBack()) {
										view.goBack();
									} else {
										activity.finish();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					alert.setNegativeButton(nnedr.mNegativeButtonName, null);
				}else{
					nnedr = mNoUrlErrorDlgRes;
					alert.setMessage(nnedr.mMessageText);
					alert.setPositiveButton(nnedr.mPositiveButtonName, new OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}});
					alert.setNegativeButton(nnedr.mNegativeButtonName, null);	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			alert = null;
		}

		return alert;
	}

	/**
	 * One-button notice with no title or icon; returns null when the activity is finishing or
	 * null.
	 */
	public static AlertDialog.Builder createNetworkErrorSimpleNotifyDialog( final Activity activity ) {
		AlertDialog.Builder alert = null; 
		try {
			if (!activity.isFinishing()) {
				DialogResource nnedr = mNetworkErrorSimpleNotifyDlgRes;
				alert = new AlertDialog.Builder(activity);
				alert.setMessage(nnedr.mMessageText);
				alert.setPositiveButton(nnedr.mPositiveButtonName, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
			alert = null;
		}
		return alert;
	}
	
	/**
	 * Passes no listeners, so both buttons only close the dialog.
	 */
	public static AlertDialog.Builder createTelephonyError( Context context ) {
		return createAlertDialog(context, mTelephoneyErrorDlgRes, null, null);
	}

	/**
	 * Text and icon for one dialog; the defaults stay for any field the static block does not set,
	 * so mTitle remains null for the simple notice.
	 */
	static class DialogResource {
		public String mTitle;
		public int mIcon = 0;
		public String mMessageText = "";
		public String mPositiveButtonName = "";
		public String mNegativeButtonName = "";
		public String mCancelButtonName = "";
	}

	public static DialogManager getInstance() {
		if (mInstance == null) {
			mInstance = new DialogManager();
		}
		return mInstance;
	}

	/**
	 * Shows, right away, a translucent dialog without a title bar whose only content is a spinning
	 * ProgressBar, and returns it so the caller can dismiss it; cancelListener runs when a
	 * cancelable dialog is cancelled.
	 */
	public static Dialog showProgressDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, OnCancelListener cancelListener) {
		ProgressBar progressBar = new ProgressBar(context);
		Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setTitle(title);
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		dialog.setContentView(progressBar);
		dialog.show();

		return dialog;
	}

	/**
	 * Dismisses and forgets the spinner, then the progress dialog; a dialog whose activity is null
	 * or finishing is only forgotten, not dismissed.
	 */
	public void hideIndecator() {

		if (mSimpleDialog != null) {
			if (mActivity != null && !mActivity.isFinishing()) {
				mSimpleDialog.dismiss();
			}
			mActivity = null;
			mSimpleDialog = null;
		}

		if (mDialog != null) {
			if (mActivity != null && !mActivity.isFinishing() ) {
				if( mDialog.isShowing() ){
					mDialog.dismiss();
				}				
			}
			mActivity = null;
			mDialog = null;
		}
	}
	
	/**
	 * Clears the same two dialogs as hideIndecator, in the opposite order.
	 */
	public void hideSimpleIndicator() {

		if (mDialog != null) {
			if (mActivity != null && !mActivity.isFinishing() ) {
				if( mDialog.isShowing() ){
					mDialog.dismiss();
				}				
			}
			mActivity = null;
			mDialog = null;
		}
		
		if (mSimpleDialog != null) {
			if (mActivity != null && !mActivity.isFinishing() ) {
				mSimpleDialog.dismiss();
			}
			mActivity = null;
			mSimpleDialog = null;
		}
	}
	
	public boolean isIndecatorLoading(){
		return (mDialog != null && mDialog.isShowing());
	}

	/**
	 * Clears any spinner first. A progress dialog made for another activity is dropped, and it is
	 * dismissed only if that activity is still alive. One made for the same activity is reused as
	 * is, so its message stays the url from the call that created it. Nothing is shown for a null
	 * or finishing activity.
	 */
	public void showIndicater(Activity activity, int stringId, String url) {

		if (mSimpleDialog != null) {
			if (mActivity != null && !mActivity.isFinishing()) {
				mSimpleDialog.dismiss();
			}
			mActivity = null;
			mSimpleDialog = null;
		}

		if (activity != null && !activity.isFinishing() ) {
			if (mDialog != null && mActivity != activity) {
				if (mActivity != null && !mActivity.isFinishing() && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				mDialog = null;
			}
			if (mDialog == null ) {
				mActivity = activity;
				mDialog = new ProgressDialog(mActivity);
				mDialog.setMessage(url);
				mDialog.setIndeterminate(true);
				mDialog.setCancelable(true);
				mDialog.setOnKeyListener(SearchKeyIgnoreListener.getInstnace() );
			}
			mDialog.show();
		}
	}

	/**
	 * Clears any progress dialog, then makes a spinner only if none exists, so repeated calls
	 * return the same dialog. activity must not be null; if it is finishing and no spinner exists,
	 * the result is null.
	 */
	public Dialog showSimpleIndicater(Activity activity) {

		if (mDialog != null) {
			if (mActivity != null && !mActivity.isFinishing() ) {
				if( mDialog.isShowing() ){
					mDialog.dismiss();
				}				
			}
			mActivity = null;
			mDialog = null;
		}

		if (!activity.isFinishing() ) {
			if (mSimpleDialog == null ) {
				mActivity = activity;
				mSimpleDialog = DialogManager.showProgressDialog(mActivity, null, null, true, true, null);
			}
		}
		
		return mSimpleDialog;
	}

	public static void showDownloadCompleteToast(Context context)
	{
	}
	
	public static void showDownloadFailureToast(Context context)
	{
	}	
}
