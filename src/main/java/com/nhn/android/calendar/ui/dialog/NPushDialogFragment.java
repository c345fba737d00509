/*
 * One-button message dialog that reuses the alert layout with the title and cancel button hidden
 * and the EVENT line color. newInstance keeps the message in a static field rather than the
 * arguments, so every instance shares it and shows whatever the latest call stored. The OK button
 * is wired to an NPushOkClickListener built with this fragment. The DialogActionListener set
 * through setListener sits in a package-private field for same-package access.
 */
package com.nhn.android.calendar.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhn.android.calendar.ui.write.AbstractWriteActivity;
import com.nhn.android.works.calendar.R;

public class NPushDialogFragment extends DialogFragment {

    public static final String TAG = "NPushDialogFragment";

    private static String message;

    private View.OnClickListener okClickListener = new NPushOkClickListener(this);

    DialogActionListener listener;

    public NPushDialogFragment() {
    }

    public static NPushDialogFragment newInstance(String message) {
        NPushDialogFragment instance = new NPushDialogFragment();

        NPushDialogFragment.message = message;

        return instance;
    }

    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle base) {
        super.onCreate(base);

        // Uses its own npush_dialog style rather than the alert theme used by the other dialogs.
        setStyle(STYLE_NO_TITLE, R.style.npush_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle base) {
        View root = inflater.inflate(R.layout.alert_dialog, container, false);

        View divider = root.findViewById(R.id.dialog_title_line);
        divider.setBackgroundResource(ThemeColors.getTitleLineRes(AbstractWriteActivity.WriteType.EVENT));

        View titleView = root.findViewById(R.id.dialog_title);
        titleView.setVisibility(View.GONE);

        TextView messageView = (TextView) root.findViewById(R.id.message);
        messageView.setText(message);

        root.findViewById(R.id.ok).setOnClickListener(okClickListener);
        root.findViewById(R.id.cancel).setVisibility(View.GONE);

        return root;
    }

}
