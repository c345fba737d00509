/*
 * Login form fragment with an id field and a password field, each paired with a clear button.
 * newInstance stores the LoginType in the arguments, onCreateView inflates the layout, and
 * initViews reads that type back and registers this object as click, focus and text listener. The
 * clear buttons are shown or hidden from which field has focus and whether its trimmed text is
 * empty. Once the activity is created, a FocusRunnable focuses the id field and raises the
 * keyboard, and callers read the trimmed id and password through the getters.
 */
package com.nhn.android.calendar.ui.setting;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.nhn.android.works.calendar.R;

public class ManualLoginFragment extends SettingBaseFragment implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener {
    
    public static final String EXTRA_MANUAL_LOGIN = "extra_manual_login";
    public static final String EXTRA_MANUAL_TITLE = "extra_manual_title";
    public static final String FRAGMENT_TAG = "setting_external_manual_login_fragment";
    public static final int REQUEST_CODE = 30005;
    
    public enum LoginType{
        DAUM, MANUAL
    }
    
    /**
     * Package-private rather than private so FocusRunnable can pass it to focusAndShowKeyboard.
     */
    EditText idInput;
    private EditText pwdInput;
    private View idCancelButton;
    private View pwdCancelButton;
    
    /**
     * Starts as MANUAL until initViews replaces it with the argument, which is null if the bundle
     * lacks that key.
     */
    private LoginType loginType = LoginType.MANUAL;
    
    public static Fragment newInstance(LoginType loginType) {
        ManualLoginFragment fragment = new ManualLoginFragment();
        Bundle extras = new Bundle();
        // LoginType is an enum, so it travels in the Bundle as a Serializable and is cast back in
        // initViews.
        extras.putSerializable(EXTRA_MANUAL_LOGIN, loginType);
        fragment.setArguments(extras);
        return fragment;
    }
    
    public String getLoginId() {
        // Trimmed, so an entry of only spaces comes back as an empty string.
        return idInput.getText().toString().trim();
    }
    
    public String getPassword(){
        return pwdInput.getText().toString().trim();
    }
    
    public LoginType getLoginType(){
        return loginType;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // runOnUiThread runs the FocusRunnable at once when it is called on the UI thread, as
        // lifecycle callbacks are, so the views built in onCreateView already exist when focus is
        // requested.
        getActivity().runOnUiThread(new FocusRunnable(this));
    }
    
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Clearing a field fires onTextChanged, which refreshes the clear button again.
        if (viewId == idCancelButton.getId()) {
            idInput.setText("");
        } else if (viewId == pwdCancelButton.getId()) {
            pwdInput.setText("");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.setting_manual_login, container, false);
        
        initViews(rootView);
        
        return rootView;
    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        int id = v.getId();
        // Runs for both gaining and losing focus: the id branch recomputes the id button from its
        // text and hides the password button, and the password branch does the reverse.
        if (id == idInput.getId()) {
            updateIdCancelVisibility();
            pwdCancelButton.setVisibility(View.INVISIBLE);
        } else if (id == pwdInput.getId()) {
            idCancelButton.setVisibility(View.INVISIBLE);
            updatePwdCancelVisibility();
        }
    }
    
    private void initViews(View rootView) {
        // Needs the arguments set by newInstance; without them getArguments() returns null and
        // this line throws.
        loginType = (LoginType) getArguments().getSerializable(EXTRA_MANUAL_LOGIN);
        idCancelButton = bindClick(rootView, R.id.setting_manual_login_id_cancel, this);
        pwdCancelButton = bindClick(rootView, R.id.setting_manual_login_pwd_cancel, this);
        idInput = (EditText) rootView.findViewById(R.id.setting_manual_login_id_input);
        pwdInput = (EditText) rootView.findViewById(R.id.setting_manual_login_pwd_input);
        idInput.setOnFocusChangeListener(this);
        pwdInput.setOnFocusChangeListener(this);
        idInput.addTextChangedListener(this);
        pwdInput.addTextChangedListener(this);
        
    }
    
    private void updateIdCancelVisibility() {
        // Whitespace-only text counts as empty, so "   " keeps the button hidden.
        if (TextUtils.isEmpty(idInput.getText().toString().trim())) {
            idCancelButton.setVisibility(View.INVISIBLE);
        } else {
            idCancelButton.setVisibility(View.VISIBLE);
        }
    }
    
    private void updatePwdCancelVisibility() {
        if (TextUtils.isEmpty(pwdInput.getText().toString().trim())) {
            pwdCancelButton.setVisibility(View.INVISIBLE);
        } else {
            pwdCancelButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields share this listener and the CharSequence is not read, so field state alone
        // decides which clear button is refreshed.
        if (idInput.isFocused()) {
            updateIdCancelVisibility();
        } else if (pwdInput.isFocusable()) {
            updatePwdCancelVisibility();
        }
    }
}
