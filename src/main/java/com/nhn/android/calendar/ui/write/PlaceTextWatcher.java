/*
 * Watches the place text fields of a PlaceWriteController. After each edit it shows the remove
 * button only for non-empty text while the place view is enabled. It flags the host as changed
 * whenever the text differs from the controller's stored placeText.
 */
package com.nhn.android.calendar.ui.write;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

class PlaceTextWatcher implements TextWatcher {
    final PlaceWriteController owner;

    PlaceTextWatcher(PlaceWriteController controller) {
        this.owner = controller;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        owner.placeRemoveButton.setVisibility(!TextUtils.isEmpty(editable.toString())
                && !owner.isPlaceViewDisabled() ? View.VISIBLE : View.GONE);
        // Example: placeText "Office" and text "Office2" differ, so the host is flagged. Typing
        // back to "Office" does not clear that flag here.
        if (!TextUtils.equals(owner.placeText, editable.toString())) {
            owner.host.setChanged(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence cs, int start, int before, int count) {
    }
}
