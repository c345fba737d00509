/*
 * Provides a bar of buttons that either launch another app or prompt the user to install it.
 * Construction inflates the bar's layout into this view. Construction then registers this view as
 * the click listener for six buttons and hides one button, or the whole bar, based on the host
 * app's package. A click sends a stats key through the shared PWENclicksManager and maps the view
 * id to an AppType. Each AppType reads its package name, install URL and app name from string
 * resources on every call, so the values follow the current context's resources.
 */
package com.nhn.pwe.android.common.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nhn.pwe.android.common.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;
import com.nhn.pwe.android.common.util.PWEPackageUtil;

/**
 * 네이버의 앱 이동을 위한 UI Component. 각 링크버튼을 클릭할 경우 설치 여부를 확인하여, 설치가되어 있으면 실행하고 아니면 설치를 유도한다.
 */
public class PWENavigationBar extends LinearLayout implements View.OnClickListener {

	//-------------------------------------------------------------------------------------//
	// Constructor
	//-------------------------------------------------------------------------------------//
	public PWENavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both constructors end here, so the layout is inflated and its listeners are set no
		// matter how the view is created.
		init();
	}
	
	public PWENavigationBar(Context context) {
		super(context);
		init();
	}

	//-------------------------------------------------------------------------------------//
	// Initialization
	//-------------------------------------------------------------------------------------//
	private void init() {
		// inflate layout
		LayoutInflater.from(getContext()).inflate(R.layout.pwe_navigation_bar, this, true);
		
		// Both calls look up children by id, so they must follow the inflate; before it,
		// findViewById returns null and the listener setup would throw a NullPointerException.
		setListener();
		setBannerIconVisibility();
	}

	//-------------------------------------------------------------------------------------//
	// Implements OnClickListener
	//-------------------------------------------------------------------------------------//
	@Override
	public void onClick(View v) {
		PWENclicksManager aManager = PWENclicksManager.getSharedInstance();
		// This stays null when the clicked view is none of the six ids, so nothing is sent and no
		// app is opened.
		AppType aAppType = null;
		
		// 설치유도, 화면 이동 처리
		if( v.getId() == R.id.banner_naver_app_button ) {
			// The stats key is sent before the install check, so it is recorded whether the app
			// launches or the install prompt appears.
			aManager.sendData("gnb.naver");
			aAppType = AppType.NAVER_APP;
		} else if( v.getId() == R.id.banner_mail_app_layout ) {
			aManager.sendData("gnb.mail");
			aAppType = AppType.MAIL_APP;
		} else if( v.getId() == R.id.banner_calendar_app_layout ) {
			aManager.sendData("gnb.calendar");
			aAppType = AppType.CALENDAR_APP;
		} else if( v.getId() == R.id.banner_contact_app_layout ) {
			aManager.sendData("gnb.contact");
			aAppType = AppType.CONTACTS_APP;
		} else if( v.getId() == R.id.banner_memo_app_layout ) {
			aManager.sendData("gnb.memo");
			aAppType = AppType.MEMO_APP;
		} else if( v.getId() == R.id.banner_ndrive_app_layout ) {
			aManager.sendData("gnb.ndrive");
			aAppType = AppType.NDRIVE_APP;
		}
		
		if( aAppType != null )
			openApplication(aAppType);
	}

	//-------------------------------------------------------------------------------------//
	// Override start
	//-------------------------------------------------------------------------------------//
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 강제 새로고침
		invalidate();
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	//-------------------------------------------------------------------------------------//
	// Private methods
	//-------------------------------------------------------------------------------------//
	private void openApplication(AppType appType) {
		final Context context = getContext();
		// The package name comes from a string resource, for example the mail entry's packagename
		// string, and is used both for the install check and for the launch intent.
		String packageName = appType.getPackageName(context);

		if (PWEPackageUtil.isInstalled(context, packageName)) {
			// 이미 설치된 앱 실행
			Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			// The package manager returns null when the package has no launchable activity; in
			// that case the click does nothing.
			if (intent != null) {
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				// NEW_TASK is required because getContext() may not be an Activity, and starting
				// an activity from a non-Activity context needs it. RESET_TASK_IF_NEEDED lets an
				// app that is already running come up in its reset launch state.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				context.startActivity(intent);
			}
		} else {
			// 설치 유도
			PWEAlertDialog dialog = new PWEAlertDialog(context);

			// These are final so the anonymous install listener below can capture them.
			final String appName = appType.getAppName(context);
			final String installUrl = appType.getInstallUrl(context);

			// Both strings are format resources that take the app name as their argument.
			dialog.setTitle(context.getString(R.string.pwe_navigation_bar_alert_title, appName));
			dialog.setMessage(context.getString(R.string.pwe_navigation_bar_alert_message, appName));
			// The right button opens the install URL with ACTION_VIEW in a new task and then
			// closes the dialog.
			dialog.setRightButton(R.string.pwe_navigation_bar_alert_install, true, R.drawable.pwe_dialog_shape_pressed,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(installUrl));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
							dialog.dismiss();
						}
					});
			// The left button only closes the dialog, so nothing is opened.
			dialog.setLeftButton(R.string.pwe_navigation_bar_alert_later, false, R.drawable.pwe_dialog_shape_pressed,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			dialog.show();
		}
	}

	/**
	 * 클릭 핸들러를 등록한다. 
	 */
	private void registClickListener(int id) 
	{
		// A layout without this id gives null here, and the next line would throw.
		View view = findViewById(id); 
		view.setOnClickListener(this);
	}

	/**
	 * 현재 구동 중인 APK와 버튼으로서 구동 해야할 APK가 같은 경우는 해당 버튼을 사라지게 한다.
	 * 해당하는 버튼이 없으면 배너 바 전체를 사라지게 한다.
	 */
	private void setBannerIconVisibility() 
	{
		Context context = getContext();
		
		String LocalPackageName = context.getPackageName();
		View imageView = null;
		
		// The five checks compare case-insensitively and run in order, and only the first match is
		// hidden. For example, a host package equal to the mail package hides only the mail
		// button, leaving the other five. NAVER_APP is never tested, so a Naver host, like any
		// other unmatched host, falls through to hiding the whole bar.
		if(AppType.MAIL_APP.getPackageName(context).equalsIgnoreCase(LocalPackageName) == true) 
		{
			imageView = findViewById(R.id.banner_mail_app_layout);
		}
		else if(AppType.CALENDAR_APP.getPackageName(context).equalsIgnoreCase(LocalPackageName) == true)
		{
			imageView = findViewById(R.id.banner_calendar_app_layout);
		}
		else if(AppType.CONTACTS_APP.getPackageName(context).equalsIgnoreCase(LocalPackageName) == true)
		{
			imageView = findViewById(R.id.banner_contact_app_layout);
		}
		else if(AppType.MEMO_APP.getPackageName(context).equalsIgnoreCase(LocalPackageName) == true)
		{
			imageView = findViewById(R.id.banner_memo_app_layout);
		}
		else if(AppType.NDRIVE_APP.getPackageName(context).equalsIgnoreCase(LocalPackageName) == true)
		{
			imageView = findViewById(R.id.banner_ndrive_app_layout);
		}
		else
		{
			imageView = findViewById(R.id.pwe_app_banner_bar_layout);
		}
		
		// GONE also frees the view's layout space, so the remaining buttons close the gap.
		imageView.setVisibility(View.GONE);
	}

	/**
	 * 클릭 핸들러를 등록한다. 
	 */
	private void setListener() 
	{
		registClickListener(R.id.banner_naver_app_button);
		registClickListener(R.id.banner_mail_app_layout);
		registClickListener(R.id.banner_calendar_app_layout);
		registClickListener(R.id.banner_contact_app_layout);
		registClickListener(R.id.banner_memo_app_layout);
		registClickListener(R.id.banner_ndrive_app_layout);
	}

	/**
	 * 이동 가능한 App의 종류.
	 */
	private enum AppType {
		/**
		 * Each constant holds four string resource ids: package name, install URL, URL scheme and
		 * app name, in that order, matching the constructor parameters.
		 */
		NAVER_APP(R.string.pwe_navigation_bar_naver_packagename, R.string.pwe_navigation_bar_naver_installurl, R.string.pwe_navigation_bar_naver_url_scheme, R.string.pwe_navigation_bar_naver_app_name),
		MAIL_APP(R.string.pwe_navigation_bar_mail_packagename, R.string.pwe_navigation_bar_mail_installurl, R.string.pwe_navigation_bar_mail_url_scheme, R.string.pwe_navigation_bar_mail_app_name),
		CALENDAR_APP(R.string.pwe_navigation_bar_calendar_packagename, R.string.pwe_navigation_bar_calendar_installurl, R.string.pwe_navigation_bar_calendar_url_scheme, R.string.pwe_navigation_bar_calendar_app_name),
		CONTACTS_APP(R.string.pwe_navigation_bar_contact_packagename, R.string.pwe_navigation_bar_contact_installurl, R.string.pwe_navigation_bar_contact_url_scheme, R.string.pwe_navigation_bar_contact_app_name),
		MEMO_APP(R.string.pwe_navigation_bar_memo_packagename, R.string.pwe_navigation_bar_memo_installurl, R.string.pwe_navigation_bar_memo_url_scheme, R.string.pwe_navigation_bar_memo_app_name),
		NDRIVE_APP(R.string.pwe_navigation_bar_ndrive_packagename, R.string.pwe_navigation_bar_ndrive_installurl, R.string.pwe_navigation_bar_ndrive_url_scheme, R.string.pwe_navigation_bar_ndrive_app_name);

		/**
		 * These are resource ids rather than strings, so a Context is needed to resolve each
		 * value.
		 */
		private final int packageId;
		private final int installUrlId;
		private final int urlSchemeId;
		private final int appNameId;

		private AppType(int packageId, int installUrlId, int urlSchemeId, int appNameId) {
			this.packageId = packageId;
			this.installUrlId = installUrlId;
			this.urlSchemeId = urlSchemeId;
			this.appNameId = appNameId;
		}

		public String getAppName(Context context) {
			return context.getString(appNameId);
		}

		public String getInstallUrl(Context context) {
			return context.getString(installUrlId);
		}

		public String getPackageName(Context context) {
			return context.getString(packageId);
		}

		public String getUrlScheme(Context context) {
			return context.getString(urlSchemeId);
		}
	}
}
