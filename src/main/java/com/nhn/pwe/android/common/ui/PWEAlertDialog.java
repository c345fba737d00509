package com.nhn.pwe.android.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.pwe.android.common.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * <b>설명</b> :
 * Alert 팝업창 구현 클래스
 */
public class PWEAlertDialog extends Dialog implements View.OnClickListener {
    public interface Listener {
        public void onBackPressed();
    }

    boolean _cancelable = true;

    Listener _backPressedListener = null;
    
    /**
     * Alert 팝업창 생성자
     *
     * @param context
     */
    public PWEAlertDialog(Context context) {
        super(context, R.style.pwe_alert_dialog_theme);
        setContentView(R.layout.pwe_alert_dialog); // 상속된 Dialog를 setContentView 한다.
        setCanceledOnTouchOutside(false); // Dialog 바깥부분을 Touch시 종료하지 않음
    }

    /**
     * alert 창이 있다면, 버튼의 컨텐츠와 클릭 리스너를 설정함
     *
     * @param id
     * @param message
     * @param listener
     */
    private void _setButton(int id, int message, OnClickListener listener) {
        Button button = (Button) findViewById(id);
        if (button != null) {
            // The listener is stored as the view tag and this dialog is the click handler, so
            // onClick can pass the button id as the "which" argument.
            button.setText(message);
            button.setTag(listener);
            button.setOnClickListener(this);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param id
     * @param message
     * @param bDefaultFocusted
     * @param pressedResId
     * @param listener
     */
    private void _setButton(int id, int message, boolean bDefaultFocusted, int pressedResId, OnClickListener listener) {
        Button button = (Button) findViewById(id);
        if (button != null) {
            // Looked up first so a missing button skips both the text setup and the background
            // change.
            _setButton(id, message, listener);
            changeButtonShape(id, pressedResId, bDefaultFocusted);
        }
    }

    private void changeButtonShape(int id, int pressedResId, boolean bDefaultFocused) {
        Button button = (Button) this.findViewById(id);
        StateListDrawable list = new StateListDrawable();
        // The first matching state wins in a StateListDrawable, so the disabled entry comes first,
        // then pressed, and the empty state set last as the fallback.
        list.addState(new int[] {-android.R.attr.state_enabled}, (getContext().getResources().getDrawable(R.drawable.pwe_dialog_shape_disable)));
        Drawable pressedDrawable = getContext().getResources().getDrawable(pressedResId);
        if (pressedDrawable != null) {
            list.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
        }

        if (bDefaultFocused) {
            list.addState(new int[] {}, (getContext().getResources().getDrawable(R.drawable.pwe_dialog_shape_default)));
        } else {
            list.addState(new int[] {}, (getContext().getResources().getDrawable(R.drawable.pwe_dialog_shape_normal)));
        }

        // Replaces any background from the layout, so these drawables override the XML styling for
        // this button.
        button.setBackgroundDrawable(list);
    }

    public void changeButtonLayoutToVerticalOrientation() {
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.alert_dialogex_button);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        // Every existing button is dropped; listeners and text set earlier are lost, so call this
        // before any of the button setters.
        buttonLayout.removeAllViews();
        
        // Inflated with the parent but not attached, so the template's layout params apply; the
        // views are added explicitly below.
        Button positiveButton = (Button) getLayoutInflater().inflate(R.layout.pwe_alert_dialog_button_vertical_template, buttonLayout, false);
        // Reusing the original ids lets the button setters and showProgress find these new
        // buttons.
        positiveButton.setId(R.id.alertex_positive_button);
        positiveButton.setBackgroundResource(R.drawable.pwe_dialog_selector_button_default_bkgrnd);
        
        Button neutralButton = (Button) getLayoutInflater().inflate(R.layout.pwe_alert_dialog_button_vertical_template, buttonLayout, false);
        // Only the positive button gets the default background; neutral and negative keep whatever
        // the template sets.
        neutralButton.setId(R.id.alertex_neutral_button);
        Button negativeButton = (Button) getLayoutInflater().inflate(R.layout.pwe_alert_dialog_button_vertical_template, buttonLayout, false);
        negativeButton.setId(R.id.alertex_negative_button);
        
        buttonLayout.addView(positiveButton);
        buttonLayout.addView(neutralButton);
        buttonLayout.addView(negativeButton);
    }
    
    public void flipButtonOrder() {
        LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.alert_dialogex_button);
        if (buttonLayout == null) {
            return;
        }
        
        int childCount = buttonLayout.getChildCount();
        List<Button> buttons = new ArrayList<Button>(childCount);

        for (int i = 0; i < childCount; i++) {
            buttons.add((Button) buttonLayout.getChildAt(i));
        }

        buttonLayout.removeAllViews();
        // Views are detached before being added back, since a view cannot be added while it still
        // has a parent.
        Collections.reverse(buttons);

        for (Button b : buttons) {
            buttonLayout.addView(b);
        }
    }

    /**
     * alertEx에서 BACK키 버튼을 클릭한 경우의 이벤트 핸들러
     */
    @Override
    public void onBackPressed() {
        // With _cancelable false, set through setProgressMode, Back is ignored entirely and the
        // listener is not called.
        if (_cancelable) {
            if (_backPressedListener != null) {
                _backPressedListener.onBackPressed();
            }
            
            // The listener runs before the default handling, so it still sees the dialog showing.
            super.onBackPressed(); 
        }
    }
    /**
     * alertEx에서 클릭한 버튼의 핸들러를 실행
     */
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            OnClickListener listener = (OnClickListener) tag;
            listener.onClick(this, v.getId());
        }
    }
    
    public void setBackPressedListener(Listener l) {
        _backPressedListener = l;
    }

    public void setButtonWeight(int id) {
        View btn = findViewById(id);

        if (btn != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
            if (lp == null) {
                // Used only when the view has no params yet; the height is taken from the current
                // measured height, which is 0 before the first layout.
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, btn.getHeight(), 0.0f);
            } else {
                // Clearing the weight lets the button size to its content instead of sharing the
                // row's extra space.
                lp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                lp.weight = 0.0f;
            }

            btn.setLayoutParams(lp);
            btn.requestLayout();
        }
    }

    /**
     * alert 창이 있다면, 아이콘을 설정
     *
     * @param iconId
     */
    public void setIcon(int iconId) {
        ImageView view = (ImageView) findViewById(R.id.alertex_title_icon);
        if (view != null) {
            view.setImageDrawable(getContext().getResources().getDrawable(iconId));
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * alert 창의 "positive" 버튼의 컨텐츠와 클릭 리스너를 설정
     *
     * @param message
     * @param listener
     */
    public void setLeftButton(int message, boolean bDefaultFocused, int pressedResId, DialogInterface.OnClickListener listener) {
        _setButton(R.id.alertex_positive_button, message, bDefaultFocused, pressedResId, listener);
    }

    /**
     * alert 창이 있다면, 팝업창 내부에 텍스트를 요청한 문자열(string id)에 맞게 설정
     *
     * @param messageId
     */
    public void setMessage(int messageId) {
        setMessage(getContext().getString(messageId));
    }

    /**
     * alert 창이 있다면, 팝업창 내부에 텍스트를 요청한 문자열(string)에 맞게 설정
     *
     * @param message
     */
    public void setMessage(String message) {
        TextView view = (TextView) findViewById(R.id.alertex_comment);
        // A null message leaves the current text unchanged rather than clearing it.
        if (view != null && message != null) {
            view.setText(message);
        }
    }

    /**
     * alert 창의 "negative" 버튼의 컨텐츠와 클릭 리스너를 설정
     *
     * @param message
     * @param listener
     */
    public void setNegativeButton(int message, OnClickListener listener) {
        _setButton(R.id.alertex_negative_button, message, listener);
    }

    /**
     * alert 창의 "neutral" 버튼의 컨텐츠와 클릭 리스너를 설정
     *
     * @param message
     * @param listener
     */
    public void setNeutralButton(int message, OnClickListener listener) {
        // Unlike the other setters, this throws if the neutral button is missing from the layout.
        findViewById(R.id.alertex_neutral_button).setVisibility(View.VISIBLE);
        _setButton(R.id.alertex_neutral_button, message, listener);
    }

    /**
     * alert 창의 "positive" 버튼의 컨텐츠와 클릭 리스너를 설정
     *
     * @param message
     * @param listener
     */
    public void setPositiveButton(int message, OnClickListener listener) {
        _setButton(R.id.alertex_positive_button, message, listener);
    }

    /**
     * alert 창을 진행 상태바모양을 설정 <br>
     * alert 창의 Title 항목을 설정
     *
     * @param titleMessage Title 항목에 표시될 메시지 (타이틀바를 사용하지 않을 경우엔 null을 인자로 넘김)
     * @param message      메시지 본문 영역에 표시될 메시지
     * @param loadingId    로딩 이미지 ID
     * @param animResId    로딩 이미지에 적용할 애니메이션 리소스 ID
     * @param bCancelable  BackKey를 사용하여 취소 여부
     *
     */
    public void setProgressMode(String titleMessage, String message, int loadingId, int animResId, boolean bCancelable) {
        // Both null and empty titles hide the whole title area instead of showing a blank title.
        if (!StringUtils.isEmpty(titleMessage)) {
            TextView titleText = (TextView) findViewById(R.id.alertex_title_text);
            titleText.setText(titleMessage);
        } else {
            findViewById(R.id.alert_dialogex_title).setVisibility(View.GONE);
        }

        findViewById(R.id.alert_dialogex_line).setVisibility(View.GONE);
        // The button row is hidden, so a progress dialog can only be closed by Back (if
        // cancelable) or in code.
        findViewById(R.id.alert_dialogex_button).setVisibility(View.GONE);
        setMessage(message);
        _cancelable = bCancelable;

        ImageView loadingImage = (ImageView) findViewById(R.id.alertex_loading);
        // A loadingId of 0 or less leaves the loading image in its layout state, and animResId is
        // then never loaded.
        if (loadingId > 0) {
            loadingImage.setImageResource(loadingId);
            loadingImage.setVisibility(View.VISIBLE);
            loadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), animResId));
        }
    }
    
    public void setRightButton(int message, boolean bDefaultFocused, int pressedResId, DialogInterface.OnClickListener listener) {
        _setButton(R.id.alertex_negative_button, message, bDefaultFocused, pressedResId, listener);
    }

    /**
     * 메시지 뒷부분을 지정한 색으로 하이라이트 설정<br>
	 * @param msgAll
	 * @param msg
	 * @param color
	 */
    public void setSpannableMessage(String msgAll, String msg, int color) {
    	TextView text = (TextView)findViewById(R.id.alertex_comment);
    	String message =  msgAll+msg;
    	// Set as SPANNABLE so getText below returns a Spannable that can be given spans in place.
    	text.setText(message, TextView.BufferType.SPANNABLE); //SpannableStringBuilder 를 사용해도무방

    	Spannable str = (Spannable)text.getText();
        // Find the interesting word simply and efficiently.
        int i = message.indexOf(msg);

        // OK, assign the color to any phrase you want from the text.
        str.setSpan(new ForegroundColorSpan(color), i ,
        		i + msg.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        text.setText(str);
    }
    
    /**
     * alert 창이 있다면, 타이틀 문구를 설정
     *
     * @param messageId
     */
    @Override
    public void setTitle(int messageId) {
        setTitle(getContext().getString(messageId));
    }

    /**
     * alert 창이 Custom Title(Empty)이라면, 팝업창 내부에 타이틀 스트링을 설정
     *
     * @param title
     */
    public void setTitle(String title) {
        TextView view = (TextView) findViewById(R.id.alertex_title_text);
        if (view != null && title != null) {
            view.setText(title);
        }
    }

    public void showProgress(boolean on) {
    	View progressLoadingLayout = this.findViewById(R.id.loading_progress_bar);
    	if (on) {
    		progressLoadingLayout.setVisibility(View.VISIBLE);
        	progressLoadingLayout.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_loading));
    		// All three buttons are disabled while loading, so none can be clicked even if hidden.
    		this.findViewById(R.id.alertex_positive_button).setEnabled(false);
    		this.findViewById(R.id.alertex_neutral_button).setEnabled(false);
    		this.findViewById(R.id.alertex_negative_button).setEnabled(false);
    	}
    	else {
    		// INVISIBLE rather than GONE keeps the space reserved, so the layout does not shift
    		// when the progress is toggled.
    		progressLoadingLayout.setVisibility(View.INVISIBLE);
    		progressLoadingLayout.setAnimation(null);
    		this.findViewById(R.id.alertex_positive_button).setEnabled(true);
    		this.findViewById(R.id.alertex_neutral_button).setEnabled(true);
    		this.findViewById(R.id.alertex_negative_button).setEnabled(true);
    	}
    }
}
