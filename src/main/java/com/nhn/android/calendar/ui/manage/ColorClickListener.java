/*
 * Routes clicks from the color-group management screen to ManageColorActivity. Row buttons carry
 * their list position as an Integer tag. That position is stored in the activity's selectedIndex
 * before the matching rename, delete or color-grid screen is opened, so later dialog callbacks act
 * on that same group.
 */
package com.nhn.android.calendar.ui.manage;

import android.view.View;

import com.nhn.android.calendar.model.ColorGroupEntity;
import com.nhn.android.works.calendar.R;

class ColorClickListener implements View.OnClickListener {
    final ManageColorActivity activity;

    ColorClickListener( ManageColorActivity activity ) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if ( id == R.id.change_title ) {
            activity.selectedIndex = (Integer)v.getTag();
            ColorGroupEntity colorGroupVO = activity.colorGroups.get(activity.selectedIndex);
            String name = colorGroupVO.colorGroupName;
            activity.showEditColorDialog(false, name);

        } else if ( id == R.id.remove ) {
            if ( !activity.canDeleteColorGroup() ) {
                activity.selectedIndex = (Integer)v.getTag();
                ColorGroupEntity colorGroupVO = activity.colorGroups.get(activity.selectedIndex);
                String title = colorGroupVO.colorGroupName;
                activity.showDeleteConfirmDialog(title);
            }
        } else if (id == R.id.frame) {
            activity.selectedIndex = (Integer)v.getTag();
            activity.openColorGridForGroup();
        } else if ( id == R.id.add ) {
            // The add button proposes the current static counter as the default name and then
            // bumps the counter, so each later add in the same process proposes the next number.
            activity.showEditColorDialog( true, String.valueOf( ManageColorActivity.initialSelection ) );
            ManageColorActivity.initialSelection++;
        }
    }
}
