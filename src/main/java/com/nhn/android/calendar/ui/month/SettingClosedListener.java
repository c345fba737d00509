/*
 * Closes the import settings screen. If an import fragment is set, it is removed with a
 * state-loss-tolerant commit, the reference is cleared and the setting container is hidden. With
 * no fragment the call does nothing, so a second close has no effect.
 */
package com.nhn.android.calendar.ui.month;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.view.View;

import com.nhn.android.calendar.ui.setting.SettingCloseListener;
import com.nhn.android.works.calendar.R;

class SettingClosedListener implements SettingCloseListener {
	final MonthViewFragment owner;

	SettingClosedListener(MonthViewFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void close() {
		if ( owner.importFragment != null ) {
			FragmentTransaction transaction = owner.getFragmentManager().beginTransaction();
			transaction.remove( owner.importFragment );
			transaction.commitAllowingStateLoss();
			owner.importFragment = null;

			Activity activity = owner.getActivity();
			View v = activity.findViewById( R.id.setting_fragment_container );
			v.setVisibility(View.GONE);
		}
	}
}
