/*
 * Handles a tap on one of the alarm-type option views. It marks the tapped option selected and
 * every other option unselected, maps the tapped view's id to an AlarmType stored on the owning
 * AlarmTypeView, reports that type through the view's listener and adjusts the bottom line, then
 * always closes the edit layer through onHide.
 */
package com.nhn.android.calendar.ui.write;

import android.view.View;

import com.nhn.android.calendar.event.AlarmType;
import com.nhn.android.works.calendar.R;

class AlarmTypeClickListener implements View.OnClickListener {
    final AlarmTypeView alarmTypeView;

    AlarmTypeClickListener(AlarmTypeView alarmTypeView) {
	this.alarmTypeView = alarmTypeView;
    }

    @Override
    public void onClick(View v) {
	for (View typeOption : alarmTypeView.typeOptions) {
	    if (v == typeOption) {
		typeOption.setSelected(true);
	    } else {
		typeOption.setSelected(false);
	    }

	    if (v == typeOption) {
		if (v.getId() == R.id.type_none) {
		    alarmTypeView.alarmType = AlarmType.NONE;
		    alarmTypeView.alarmTypeListener.onSelected(alarmTypeView.alarmType);
		} else {
		    if (v.getId() == R.id.type_all) {
			alarmTypeView.alarmType = AlarmType.MAIL_POPUP;
		    } else if (v.getId() == R.id.type_popup) {
			alarmTypeView.alarmType = AlarmType.POPUP;
		    } else {
			// Any id other than type_none, type_all or type_popup falls through to MAIL; among
			// typeIds that is only type_mail.
			alarmTypeView.alarmType = AlarmType.MAIL;
		    }

		    alarmTypeView.alarmTypeListener.onSelected(alarmTypeView.alarmType);
		}

		alarmTypeView.updateBottomLine();
	    }
	}

	// Runs after the loop, even when the tapped view matched no option, so the edit layer slides
	// out and the summary row is redrawn from the new alarmType.
	alarmTypeView.onHide();
    }
}
