/*
 * Shows a grid of palette colors and returns the one the user taps. The grid type and the current
 * color id arrive as intent extras, and the column count and padding are derived from the screen
 * width. A tap finishes the activity with RESULT_OK and the chosen id under "currentColorId".
 */
package com.nhn.android.calendar.ui.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.nhn.android.calendar.colors.CalendarColors;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.works.calendar.R;

public class ManageColorGridActivity extends Activity implements AdapterView.OnItemClickListener {
    public static final String EXTRA_COLOR_GRID_TYPE = "COLOR_GRID_TYPE";

    private GridView gridView;
    private AdapterView.OnItemClickListener itemClickListener;

    private GridType gridType;

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void onBackPressed(View view) {
        onBackPressed();
    }

    public static enum GridType {
        COLOR_GROUP(R.string.manage_color_title, 0),
        CALENDAR_COLOR(R.string.calendar_color, 1);

        public final int titleRes;
        public final int value;

        GridType(int titleRes, int value) {
            this.titleRes = titleRes;
            this.value = value;
        }

        /**
         * Unknown values fall back to COLOR_GROUP. This also covers a missing extra, because
         * onCreate reads it with a default of 0.
         */
        public static GridType fromValue(int value) {
            for (GridType item : values()) {
                if (item.value == value) {
                    return item;
                }
            }
            return COLOR_GROUP;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.manage_color_grid);

        int value = getIntent().getIntExtra(EXTRA_COLOR_GRID_TYPE, 0);
        gridType = GridType.fromValue(value);

        TextView titleView = (TextView)findViewById(R.id.title);
        titleView.setText(gridType.titleRes);

        int selectedColorId = getIntent().getIntExtra("currentColorId", 0);

        gridView = (GridView)findViewById(R.id.grid);

        // Columns are the number of 58dp slots that fit in the screen width minus 30dp; for
        // example, a 360dp screen gives 330 / 58 = 5 after truncation.
        float gridViewWidth = DisplayUtils.getScreenWidth() - DisplayUtils.toScaledDp( 30.0f );
        float colorViewWidth = DisplayUtils.toScaledDp(58.0f);
        int numColumns = (int) ( gridViewWidth / colorViewWidth );
        gridView.setNumColumns(numColumns);

        float realColorViewWidth = DisplayUtils.toScaledDp( 44.0f );
        float horizontalPadding = DisplayUtils.toScaledDp( 14.0f );

        // Side padding centers the columns: screen width minus the 44dp circles and the 14dp gaps
        // between them, halved. With 5 columns on 360dp, that is (360 - 220 - 56) / 2 = 42dp per
        // side.
        int padding = (int) ( DisplayUtils.getScreenWidth() - ( realColorViewWidth * numColumns ) - ( horizontalPadding * ( numColumns - 1 ) ) ) / 2;
        gridView.setPadding( padding, (int) DisplayUtils.toScaledDp( 26.0f ), padding, 0 );

        if (itemClickListener != null) {
            gridView.setOnItemClickListener(itemClickListener);
        }

        // The adapter gets the gridType read from the intent.
        ColorGridAdapter adapter = new ColorGridAdapter(this, gridType, selectedColorId);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();

        // The result id comes from the tapped position through CalendarColors, in the same order
        // the adapter uses for getItemId.
        int selectedColorId = CalendarColors.getColorId(position);
        intent.putExtra("currentColorId", selectedColorId);

        setResult(RESULT_OK, intent);
        finish();
    }
}
