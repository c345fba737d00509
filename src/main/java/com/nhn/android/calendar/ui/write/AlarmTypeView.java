/*
 * Controls the alarm-type row of the write screen: a summary layer showing the current AlarmType
 * label, and an edit layer holding one option view per id in typeIds. Tapping the summary calls
 * startEdit, which inflates the edit layer once and slides it in. Tapping an option goes through
 * AlarmTypeClickListener, which writes alarmType, notifies alarmTypeListener and calls onHide,
 * while the back button calls cancelEdit. Both close paths slide the edit layer out and rebuild
 * the summary text and bottom-line margin from alarmType, which is also the value getData returns.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public class AlarmTypeView extends AbstractWriteController implements OnRefreshListener {
    private ViewGroup alarmTypeLayer;

    /**
     * Starts as POPUP until setAlarmType or an option tap changes it; it is package-visible so
     * AlarmTypeClickListener can write it.
     */
    AlarmType alarmType = AlarmType.POPUP;

    /**
     * Set through setAlarmTypeListener; AlarmTypeClickListener calls onSelected on it for each
     * matched option tap.
     */
    SelectionListener alarmTypeListener;

    private ViewGroup editLayer;

    private TextView alarmTypeText;
    private View alarmTypeBottomLine;

    private ImageButton backButton;

    /**
     * The order fixes the index into typeOptions, and updateSelection pairs index i with
     * typeIds[i].
     */
    private int[] typeIds = { R.id.type_all,
			    R.id.type_popup,
			    R.id.type_mail,
			    R.id.type_none };

    /**
     * Stays null until the first setupEditView, which fills one view per entry of typeIds.
     */
    View[] typeOptions;

    public AlarmTypeView(Context context, Activity activity, WriteHost host, WriteModeHolder modeHolder) {
	super(context, activity, host, modeHolder);
	// The summary stub is inflated here, so alarmTypeText and alarmTypeBottomLine exist before any
	// setter or updateBottomLine call.
	setupAlarmTypeView();
    }

    @Override
    protected void onHide() {
	super.onHide();

	refreshEditView();
    }

    @Override
    protected void startEdit() {
	super.startEdit();

	hideKeyboardAndClose();
	setupEditView();
	slideIn(editLayer, this, 0.0f);
    }

    @Override
    protected void cancelEdit() {
	super.cancelEdit();

	refreshEditView();
    }

    /**
     * Shared by onHide and cancelEdit: it hides the edit layer and redraws the summary from the
     * current alarmType.
     */
    private void refreshEditView() {
	slideOut(editLayer);

	setupAlarmTypeView();
    }

    public void setAlarmTypeVisibility(int visibility) {
	alarmTypeLayer.setVisibility(visibility);
    }

    /**
     * Only ever sets the option at index i selected when its id matches alarmType and never clears
     * it, so setupEditView clears the option first.
     */
    private void updateSelection(int i) {
	if (alarmType == AlarmType.MAIL_POPUP && typeIds[i] == R.id.type_all) {
	    typeOptions[i].setSelected(true);
	} else if (alarmType == AlarmType.POPUP && typeIds[i] == R.id.type_popup) {
	    typeOptions[i].setSelected(true);
	} else if (alarmType == AlarmType.MAIL && typeIds[i] == R.id.type_mail) {
	    typeOptions[i].setSelected(true);
	} else if (alarmType == AlarmType.NONE && typeIds[i] == R.id.type_none) {
	    typeOptions[i].setSelected(true);
	}
    }

    /**
     * Redraws only the summary row; the option views in the edit layer are left as they are.
     */
    public void setAlarmType(AlarmType type) {
	alarmType = type;
	setupAlarmTypeView();
    }

    public void disableAlarmTypeLayer() {
	if (alarmTypeLayer != null) {
	    alarmTypeLayer.setEnabled(false);
	}
    }

    /**
     * The summary stub is inflated on the first call only; later calls just refresh the label,
     * content description and margin.
     */
    private void setupAlarmTypeView() {
	if (alarmTypeLayer == null) {
	    View alarmTypeView = host.inflateStub(R.id.write_alarm_type_view_stub);
	    alarmTypeLayer = (ViewGroup) alarmTypeView.findViewById(R.id.write_calendar_alarm_type_view_layer);
	    alarmTypeLayer.setOnClickListener(this);
	    alarmTypeText = (TextView) alarmTypeView.findViewById(R.id.write_alarm_type);
	    alarmTypeBottomLine = alarmTypeView.findViewById(R.id.write_alarm_type_bottom_line);
	}

	alarmTypeText.setText(alarmType.getLabel());

	// Built from the label set just above, so the accessibility text follows alarmType.
	alarmTypeLayer.setContentDescription(ResourceUtils.formatString(R.string.accessibility_select_alarm_type,
			alarmTypeText.getText()));

	updateBottomLine();
    }

    @Override
    protected View createView() {
	return editLayer;
    }

    /**
     * Inflates and wires the edit layer once; on later edits the existing options keep whatever
     * selection the last tap left.
     */
    private void setupEditView() {
	if (editLayer == null) {
	    View alarmTypeEditView = host.inflateStub(R.id.write_alarm_type_edit_stub);

	    editLayer = (ViewGroup) alarmTypeEditView.findViewById(R.id.write_alarm_type_edit_layer);
	    editLayer.setOnClickListener(this);
	    backButton = (ImageButton) alarmTypeEditView.findViewById(R.id.write_back);
	    backButton.setOnClickListener(this);
	    typeOptions = new View[typeIds.length];

	    for (int i = 0; i < typeIds.length; ++i) {
		typeOptions[i] = alarmTypeEditView.findViewById(typeIds[i]);
		typeOptions[i].setOnClickListener(typeClickListener);
		typeOptions[i].setSelected(false);

		updateSelection(i);
	    }
	}
    }

    /**
     * Indents the bottom line by 48.7dp for every type except NONE, where a left margin of 0 lets
     * it span the full width; the cast requires the line's parent to be a FrameLayout.
     */
    final void updateBottomLine() {
	FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) alarmTypeBottomLine.getLayoutParams();

	params.leftMargin = alarmType == AlarmType.NONE ? 0 : ((int) DisplayUtils.dpToPx(48.7f));

	alarmTypeBottomLine.setLayoutParams(params);
    }

    public void setAlarmTypeListener(SelectionListener alarmTypeListener) {
	this.alarmTypeListener = alarmTypeListener;
    }

    @Override
    public void onRefresh() {
	//
    }

    /**
     * Initialized with the instance fields, after the super constructor and before the constructor
     * body runs, and this one listener is shared by every option view.
     */
    private View.OnClickListener typeClickListener = new AlarmTypeClickListener(this);

    /**
     * Only summary-layer and back-button taps act here; edit-layer taps also reach this method but
     * match neither id and do nothing.
     */
    @Override
    public void onClick(View v) {
	final int id = v.getId();

	if (id == R.id.write_calendar_alarm_type_view_layer) {
	    startEdit();
	} else if (id == R.id.write_back) {
	    cancelEdit();
	}
    }

    @Override
    protected void onReset() {
	//
    }

    /**
     * Returns the current AlarmType, which is POPUP if nothing was chosen.
     */
    @Override
    protected Object getData() {
	return alarmType;
    }

    @Override
    protected boolean isValid() {
	return false;
    }

    @Override
    protected void bindSchedule(EventBundle eventBundle) {
	//
    }

    @Override
    protected void applyTheme() {
    }
}
