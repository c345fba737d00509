/*
 * Lays out a row of ConnectView buttons inside an inner ViewGroup that is this container's single
 * child, one button per bit set in mode. The constructor reads the attributes first: mode, showAs,
 * child size and margins, the message fields and an optional layout resource. Then loadLayout
 * attaches the inner layout and loadConnectView fills it in a fixed order. The addView overloads
 * forward to the inner layout. The title, content, url and showAs setters push their value to
 * every existing child, while the size, margin and mode setters only affect buttons created later.
 */
package com.nhn.pwe.android.pweconnect;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public class ConnectViewContainer extends FrameLayout {

	/**
	 * Bit flags combined in mode; MODE_MASK is 0x7F, all seven, and is the attribute default.
	 */
	public static final int MODE_SMS = 0x01;
	public static final int MODE_KAKAO = 0x02;
	public static final int MODE_FACEBOOK = 0x04;
	public static final int MODE_LINE = 0x08;
	public static final int MODE_BAND = 0x10;
	public static final int MODE_MYPEOPLE = 0x20;
	public static final int MODE_MORE = 0x40;
	
	private static final int MODE_MASK = MODE_SMS | MODE_KAKAO | MODE_FACEBOOK
			| MODE_LINE | MODE_BAND | MODE_MYPEOPLE | MODE_MORE;

	protected int mode;

	protected int showAs;

	protected int childWidth;
	protected int childHeight;
	protected int childMarginLeft;
	protected int childMarginTop;
	protected int childMarginRight;
	protected int childMarginBottom;

	protected ViewGroup layout;

	protected String title;
	protected String content;
	protected String url;

	private LayoutInflater layoutInflater;

	public ConnectViewContainer(Context context) {
		this(context, null);
	}

	public ConnectViewContainer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * setType runs before setShowAs, so the final icon, visibility and listener come from the pass
	 * made with this container's showAs.
	 */
	private ConnectView createConnectView(int type) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				childWidth, childHeight);

		params.setMargins(childMarginLeft, childMarginTop, childMarginRight,
				childMarginBottom);

		ConnectView connView = new ConnectView(getContext());
		connView.setType(type);
		connView.setShowAs(showAs);
		connView.setTitle(title);
		connView.setContent(content);
		connView.setUrl(url);
		connView.setLayoutParams(params);
		connView.setContentDescription(getContentDescription(type));
		return connView;
	}

	/**
	 * TYPE_MORE and any unlisted type fall to the default description.
	 */
	private String getContentDescription(int type) {
		String contentDescription;
		switch (type) {
			case ConnectView.TYPE_KAKAO:
				contentDescription = ResourceUtils.getString(R.string.accessibility_share_calendar_kakao_invitation);
				break;

			case ConnectView.TYPE_LINE:
				contentDescription = ResourceUtils.getString(R.string.accessibility_share_calendar_line_invitation);
				break;

			case ConnectView.TYPE_BAND:
				contentDescription = ResourceUtils.getString(R.string.accessibility_share_calendar_band_invitation);
				break;

			case ConnectView.TYPE_MYPEOPLE:
				contentDescription = ResourceUtils.getString(R.string.accessibility_share_calendar_mypeople_invitation);
				break;

			case ConnectView.TYPE_SMS:
				contentDescription = ResourceUtils.getString(R.string.accessibility_share_calendar_message_invitation);
				break;

			case ConnectView.TYPE_FACEBOOK:
				contentDescription = ResourceUtils.getString(R.string.accessibility_share_calendar_facebook_invitation);
				break;

			default:
				contentDescription = ResourceUtils.getString(R.string.accessibility_share_calendar_message_more);
				break;
		}
		return contentDescription;
	}

	private void init() {
		loadLayout();
		loadConnectView();
	}

	/**
	 * layoutInflater must be set before setupViewAttr, which may inflate a layout, and init must
	 * follow so that mode, showAs and child sizes are already read.
	 */
	public ConnectViewContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		layoutInflater = LayoutInflater.from(context);
		setupViewAttr(context, attrs);
		init();
	}

	/**
	 * Children go to the inner layout, not the FrameLayout; the setters below cast every such
	 * child to ConnectView.
	 */
	@Override
	public void addView(View child) {
		layout.addView(child);
	}

	@Override
	public void addView(View child, int width, int height) {
		layout.addView(child, width, height);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		layout.addView(child, params);
	}

	public int getChildHeight() {
		return childHeight;
	}

	public int getChildMarginBottom() {
		return childMarginBottom;
	}

	public int getChildMarginLeft() {
		return childMarginLeft;
	}

	public int getChildMarginRight() {
		return childMarginRight;
	}

	public int getChildMarginTop() {
		return childMarginTop;
	}

	public int getChildWidth() {
		return childWidth;
	}

	public String getContent() {
		return content;
	}

	public ViewGroup getLayout() {
		return layout;
	}

	public int getMode() {
		return mode;
	}

	public int getShowAs() {
		return showAs;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Adds one button per set bit in order from MODE_SMS (0x01) to MODE_MORE (0x40); for example,
	 * mode 0x41 adds TYPE_SMS then TYPE_MORE. It appends without removing, so a second call adds
	 * the buttons again.
	 */
	protected void loadConnectView() {
		if (layout == null) {
			return;
		}

		if ((mode & MODE_SMS) == MODE_SMS) {
			layout.addView(createConnectView(ConnectView.TYPE_SMS));
		}

		if ((mode & MODE_KAKAO) == MODE_KAKAO) {
			layout.addView(createConnectView(ConnectView.TYPE_KAKAO));
		}

		if ((mode & MODE_FACEBOOK) == MODE_FACEBOOK) {
			layout.addView(createConnectView(ConnectView.TYPE_FACEBOOK));
		}

		if ((mode & MODE_LINE) == MODE_LINE) {
			layout.addView(createConnectView(ConnectView.TYPE_LINE));
		}

		if ((mode & MODE_BAND) == MODE_BAND) {
			layout.addView(createConnectView(ConnectView.TYPE_BAND));
		}

		if ((mode & MODE_MYPEOPLE) == MODE_MYPEOPLE) {
			layout.addView(createConnectView(ConnectView.TYPE_MYPEOPLE));
		}

		if ((mode & MODE_MORE) == MODE_MORE) {
			layout.addView(createConnectView(ConnectView.TYPE_MORE));
		}
	}

	/**
	 * removeAllViews is FrameLayout's and detaches the earlier inner layout. super.addView is
	 * required because this class's addView would forward the layout into itself. No buttons are
	 * created here.
	 */
	protected void loadLayout() {
		if (layout == null) {
			layout = new LinearLayout(getContext());
		} else {
			this.removeAllViews();
		}
		super.addView(layout);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Stretches the inner layout over the container's full new size.
		layout.layout(0, 0, w, h);
	}

	public void setChildHeight(int childHeight) {
		this.childHeight = childHeight;
	}

	public void setChildMarginBottom(int childMarginBottom) {
		this.childMarginBottom = childMarginBottom;
	}

	public void setChildMarginLeft(int childMarginLeft) {
		this.childMarginLeft = childMarginLeft;
	}

	public void setChildMarginRight(int childMarginRight) {
		this.childMarginRight = childMarginRight;
	}

	public void setChildMarginTop(int childMarginTop) {
		this.childMarginTop = childMarginTop;
	}

	public void setChildWidth(int childWidth) {
		this.childWidth = childWidth;
	}

	public void setContent(String content) {
		// Every child of the inner layout must be a ConnectView, or the cast throws
		// ClassCastException.
		int size = layout.getChildCount();

		for (int i = 0; i < size; i++) {
			((ConnectView) layout.getChildAt(i)).setContent(content);
		}

		this.content = content;
	}

	/**
	 * The new layout gets no buttons, since loadConnectView is not called here.
	 */
	public void setLayout(int resourceId) {
		layout = (ViewGroup) layoutInflater.inflate(resourceId, null);
		loadLayout();
	}

	/**
	 * A null layout makes loadLayout create a fresh LinearLayout.
	 */
	public void setLayout(ViewGroup layout) {
		this.layout = layout;
		loadLayout();
	}

	/**
	 * Only stores the mask; buttons are built from it during init, so existing buttons are
	 * unchanged.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Each child reruns its own icon and visibility logic with the new value.
	 */
	public void setShowAs(int showAs) {
		int size = layout.getChildCount();

		for (int i = 0; i < size; i++) {
			((ConnectView) layout.getChildAt(i)).setShowAs(showAs);
		}

		this.showAs = showAs;
	}

	private void setupViewAttr(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.ConnectViewContainer);
		try {
			// Indices are positions in R.styleable.ConnectViewContainer and must follow its
			// attribute order.
			mode = ta.getInt(1, MODE_MASK);
			showAs = ta.getInt(2, ConnectView.SHOW_AS_IF_INSTALLED);

			// getLayoutDimension also accepts match_parent and wrap_content; sizes default to
			// WRAP_CONTENT and margins to 0.
			childWidth = ta.getLayoutDimension(
					6, LayoutParams.WRAP_CONTENT);
			childHeight = ta.getLayoutDimension(
					7, LayoutParams.WRAP_CONTENT);
			childMarginLeft = ta
					.getLayoutDimension(
							8, 0);
			childMarginTop = ta
					.getLayoutDimension(
							9, 0);
			childMarginRight = ta
					.getLayoutDimension(
							10, 0);
			childMarginBottom = ta.getLayoutDimension(
					11, 0);

			title = ta.getString(3);
			content = ta.getString(0);
			url = ta.getString(4);

			// -1 marks a missing layout attribute; layout then stays null and loadLayout creates a
			// LinearLayout.
			int layoutResourceId = ta.getResourceId(
					5, -1);

			if (layoutResourceId != -1) {
				layout = (ViewGroup) layoutInflater.inflate(
						layoutResourceId, null);
			}
		} finally {
			ta.recycle();
		}
	}

	public void setTitle(String title) {
		int size = layout.getChildCount();

		for (int i = 0; i < size; i++) {
			((ConnectView) layout.getChildAt(i)).setTitle(title);
		}

		this.title = title;
	}

	public void setUrl(String url) {
		int size = layout.getChildCount();

		for (int i = 0; i < size; i++) {
			((ConnectView) layout.getChildAt(i)).setUrl(url);
		}

		this.url = url;
	}
}
