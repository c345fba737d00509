/*
 * Shows an image button for one sharing target and, when tapped, sends a message built from its
 * title, content and url through a sender chosen by its type. The type and showAs values come from
 * XML attributes or setters and drive loadAppIcon. That step may hide the view when a third-party
 * app is absent, sets an icon from a bundled drawable or the installed app, and installs the click
 * listener. Each call to setType or setShowAs reruns it, so the latest call decides icon,
 * visibility and listener.
 */
package com.nhn.pwe.android.pweconnect;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.util.PWEPackageUtil;
import com.nhn.pwe.android.pweconnect.message.DefaultMessageSender;
import com.nhn.pwe.android.pweconnect.message.KakaoMessageSender;
import com.nhn.pwe.android.pweconnect.message.Message;
import com.nhn.pwe.android.pweconnect.message.SMSMessageSender;

public class ConnectView extends ImageView {

	public static final int TYPE_SMS = 1;
	public static final int TYPE_KAKAO = 2;
	public static final int TYPE_FACEBOOK = 3;
	public static final int TYPE_LINE = 4;
	public static final int TYPE_BAND = 5;
	public static final int TYPE_MYPEOPLE = 6;
    public static final int TYPE_MORE = 7;
	
	public static final int TYPE_CUSTOM = 0;
	public static final int DEFAULT_TYPE = TYPE_CUSTOM;

	/**
	 * With SHOW_AS_ALYWAYS, loadAppIcon skips the install check and never hides the view.
	 */
	public static final int SHOW_AS_ALYWAYS = 0;
	public static final int SHOW_AS_IF_INSTALLED = 1;

	public static final int DEFAULT_SHOW_AS = SHOW_AS_IF_INSTALLED;
	
	private static final String PACKAGE_NAME_KAKAO = "com.kakao.talk";
	private static final String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
	private static final String PACKAGE_NAME_BAND = "com.nhn.android.band";
	private static final String PACKAGE_NAME_LINE = "jp.naver.line.android";
	private static final String PACKAGE_NAME_MYPEOPLE = "net.daum.android.air";

	protected int type;
	protected int showAs;
	protected String title;
	protected String content;
	protected String url;

	/**
	 * Returns a bundled drawable for TYPE_SMS and TYPE_MORE, otherwise the launcher icon of the
	 * app from getPackageName; null when that app's info is not found, and loadAppIcon then keeps
	 * the current image.
	 */
	private Drawable getAppIcon(int type) {
		Drawable icon = null;
		if (type == TYPE_SMS) {
			icon = ResourcesCompat.getDrawable(getContext().getResources(),
					R.drawable.plan_icon_00, null);
		} else if (type == TYPE_MORE) {
            icon = ResourcesCompat.getDrawable(getContext().getResources(),
                    R.drawable.plan_icon_05, null);
        } else {
			ApplicationInfo info = PWEPackageUtil.findApplicationInfo(
					getContext(), getPackageName(type));
			if (info != null) {
				icon = info.loadIcon(getContext().getPackageManager());
			}
		}
		return icon;
	}

	/**
	 * Only the five third-party types map to a package; TYPE_SMS, TYPE_MORE, TYPE_CUSTOM and
	 * unknown values give null.
	 */
	private String getPackageName(int type) {
		String pkgName = null;
		switch (type) {
		case TYPE_KAKAO:
			pkgName = PACKAGE_NAME_KAKAO;
			break;
		case TYPE_FACEBOOK:
			pkgName = PACKAGE_NAME_FACEBOOK;
			break;
		case TYPE_LINE:
			pkgName = PACKAGE_NAME_LINE;
			break;
		case TYPE_BAND:
			pkgName = PACKAGE_NAME_BAND;
			break;
		case TYPE_MYPEOPLE:
			pkgName = PACKAGE_NAME_MYPEOPLE;
			break;
		}
		return pkgName;
	}

	private void init() {
		loadAppIcon(type);
	}

	/**
	 * An early return leaves the icon and click listener from any earlier call in place.
	 */
	private void loadAppIcon(int type) {
		// Third-party targets are hidden when their app is not installed
		if (showAs == SHOW_AS_IF_INSTALLED) {
			switch (type) {
			case TYPE_KAKAO:
			case TYPE_FACEBOOK:
			case TYPE_LINE:
			case TYPE_BAND:
			case TYPE_MYPEOPLE:
				String pkgName = getPackageName(type);
				if (!PWEPackageUtil.isInstalled(getContext(), pkgName)) {
					this.setVisibility(GONE);
					return;
				}
				break;
			}
		}

		Drawable icon = getAppIcon(type);
		if (icon != null) {
			setImageDrawable(icon);
		}

		// The listener captures the type parameter, not the field, and each call replaces the
		// previous listener, so a click uses the type of the latest completed call.
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMessage(type);
			}
		});
	}

	/**
	 * Leaves type at TYPE_CUSTOM and showAs at SHOW_AS_ALYWAYS (both 0) and skips loadAppIcon, so
	 * there is no listener until setType or setShowAs runs.
	 */
	public ConnectView(Context context) {
		super(context);
	}

	public ConnectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ConnectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ConnectView);
		try {
			// Indices are positions in R.styleable.ConnectView and must follow its attribute
			// order; missing attributes give TYPE_CUSTOM, SHOW_AS_IF_INSTALLED and null strings.
			type = ta.getInt(3, TYPE_CUSTOM);
			showAs = ta.getInt(1, SHOW_AS_IF_INSTALLED);
			title = ta.getString(2);
			content = ta.getString(0);
			url = ta.getString(4);
		} finally {
			ta.recycle();
		}
		// Runs only after type and showAs are read, because loadAppIcon depends on both.
		init();
	}

	public String getContent() {
		return content;
	}

	public int getShowAs() {
		return showAs;
	}

	public String getTitle() {
		return title;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * The Message is built from the fields at send time, so setters called after setup still
	 * apply; TYPE_MORE and TYPE_CUSTOM reach the default branch with a null package name.
	 */
	public void sendMessage(int type) {
		Context context = getContext();
		switch (type) {
		case TYPE_SMS:
			new SMSMessageSender().send(context, new Message(title, content, url));
			break;
		case TYPE_KAKAO:
			new KakaoMessageSender().send(context, new Message(title, content, url));
			break;
		default:
			new DefaultMessageSender(getPackageName(type)).send(context,
					new Message(title, content, url));
			break;
		}
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * For example, switching to SHOW_AS_IF_INSTALLED while the mapped app is absent sets the view
	 * GONE.
	 */
	public void setShowAs(int showAs) {
		this.showAs = showAs;
		loadAppIcon(type);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
		loadAppIcon(type);
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
