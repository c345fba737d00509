/*
 * Shows a themed alert with an optional title, an optional message and buttons whose labels come
 * from newInstance. The factories store their inputs both in static fields and in the fragment
 * arguments. onCreate copies the arguments back into the statics, and onCreateView builds the view
 * from them, coloring the title bar through ThemeColors for the given WriteType. Button clicks go
 * to an AlertClickListener, which calls the AlertListener set with setListener and then dismisses.
 * Orientation and mail-install mode are plain instance fields, so they must be set before the view
 * is created and are not kept in the arguments.
 */
package com.nhn.android.calendar.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public class AlertDialogFragment extends DialogFragment {

    public static final String TAG = "AlertDialogFragment";

    /**
     * These fields are static, so every instance shows whatever the latest newInstance call
     * stored; onCreate reloads them from the fragment arguments after the fragment is recreated.
     */
    private static String title;
    private static String message;
    private static String[] buttonTexts;
    private static AbstractWriteActivity.WriteType writeType = AbstractWriteActivity.WriteType.EVENT;

    /**
     * When true, onCreateView relabels the first two buttons with the mail install texts and lets
     * the first one shrink to its content. It expects at least two button texts.
     */
    private boolean mailInstallMode = false;

    /**
     * Package-private so AlertClickListener can read it; null means the buttons only close the
     * dialog.
     */
    AlertListener listener;

    /**
     * Applied to the button container only in onCreateView, so changing it after the view exists
     * has no effect.
     */
    private int orientation = LinearLayout.HORIZONTAL;

    private View.OnClickListener clickListener = new AlertClickListener(this);


    public interface AlertListener {
        void onConfirm();
        void onCancel();
        void onNeutral();
    }

    public AlertDialogFragment() {
    }

    /**
     * Two-button form, the same as passing isDangerous true.
     */
    public static AlertDialogFragment newInstance(AbstractWriteActivity.WriteType theme, String title, String message) {
        return newInstance(theme, title, message, true);
    }

    /**
     * isDangerous true gives two buttons labeled cancel then OK, in that order; false gives a
     * single OK button.
     */
    public static AlertDialogFragment newInstance(AbstractWriteActivity.WriteType theme, String title, String message, boolean isDangerous) {
        if (isDangerous) {
            return newInstance(theme, title, message, ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.alert_dialog_ok));
        } else {
            return newInstance(theme, title, message, ResourceUtils.getString(R.string.alert_dialog_ok));
        }
    }

    /**
     * Each call overwrites the static fields seen by every instance. The number of varargs texts
     * sets how many buttons onCreateView fills.
     */
    public static AlertDialogFragment newInstance(AbstractWriteActivity.WriteType theme, String title, String message, String... buttonTexts) {
        AlertDialogFragment instance = new AlertDialogFragment();

        AlertDialogFragment.writeType = theme;
        AlertDialogFragment.title = title;
        AlertDialogFragment.message = message;
        AlertDialogFragment.buttonTexts = buttonTexts;

        Bundle args = new Bundle();
        args.putSerializable("writeType", theme);
        args.putString("title", title);
        args.putString("message", message);
        args.putStringArray("buttonTexts", buttonTexts);
        instance.setArguments(args);

        return instance;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setListener(AlertListener listener) {
        this.listener = listener;
    }

    public void setMailInstallMode(boolean mailInstallMode) {
        this.mailInstallMode = mailInstallMode;
    }

    @Override
    public void onCreate(Bundle base) {
        super.onCreate(base);

        // Arguments are null only when the fragment was built without newInstance; the statics
        // then keep their last values.
        Bundle args = getArguments();
        if (args != null) {
            writeType = (AbstractWriteActivity.WriteType) args.getSerializable("writeType");
            title = args.getString("title");
            message = args.getString("message");
            buttonTexts = args.getStringArray("buttonTexts");
        }

        setStyle(STYLE_NO_TITLE, R.style.alertex_theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle base) {
        View root = inflater.inflate(R.layout.alert_dialog, container, false);

        View divider = root.findViewById(R.id.dialog_title_line);
        divider.setBackgroundResource(ThemeColors.getTitleLineRes(writeType));

        LinearLayout buttonContainer = (LinearLayout) root.findViewById(R.id.alert_dialog_button_container);
        buttonContainer.setOrientation(orientation);

        TextView titleView = (TextView) root.findViewById(R.id.dialog_title);
        titleView.setTextColor(getResources().getColor(ThemeColors.getTitleTextColorRes(writeType)));
        titleView.setBackgroundResource(ThemeColors.getTitleBackgroundRes(writeType));

        // Text i goes to the view named alert_dialog_button(i+1), looked up by name at run time.
        // For example, index 0 fills alert_dialog_button1, which AlertClickListener maps to
        // onConfirm.
        Button[] buttons = new Button[buttonTexts.length];
        for (int i = 0; i < buttons.length; ++i) {
            String packageName = getActivity().getPackageName();
            int id = getResources().getIdentifier("alert_dialog_button" + (i + 1), "id", packageName);
            buttons[i] = (Button) root.findViewById(id);

            buttons[i].setText(buttonTexts[i]);
            buttons[i].setOnClickListener(clickListener);
            buttons[i].setVisibility(View.VISIBLE);
        }

        TextView messageView = (TextView) root.findViewById(R.id.message);
        // An empty or null title or message hides its view instead of leaving a blank area.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }

        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        }

        // Clearing the weight and using WRAP_CONTENT lets the first button take only its text
        // width plus 10 dp of padding on each side.
        if (mailInstallMode) {
            LinearLayout.LayoutParams params =
                    (LinearLayout.LayoutParams) buttons[0].getLayoutParams();
            params.weight = 0;
            params.width = LinearLayout.LayoutParams.WRAP_CONTENT;

            int padding = (int) DisplayUtils.dpToPx(10);
            buttons[0].setLayoutParams(params);
            buttons[0].setText(ResourceUtils.getString(R.string.mail_install_later));
            buttons[0].setPadding(padding, 0, padding, 0);

            buttons[1].setText(ResourceUtils.getString(R.string.mail_install));
        }

        return root;
    }

}
