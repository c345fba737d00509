/*
 * Holds a pending openFile call, with the section, the tapped view and the position, so the
 * permission step can run it later. execute does not use its Context argument.
 */
package com.nhn.android.calendar.ui.write;

import android.content.Context;
import android.view.View;

import com.nhn.android.calendar.permission.callback.ContextCallback;

class FileDownloadCallback implements ContextCallback {
    final FileAttachmentSection section;
    final View view;
    final int position;

    FileDownloadCallback(FileAttachmentSection section, View view, int position) {
        this.section = section;
        this.view = view;
        this.position = position;
    }

    @Override
    public void execute(Context context) {
        section.openFile(view, position);
    }
}
