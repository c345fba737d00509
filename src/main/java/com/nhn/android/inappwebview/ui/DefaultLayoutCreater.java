/*
 * Builds a WebView screen as one RelativeLayout: a header strip pinned to the top, a footer strip
 * pinned to the bottom, and a body stretched between them, plus optional corner buttons and
 * overlay strips. A caller-supplied ViewAdapter provides each piece. createView asks it for them,
 * wraps them in frames, gives the frames fixed ids, and wires RelativeLayout rules that refer to
 * those ids. The frames are kept in public fields that each call replaces, and bodyHeight must be
 * set before createView to take effect.
 */
package com.nhn.android.inappwebview.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.nhn.android.baseui.ScreenInfo;
import com.nhn.webkit.WebView;

public class DefaultLayoutCreater {
	public FrameLayout headView = null;
	public FrameLayout tailView = null;
	public FrameLayout bodyView = null;

	int topMargin = 0;
	/**
	 * Fixed pixel height for the body, used only when createView builds its own body frame; 0 or
	 * less keeps the body filling the space between header and footer.
	 */
	public int bodyHeight = 0;
	public static final int ID_HEAD_VIEW = 0x8FFF0001;
	public static final int ID_TAIL_VIEW = 0x8FFF0002;
	public static final int ID_BODY_VIEW = 0x8FFF0003;

	/**
	 * Source of the pieces that createView assembles; every method may return null to leave its
	 * piece out. The head and tail getters receive the frame their view goes into, and getBodyView
	 * receives the root layout and the WebView, while the button and overlay getters are passed
	 * null.
	 */
	public interface ViewAdapter {
		View getHeadView(View layout);

		View getTailView(View layout);

		View getBodyView(View layout, WebView webview);
		
		View getLeftButton(View layout);

		View getRightButton(View layout);
		
		View getOverayHeadView(View layout);

		View getOverayTailView(View layout);
	}

	public View createView(Context context, WebView webview, ViewAdapter viewAdapter) {
		View headerView = null;
		View tailerView = null;
		View leftButton = null;
		View rightButton = null;
		View overayHeadView = null;
		View overayTailView = null;
		
		RelativeLayout bodyLayout = new RelativeLayout(context);

		headView = new FrameLayout(context);
		tailView = new FrameLayout(context);

		headerView = viewAdapter.getHeadView(headView);
		tailerView = viewAdapter.getTailView(tailView);
		
		
		
		overayHeadView = viewAdapter.getOverayHeadView(null);
		overayTailView = viewAdapter.getOverayTailView(null);

		if (headerView != null) {
			headView.addView(headerView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			headView.setVisibility(View.VISIBLE);
		} else {
			headView.setVisibility(View.GONE);
		}
		if (tailerView != null) {
			tailView.addView(tailerView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			tailView.setVisibility(View.VISIBLE);
		} else {
			tailView.setVisibility(View.GONE);
		}

		RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

		// The rules name the ids by value; headView and tailView get those ids just below, and
		// RelativeLayout resolves the rules at layout time, so setting the ids after addRule still
		// works.
		containerLayoutParams.addRule(RelativeLayout.BELOW, ID_HEAD_VIEW);
		containerLayoutParams.addRule(RelativeLayout.ABOVE, ID_TAIL_VIEW);

		headView.setId(ID_HEAD_VIEW);
		tailView.setId(ID_TAIL_VIEW);

		// A body returned by the adapter must be a FrameLayout or this cast throws; the adapter is
		// then in charge of placing the WebView, and bodyHeight is not applied.
		this.bodyView = (FrameLayout) viewAdapter.getBodyView(bodyLayout, webview);
		
		if( this.bodyView != null ){
			this.bodyView.setId(ID_BODY_VIEW);
			this.bodyView.setBackgroundColor(Color.WHITE);
			bodyLayout.addView(this.bodyView, containerLayoutParams);
		}else{
			// Without an adapter body, a white frame wraps the WebView's own view from getThis();
			// for example, a bodyHeight of 600 fixes the body at 600 px instead of stretching it
			// between head and tail.
			this.bodyView = new FrameLayout(context);
			this.bodyView.setId(ID_BODY_VIEW);
			this.bodyView.setBackgroundColor(Color.WHITE);

			if(bodyHeight > 0){
				containerLayoutParams.height = bodyHeight;
			}
			
			bodyLayout.addView(this.bodyView, containerLayoutParams);
			this.bodyView.addView(webview.getThis());
		}
		
		leftButton = viewAdapter.getLeftButton(null);

		if( leftButton != null ){
			// A button that already carries layout params keeps them; otherwise the left button
			// goes to the bottom-left corner with no margin.
			LayoutParams lo = leftButton.getLayoutParams();
			if( lo == null ){
				RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				bodyLayout.addView(leftButton, buttonLayoutParams);	
			}else{
				bodyLayout.addView(leftButton);
			}
		}
		
		rightButton = viewAdapter.getRightButton(null);
		
		if( rightButton != null ){
			LayoutParams lo = rightButton.getLayoutParams();
			
			if( lo == null ){
				RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
				// The default right button sits in the bottom-right corner, inset 10 dp from both
				// edges.
				buttonLayoutParams.bottomMargin = ScreenInfo.dp2px(10.0f);
				buttonLayoutParams.rightMargin = ScreenInfo.dp2px(10.0f);
				buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				buttonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				bodyLayout.addView(rightButton, buttonLayoutParams);	
			}else{
				bodyLayout.addView(rightButton);
			}
		}
		
		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// -1 is RelativeLayout.TRUE, the same as the one-argument addRule used elsewhere.
		headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
		bodyLayout.addView(headView, headerLayoutParams);
		

		RelativeLayout.LayoutParams tailLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tailLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		bodyLayout.addView(tailView, tailLayoutParams);
		
		// Overlays are added after everything else, so they are drawn on top of the head, tail and
		// body at the parent's top or bottom edge rather than pushing the body aside.
		if( overayHeadView != null ){
			RelativeLayout.LayoutParams overayHeadLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			overayHeadLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			overayHeadView.setLayoutParams(overayHeadLayoutParams);
			bodyLayout.addView(overayHeadView);
		}
		
		if( overayTailView != null ){
			RelativeLayout.LayoutParams overayTailLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			overayTailLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			overayTailView.setLayoutParams(overayTailLayoutParams);
			bodyLayout.addView(overayTailView);
		}
		
		return bodyLayout;
	}
}
