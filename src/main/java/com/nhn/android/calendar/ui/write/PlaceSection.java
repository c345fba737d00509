/*
 * Shows and edits the place of an event on the write screen using two layers, each inflated once
 * from a ViewStub. The edit layer holds an autocomplete input with a clear button, and the view
 * layer shows the entered text as a tappable label. bindSchedule fills the input and calls
 * showPlaceView, which hides the edit layer and shows the view layer only when the text is not
 * blank. Tapping the view layer calls startEdit, which slides the edit layer in at the view
 * layer's position, and confirmEdit or cancelEdit slides it out and shows the label again.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nhn.android.calendar.data.QueryProxy;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.works.calendar.R;

public class PlaceSection extends AbstractWriteController implements OnRefreshListener {
    /**
     * Both layers stay null until their stubs are inflated, and each null check keeps a stub from
     * being inflated twice.
     */
    private ViewGroup editLayer = null;
    private ViewGroup viewLayer = null;

    private AutoCompleteTextView placeInput;
    private TextView placeView;

    private QueryProxy placeSuggestions = new QueryProxy();

    public PlaceSection(Context context, Activity activity, WriteHost host, WriteModeHolder modeHolder) {
        super(context, activity, host, modeHolder);
    }

    /**
     * Runs the edit-layer setup only once and positions the layer at the host's current scroll
     * offset. The clear button is routed to onClick and is also given to the text watcher from
     * setTitleListener.
     */
    private void ensureEditInflated() {
        if (editLayer == null) {
            View stubView;

            ViewStub stub = (ViewStub) activity.findViewById(R.id.write_place_edit_stub);
            stubView = stub.inflate();
            editLayer = (ViewGroup) stubView.findViewById(R.id.write_place_edit_layer);
            editLayer.setY(host.getScrollOffset());

            ImageButton clearButton = (ImageButton) stubView.findViewById(R.id.write_place_clear);
            clearButton.setOnClickListener(this);

            placeInput = (AutoCompleteTextView) stubView.findViewById(R.id.write_place_edit);

            PlaceSuggestionAdapter adapter = new PlaceSuggestionAdapter(context, placeSuggestions);
            placeInput.setAdapter(adapter);

            Drawable dropDownBackground = ResourcesCompat.getDrawable(context.getResources(),
                    R.drawable.shape_suggestion_background, null);
            placeInput.setDropDownBackgroundDrawable(dropDownBackground);

            placeInput.addTextChangedListener(setTitleListener(clearButton));
        }
    }

    private void showPlaceView() {
        // Whitespace-only text, such as "  ", trims to empty, so neither layer changes visibility.
        if (!TextUtils.isEmpty(placeInput.getText().toString().trim())) {
            editLayer.setVisibility(View.GONE);

            if (viewLayer == null) {
                View stubView;

                ViewStub stub = (ViewStub) activity.findViewById(R.id.write_place_view_stub);
                stubView = stub.inflate();
                viewLayer = (ViewGroup) stubView.findViewById(R.id.write_place_view_layer);
                viewLayer.setOnClickListener(this);
                // The label inside the view layout uses the id write_place_edit, the same id as
                // the edit input.
                placeView = (TextView) stubView.findViewById(R.id.write_place_edit);
            } else {
                viewLayer.setVisibility(View.VISIBLE);
            }

            placeView.setText(placeInput.getText());
        }
    }

    
    @Override
    public void onRefresh() {
        // This section is passed to slideIn as its listener, and this method brings up the
        // keyboard for the place input.
        host.showKeyboard(placeInput);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.write_place_clear) {
            placeInput.setText("");
        } else if (id == R.id.write_place_view_layer) {
            startEdit();
        }
    }

    @Override
    public void release() {

    }

    @Override
    protected void startEdit() {
        super.startEdit();

        ensureEditInflated();
        // Reads viewLayer and its Y, so this relies on showPlaceView having inflated the view
        // layer first.
        viewLayer.setVisibility(View.GONE);
        slideIn(editLayer, this, viewLayer.getY());

        // Moves the caret to the end of the current text.
        placeInput.setSelection(placeInput.getText().length());
    }

    @Override
    protected void confirmEdit() {
        super.confirmEdit();

        slideOut(editLayer);

        showPlaceView();
    }

    @Override
    protected void cancelEdit() {
        super.cancelEdit();

        // Cancel does the same as confirm here, so the typed text is kept and shown.
        slideOut(editLayer);

        showPlaceView();
    }

    @Override
    protected void applyTheme() {

    }

    @Override
    protected Object getData() {
        // Returns "" unless the view layer exists, is visible and the input is non-empty. For
        // example, " Cafe " returns "Cafe".
        return viewLayer != null && viewLayer.getVisibility() == View.VISIBLE &&
                !TextUtils.isEmpty(placeInput.getText().toString()) ? placeInput.getText().toString().trim() : "";
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    @Override
    public View createView() {
        return getEditLayer();
    }

    public ViewGroup getEditLayer() {
        return editLayer;
    }

    @Override
    protected void bindSchedule(EventBundle eventBundle) {
        // An empty or null place leaves both layers uninflated, so getData returns "".
        if (!TextUtils.isEmpty(eventBundle.getSchedule().place)) {
            ensureEditInflated();
            placeInput.setText(eventBundle.getSchedule().place);
            showPlaceView();
        }
    }
}
