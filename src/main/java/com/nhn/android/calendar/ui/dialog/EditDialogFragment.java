package com.nhn.android.calendar.ui.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.works.calendar.R;

public class EditDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener {

    public static final String TAG = "EditDialogFragment";

    private static final String KEY_TYPE = "type";
    private static final String KEY_WRITE_TYPE = "writeType";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_TITLE = "title";
    private static final String KEY_HINT = "hint";

    /**
     * Overwritten from the arguments in onCreateView; the EVENT default applies only until then.
     */
    private AbstractWriteActivity.WriteType writeType = AbstractWriteActivity.WriteType.EVENT;

    /**
     * Package-private so EditOkClickListener can read emptyMessageResId. It is set in
     * onCreateView, so it is null before the view exists.
     */
    EditDialogType type;

    /**
     * Kept only in this field and not in the arguments, so it must be set before the view is
     * created.
     */
    private String subTitle = "";

    private View.OnClickListener buttonClickListener = new EditOkClickListener(this);


    public interface OnFinishedListener {
        void onFinished();
    }

    public interface OnSubmitListener {
        void onSubmit(String content);
    }

    /**
     * Each constant carries a title resource, a visible line count and a maximum length, where 0
     * means no limit. The four-argument form also sets the message shown when OK is pressed with
     * empty text. A value of -1 there lets empty text be submitted, as FAST_WRITE and
     * INVITE_REJECT do.
     */
    public enum EditDialogType {
        NEW_COLOR_GROUP(R.string.color_group_new_dialog_title, 1, 10),
        MODIFY_COLOR_GROUP(R.string.color_group_edit_dialog_title, 1, 10),
        MODIFY_TODO_MEMO(R.string.modify_desc, 6, 0),
        NEW_TODO_GROUP(R.string.todo_new_group_name, 1, 13),
        MODIFY_TODO_GROUP(R.string.todo_modify_group_name, 1, 13),
        NEW_CALENDAR(R.string.new_calendar_create, 1, 0, R.string.require_content_calendar),
        FAST_WRITE(R.string.write_schedule, 1, 0, -1),
        INVITE_REJECT(R.string.invitation_reject, 1, 0, -1),;

        private int titleResId;
        private int lines;
        private int maxLength;
        /**
         * Default empty-input message for constants built with the three-argument constructor.
         */
        int emptyMessageResId = R.string.require_content;

        EditDialogType(int titleResId, int lines, int maxLength) {
            this.titleResId = titleResId;
            this.lines = lines;
            this.maxLength = maxLength;
        }

        EditDialogType(int titleResId, int lines, int maxLength, int emptyMessageResId) {
            this.titleResId = titleResId;
            this.lines = lines;
            this.maxLength = maxLength;
            this.emptyMessageResId = emptyMessageResId;
        }

    }

    /**
     * Uses the EVENT theme.
     */
    public static EditDialogFragment newInstance(EditDialogType type, String content, String title, String hint) {
        return newInstance(AbstractWriteActivity.WriteType.EVENT, type, content, title, hint);
    }

    /**
     * Empty or null content, title and hint are left out of the arguments. onCreateView then falls
     * back to the type's title, the layout's own hint and an empty field.
     */
    public static EditDialogFragment newInstance(AbstractWriteActivity.WriteType writeType, EditDialogType type, String content, String title, String hint) {

        EditDialogFragment dialog = new EditDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable(KEY_TYPE, type);
        args.putSerializable(KEY_WRITE_TYPE, writeType);

        if (!TextUtils.isEmpty(content)) {
            args.putString(KEY_CONTENT, content);
        }

        if (!TextUtils.isEmpty(title)) {
            args.putString(KEY_TITLE, title);
        }

        if (!TextUtils.isEmpty(hint)) {
            args.putString(KEY_HINT, hint);
        }

        dialog.setArguments(args);

        return dialog;
    }


    /**
     * Bound in onCreateView to whichever of the two EditTexts is visible. It is null before then,
     * which hideKeyboard checks.
     */
    EditText editText;
    OnSubmitListener submitListener;
    OnFinishedListener dismissListener;

    /**
     * The 100 ms delay lets the request run after onCreateView has returned the view, not while
     * the view is still being built.
     */
    private void showKeyboardDelayed() {
        new Handler().postDelayed(new ShowKeyboardTask(this), 100);
    }

    /**
     * Returns quietly when the view was never created or the fragment is detached, since there is
     * then no field or activity to work with.
     */
    final void hideKeyboard() {
        if (editText == null || getActivity() == null) {
            return;
        }

        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void setDismissListener(OnFinishedListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setSubmitListener(OnSubmitListener listener) {
        submitListener = listener;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    @Override
    public void onCreate(Bundle base) {
        super.onCreate(base);

        setStyle(STYLE_NO_TITLE, R.style.alertex_theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle base) {

        type = (EditDialogType) getArguments().getSerializable(KEY_TYPE);
        writeType = (AbstractWriteActivity.WriteType) getArguments().getSerializable(KEY_WRITE_TYPE);

        View root = inflater.inflate(R.layout.edit_dialog, container, false);

        View divider = root.findViewById(R.id.dialog_title_line);
        divider.setBackgroundResource(ThemeColors.getTitleLineRes(writeType));

        TextView titleView = (TextView) root.findViewById(R.id.dialog_title);
        titleView.setTextColor(getResources().getColor(ThemeColors.getTitleTextColorRes(writeType)));
        titleView.setBackgroundResource(ThemeColors.getTitleBackgroundRes(writeType));

        // An explicit title from the arguments wins over the type's default title resource.
        if (!TextUtils.isEmpty(getArguments().getString(KEY_TITLE))) {
            titleView.setText(getArguments().getString(KEY_TITLE));
        } else {
            titleView.setText(type.titleResId);
        }

        if (!TextUtils.isEmpty(subTitle)) {
            TextView subTitleView = (TextView) root.findViewById(R.id.dialog_sub_title);
            subTitleView.setText(subTitle);
            subTitleView.setVisibility(View.VISIBLE);
        }

        EditText todoEditText = (EditText) root.findViewById(R.id.dialog_edit_todo);
        EditText eventEditText = (EditText) root.findViewById(R.id.dialog_edit_event);

        if (writeType == AbstractWriteActivity.WriteType.TODO) {
            eventEditText.setVisibility(View.GONE);
            editText = todoEditText;
            editText.setVisibility(View.VISIBLE);
        } else {
            todoEditText.setVisibility(View.GONE);
            editText = eventEditText;
            editText.setVisibility(View.VISIBLE);
        }

        // Example: MODIFY_TODO_MEMO has 6 lines, so it stays multi-line with its text pinned to
        // the top; every other type is forced to a single line.
        editText.setLines(type.lines);

        if (type.lines == 1) {
            editText.setSingleLine();
        } else {
            editText.setGravity(Gravity.TOP);
        }

        // MODIFY_TODO_MEMO and the calendar, fast-write and reject types have maxLength 0 and get
        // no length filter. For example, NEW_TODO_GROUP caps input at 13 characters.
        if (type.maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(type.maxLength)});
        }

        if (!TextUtils.isEmpty(getArguments().getString(KEY_HINT))) {
            editText.setHint(getArguments().getString(KEY_HINT));
        }

        // The cursor is placed at the end of any prefilled text.
        if (getArguments().get(KEY_CONTENT) != null) {
            editText.setText((String) getArguments().get(KEY_CONTENT));
            editText.setSelection(editText.getText().length());
        }

        root.findViewById(R.id.ok).setOnClickListener(buttonClickListener);
        root.findViewById(R.id.cancel).setOnClickListener(buttonClickListener);

        showKeyboardDelayed();

        return root;
    }

    /**
     * Runs on every dismissal, including the one HideKeyboardTask triggers after a button click.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dismissListener != null) {
            dismissListener.onFinished();
        }

    }

}
