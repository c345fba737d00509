/*
 * Orders sticker categories so that completed categories come first and the rest follow, each
 * group ascending by sort order value, with nulls placed last.
 */
package com.nhn.android.calendar.sticker;

import java.util.Comparator;

import com.nhn.android.calendar.sticker.data.StickerCategory;

public class StickerComparator implements Comparator<StickerCategory> {

    @Override
    public int compare(StickerCategory lhs, StickerCategory rhs) {
        return compareStickers(lhs, rhs);
    }

    public int compareStickers(StickerCategory lhs, StickerCategory rhs) {
        // Two nulls are equal; a null lhs returns 1 and a null rhs returns -1, which pushes nulls
        // to the end of the sorted list.
        if (lhs == null || rhs == null) return (lhs == rhs) ? 0 : ((lhs == null) ? 1 : -1);

        if (lhs.isComplete() && rhs.isComplete()) {
            return (lhs.getSortOrderValue() > rhs.getSortOrderValue()) ? 1 : ((lhs.getSortOrderValue() < rhs.getSortOrderValue()) ? -1 : 0);
        }

        // With both complete handled above, lhs incomplete against a complete rhs sorts after it;
        // reaching the final return means lhs is complete and rhs is not.
        if (!lhs.isComplete()) {
            if (rhs.isComplete()) {
                return 1;
            }
            return (lhs.getSortOrderValue() > rhs.getSortOrderValue()) ? 1 : ((lhs.getSortOrderValue() < rhs.getSortOrderValue()) ? -1 : 0);
        }
        return -1;
    }
}
