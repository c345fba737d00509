/*
 * Dialog callback for the sticker row at a fixed list position. Cancel looks up the category at
 * that position when the callback fires, resets it through the activity's sticker manager and
 * switches the activity to EDIT mode. Neutral and confirm do nothing.
 */
package com.nhn.android.calendar.ui.setting;

import com.nhn.android.calendar.sticker.data.StickerCategory;
import com.nhn.android.calendar.ui.dialog.AlertDialogFragment.AlertListener;
import com.nhn.android.calendar.ui.setting.SettingStickerManagementActivity.Mode;

class StickerItemMenuCallback implements AlertListener {

  final SettingStickerManagementActivity.StickerClickListener owner;

  final int position;

  StickerItemMenuCallback(
      final SettingStickerManagementActivity.StickerClickListener owner,
      final int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override
  public void onNeutral() {}

  @Override
  public void onCancel() {
    StickerCategory sticker =
        (StickerCategory) owner.activity.listView.getItemAtPosition(position);
    owner.activity.stickerManager.resetCategory(sticker);
    owner.activity.setMode(Mode.EDIT);
  }

  @Override
  public void onConfirm() {

  }

}
