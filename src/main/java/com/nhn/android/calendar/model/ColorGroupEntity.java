/*
 * Holds a color group and turns its server id, name and color into a ColorGroupTable row through
 * toContentValues.
 */
package com.nhn.android.calendar.model;

import android.content.ContentValues;

import com.nhn.android.calendar.database.table.ColorGroupTable.ColorGroupColumn;
import com.nhn.android.calendar.event.ContainerType;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

public class ColorGroupEntity extends CalendarWrapper implements ContentValuesSource {

	public static final long NO_ID = 0;
	public static final long DEFAULT_ID = NO_ID;

	public static final int NONE_COLOR_GROUP_ID = -1;

	/**
	 * Resolved once from a string resource when the class is initialised, not per instance.
	 */
	public static final String noneColorGroupName = ResourceUtils.getString(R.string.none_color_group_name);

	public long localId;
	public Integer colorGroupColor;
	public String serverColorGroupId;
	public String colorGroupName;

	public ColorGroupEntity() {
		super(ContainerType.COLOR_GROUP);
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();

		cv.put(ColorGroupColumn.SERVER_COLOR_GROUP_ID.getName(), this.serverColorGroupId);
		cv.put(ColorGroupColumn.COLOR_GROUP_NAME.getName(), this.colorGroupName);
		// colorGroupColor is an Integer, so a missing color is stored as null; localId is not part
		// of the values.
		cv.put(ColorGroupColumn.COLOR_GROUP_COLOR.getName(), this.colorGroupColor);

		return cv;
	}

}
