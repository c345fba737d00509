/*
 * Shows the bundled license text on a settings screen and closes the screen when the back control
 * is tapped; onCreate sets the layout, loads the raw license into its TextView, then wires the
 * back button.
 */
package com.nhn.android.calendar.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nhn.android.calendar.BaseActivity;
import com.nhn.android.works.calendar.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SettingLegalNoticeActivity extends BaseActivity implements View.OnClickListener {

    private void showLicense() {
        InputStream inputStream;
        try {
            inputStream = getResources().openRawResource(R.raw.license);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            int data;

            // Reads one byte at a time into the buffer; toString then decodes the bytes with the
            // platform default charset.
            while ((data = inputStream.read()) != -1) {
                outputStream.write(data);
            }
            ((TextView) findViewById(R.id.preference_sub_license)).setText(outputStream.toString());
            inputStream.close();
        } catch (IOException e) {
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.setting_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting_legal_notice);

        showLicense();

        findClickableView(R.id.setting_back, this);
    }
}
