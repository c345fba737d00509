/*
 * Shows a notice page in the mini browser and, in promotion-popup mode, sets up the toolbar's hide
 * label and close button. setIntentData must run first, since the later layout callback reads the
 * mode, sequence, close option and event flag it stores. When the web view layout is created, the
 * user agent is extended, zoom controls are removed and, for EVENT_PANEL, setEventPanel styles the
 * toolbar and registers clicks according to closeOption. Every close path posts a confirm message
 * to the notice manager, and login, logout and URL loading defer to manager hooks when they are
 * set.
 */
package com.nhn.android.navernotice;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhn.android.minibrowser.MiniWebViewFragment;
import com.nhn.android.searchserviceapi.R;
import com.nhn.webkit.WebSettings;
import com.nhn.webkit.WebView;

public class NaverNoticeWebViewFragment extends MiniWebViewFragment {

	/**
	 * Message what-code sent to the manager's confirm handler when the notice is dismissed.
	 */
	public static final int WEBNOTICE_CONFIRM = 0;
	public static final int EVENT_PANEL = 2; // 프로모션 팝업
	/**
	 * Defaults to -1 when the "seq" extra is missing; used as the key for the saved close option.
	 */
	int noticeSeq;
	/**
	 * Null when absent, "NULL" or "" when omitted, "0" for never show again, and otherwise a day
	 * count parsed as an int.
	 */
	public String closeOption;
	public boolean isEventType;

	private TextView dayCheckTextView; //오늘 그만보기			
	private Button closeBtn = null;   // "닫기" 버튼
	/**
	 * 옵션값에 따라 text가 변함(프로모션 버튼)
	 */
	private Button noticerPomotionText = null;
	private String linkUrl;

	/**
	 * Closes first, then logs: "NULL" or "" gives "evt.X", null or "0" gives "evt.neverX", and
	 * anything else gives "evt.00dayX"; nothing is saved here.
	 */
	private void registerCloseButtonEvent(final String closeOption) {
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseClick();

				boolean firstOption = false;
				if (closeOption != null) {

					if (closeOption.equals("NULL") || "".equals(closeOption)) {
						firstOption = true;
					}
				}

				String rClick = null;
				if (firstOption) {
					rClick = "evt.X";
				} else {
					if (closeOption == null || "0".equals(closeOption)) {
						rClick = "evt.neverX";
					} else {
						rClick = "evt.00dayX";
					}
				}

				NClickSender.send(rClick);
			}
		});
	}

	/**
	 * Null or "0" is saved as -1, otherwise the parsed int, so "3" saves 3 and logs "evt.00day"; a
	 * non-numeric option throws before the notice closes.
	 */
	private void registerPromotionButtonEvent(final String closeOption) {		
		noticerPomotionText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				boolean sendBtnClick = false;

				if (closeOption == null || "0".equals(closeOption)) {
					sendBtnClick = true;
				} else {
					sendBtnClick = false;
				}

				//오늘 버전 그만보기 설정 저장
				NaverNoticeUtil.setSaveCloseOption(getActivity(),noticeSeq, sendBtnClick ? -1 : Integer.parseInt(closeOption));
				onCloseClick();

				String rClick = null;
				if (sendBtnClick) {
					rClick = "evt.never";
				} else {
					rClick = "evt.00day";
				}
				NClickSender.send(rClick);
			}
		});		
	}

	/**
	 * Only event-type notices get handlers; the omitted option registers the close button alone.
	 */
	private void setEventClick(boolean isEventType, String closeOption) {
		if (isEventType) {
			if (closeOption == null) {
				registerPromotionButtonEvent(closeOption);
				registerCloseButtonEvent(closeOption);
			} else if (closeOption.equals("NULL") || "".equals(closeOption)) {
				//허용옵션 :  NULL(생략)
				registerCloseButtonEvent(closeOption);
			} else if (closeOption.equals("0")) {
				//허용옵션 :  0(그만보기)
				registerPromotionButtonEvent(closeOption);
				registerCloseButtonEvent(closeOption);
			} else {
				registerPromotionButtonEvent(closeOption);
				registerCloseButtonEvent(closeOption);		
			}

		}
	}

	/**
	 * The omitted option hides the label and centres the close button; every other option sets the
	 * label text and pins the close button to the right.
	 */
	private void showEventTypeLayout(boolean isEventType, String closeOption) {
		if (isEventType) {
			if (closeOption == null) {
				//허용옵션 : 미설정
				dayCheckTextView.setText(R.string.notice_dont_show_agin_text);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)closeBtn.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,R.id.notice_close);
			} else if (closeOption.equals("NULL") || "".equals(closeOption)) {
				//허용옵션 : NULL(생략)

				dayCheckTextView.setVisibility(View.GONE);	
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)closeBtn.getLayoutParams();
				params.addRule(RelativeLayout.CENTER_IN_PARENT,R.id.notice_close);
				closeBtn.setLayoutParams(params);
			} else if (closeOption.equals("0")) {
				//허용옵션 : 0(그만보기)	
				dayCheckTextView.setText(R.string.notice_dont_show_agin_text);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)closeBtn.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,R.id.notice_close);
			} else {
				// getString fills the resource's format argument with the day count.
				dayCheckTextView.setText(String.format(getResources().getString(R.string.notice_promotion_text, closeOption)));
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)closeBtn.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,R.id.notice_close);
			}

		}
	}


	@Override
	public View getTailView(final View headView) {
		View retVal = null;

		// Mode 0 keeps the base tail view; every other mode, EVENT_PANEL included, returns null.
		if (mMode == 0) {
			retVal = super.getTailView(headView);
		} else if (mMode == 2) {
		}

		return retVal;
	}

	@Override
	public void setIntentData(Intent intent) {
		mMode = intent.getIntExtra("mode", 0);
		noticeSeq = intent.getIntExtra("seq", -1);
		closeOption = intent.getStringExtra("closeOption");
		isEventType = intent.getBooleanExtra("eventtype", false);
	}

	@Override
	public boolean onBackKeyPressed() {
		// The confirm is queued before the base class handles back, so leaving this way still
		// notifies the manager.
		postConfirm();
		return super.onBackKeyPressed();
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so callers must be on a looper thread;
	 * posting runs the confirm after the current event.
	 */
	private void postConfirm() {
		Handler handler = new Handler();
		handler.post(confirmHandler);
	}

	private final Runnable confirmHandler = new Runnable() {
		@Override
		public void run() {
			// The manager's confirm handler must be set by now, because sendMessage is called on
			// it directly.
			Handler confirmHandler = NaverNoticeManager.getInstance().getConfirmHandler();
			Message msg = Message.obtain(confirmHandler, WEBNOTICE_CONFIRM);
			confirmHandler.sendMessage(msg);
		}
	};

	public void onCloseClick() {
		postConfirm();		
		getActivity().finish();		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mWebView != null) {
			mWebView.requestLayout();
		}

	}

	@Override
	public void onCreatedWebViewLayout(ViewGroup container, WebView webView) {
		super.onCreatedWebViewLayout(container, webView);

		// 공지사항 UA 설정
		WebSettings settings = webView.getSettingsEx();
		// The extra token is appended after a space; a null token leaves the user agent unchanged.
		if (NaverNoticeManager.sWebViewUserAgent != null) {
			settings.setUserAgentString(settings.getUserAgentString() + " " + NaverNoticeManager.sWebViewUserAgent);
		}

		//확대 ,축소 버튼 제거
		settings.setBuiltInZoomControls(false);

		if (mMode == EVENT_PANEL) {
			setEventPanel();
		}
	}

	@Override
	public boolean onRequestLogin(String callback, boolean isReLogin) {
		boolean retVal = false;
		NaverNoticeManager manager = NaverNoticeManager.getInstance();
		// A manager login handler, when set, takes over and the request counts as handled.
		if (manager.mLoginRequestHandler != null) {
			manager.mLoginRequestHandler.onRequestLogin();
			retVal = true;
		} else {
			retVal = super.onRequestLogin(callback, isReLogin);
		}
		return retVal;
	}

	@Override
	public boolean onRequestLogout(String callback) {
		boolean retVal = false;
		NaverNoticeManager manager = NaverNoticeManager.getInstance();
		if (manager.mLoginRequestHandler != null) {
			manager.mLoginRequestHandler.onRequestLogout();
			retVal = true;
		} else {
			retVal = super.onRequestLogout(callback);
		}
		return retVal;
	}

	public void setEventPanel() {	
		// The label and the promotion button are both found by notice_promotion_text, so they
		// resolve to one widget.
		View view = mMiniToolbar;
		dayCheckTextView = (TextView) view.findViewById(R.id.notice_promotion_text);
		closeBtn = (Button) view.findViewById(R.id.notice_close);
		noticerPomotionText = (Button) view.findViewById(R.id.notice_promotion_text);		
		if (closeOption == null) {
			showEventTypeLayout(isEventType, closeOption);
			setEventClick(isEventType, closeOption);
		} else if (closeOption.equals("NULL") || "".equals(closeOption)) {
			//허용옵션 : NULL(생략)
			setEventClick(isEventType, closeOption);
			showEventTypeLayout(isEventType, closeOption);
		} else if (closeOption.equals("0")) {
			//허용옵션 : 0(그만보기)	
			showEventTypeLayout(isEventType, closeOption);
			setEventClick(isEventType, closeOption);
		} else {
			showEventTypeLayout(isEventType, closeOption);
			setEventClick(isEventType, closeOption);
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean retVal = false;

		NaverNoticeManager manager = NaverNoticeManager.getInstance();
		// When a custom-scheme listener is set, it decides every URL and the base class is not
		// consulted.
		if (manager.mOnCustomSchemeListener != null) {
			retVal = manager.mOnCustomSchemeListener.onRequest(url, getActivity());
		} else {
			retVal = super.shouldOverrideUrlLoading(view, url);
		}

		return retVal;
	}
}
