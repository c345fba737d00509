/*
 * Applies a downloaded thumbnail to one attachment row built in
 * FileAttachmentSection.bindSchedule, replacing that row's placeholder name text with the image.
 */
package com.nhn.android.calendar.ui.write;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nhn.android.calendar.download.ImageDownloadTask;
import com.nhn.android.works.calendar.R;

class ThumbnailLoadCallback extends ImageDownloadTask.ResultCallback {
    final FileAttachmentSection section;
    final ViewGroup itemGroup;

    ThumbnailLoadCallback(FileAttachmentSection section, ViewGroup itemGroup) {
        this.section = section;
        this.itemGroup = itemGroup;
    }

    @Override
    public void onResult(Bitmap bitmap) {
        // A null bitmap leaves the row as it was, with the image hidden and the placeholder text
        // showing.
        if (bitmap != null) {
            ImageView imageView = (ImageView) itemGroup.findViewById(R.id.write_file_image_item);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
            itemGroup.findViewById(R.id.write_file_item).setVisibility(View.GONE);
        }
    }
}
