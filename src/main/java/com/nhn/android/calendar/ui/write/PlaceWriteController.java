/*
 * Drives the place field of the write screen. The constructor inflates the view layer, whose
 * auto-complete text gets suggestions from a QueryProxy shared by both suggestion adapters. The
 * edit layer is inflated only on the first startEdit. One PlaceTextWatcher is attached to both
 * text fields and compares them with placeText, the value set by bindSchedule or captured when
 * editing starts again. Clicks pass through onClick, which ignores everything once disable has
 * run; for a recurrence in MODIFY scope it first goes through an item dialog. getData returns the
 * trimmed view text.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.nhn.android.calendar.data.QueryProxy;
import com.nhn.android.calendar.event.EventType;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.works.calendar.R;
import com.nhn.pwe.android.common.stats.PWENclicksManager;

public class PlaceWriteController extends AbstractWriteController
    implements AbstractWriteController.OnDialogItemClickListener, OnRefreshListener
{
    private ViewGroup placeViewLayer;
    private ViewGroup placeEditLayer;
    private AutoCompleteTextView placeViewText;
    private AutoCompleteTextView placeEditText;
    /**
     * Baseline place text: PlaceTextWatcher compares edits against it to flag a change, and
     * cancelEdit writes it back into the edit field.
     */
    String placeText;
    /**
     * Package-private because PlaceTextWatcher toggles its visibility after every edit.
     */
    ImageButton placeRemoveButton;
    private TextWatcher placeTextWatcher;
    private QueryProxy suggestionSource;

    public PlaceWriteController(final Context context, final Activity activity, final AbstractWriteController.WriteHost writeHost, final WriteModeHolder writeModeHolder) {
        super(context, activity, writeHost, writeModeHolder);
        this.placeText = "";
        this.placeTextWatcher = new PlaceTextWatcher(this);
        this.suggestionSource = new QueryProxy();
        // placeText and the watcher are assigned first because initPlaceViewLayer attaches that
        // watcher to the view text it inflates.
        this.initPlaceViewLayer();
    }

    /**
     * False while the view layer is not inflated yet; becomes true only after disable has switched
     * the layer off.
     */
    final boolean isPlaceViewDisabled() {
        return this.placeViewLayer != null && !this.placeViewLayer.isEnabled();
    }

    private void clearPlaceViewText() {
        this.placeViewText.setText("");
    }

    private void initPlaceEditView() {
        // On later edits the existing layer is reused, and its current text becomes the baseline
        // for change detection and for cancelEdit.
        if (this.placeEditLayer != null) {
            this.placeText = this.placeEditText.getText().toString();
        }
        else {
            final View c = this.host.inflateStub(R.id.write_place_edit_stub);
            this.placeEditLayer = (ViewGroup)c.findViewById(R.id.write_place_edit_layer);
            (this.placeEditText = (AutoCompleteTextView)c.findViewById(R.id.write_place_edit)).setAdapter(new PlaceSuggestionAdapter(this.context, this.suggestionSource));
            this.placeEditText.setDropDownBackgroundDrawable(ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.shape_suggestion_background, null));
            this.placeEditText.addTextChangedListener(this.placeTextWatcher);
        }
    }

    private void initPlaceViewLayer() {
        // The null guard makes the calls from confirmEdit, cancelEdit and setPlaceText no-ops once
        // the layer exists.
        if (this.placeViewLayer == null) {
            final View c = this.host.inflateStub(R.id.write_place_view_stub);
            this.placeViewLayer = (ViewGroup)c.findViewById(R.id.write_place_view_layer);
            this.placeViewLayer.setOnClickListener(this);
            (this.placeViewText = (AutoCompleteTextView)c.findViewById(R.id.write_place_edit)).setAdapter(new PlaceSuggestionAdapter(this.context, this.suggestionSource));
            this.placeViewText.addTextChangedListener(this.placeTextWatcher);
            this.placeViewText.setOnClickListener(this);
            (this.placeRemoveButton = (ImageButton)c.findViewById(R.id.write_place_edit_remove)).setOnClickListener(this);
        }
    }

    private String getPlaceViewText() {
        // Returns an empty string before inflation and trims surrounding whitespace, so "  Cafe "
        // yields "Cafe".
        return (this.placeViewText == null) ? "" : this.placeViewText.getText().toString().trim();
    }

    public ViewGroup getEditLayer() {
        return this.placeEditLayer;
    }

    @Override
    protected void bindSchedule(final EventBundle bundle) {
        this.setPlaceText(bundle.getSchedule().place);
    }

    protected void setPlaceText(final String placeText) {
        this.placeText = placeText;
        // An empty or null place is still stored as the baseline, but it leaves the view text
        // untouched.
        if (!TextUtils.isEmpty(placeText)) {
            this.placeViewText.setText(placeText);
            this.initPlaceViewLayer();
        }
    }

    public void setPlaceEditable(final boolean focusable) {
        this.placeViewText.setFocusable(focusable);
        this.placeViewText.setFocusableInTouchMode(focusable);
        // The keyboard is requested only when the field becomes editable; turning editing off does
        // not hide it here.
        if (focusable) {
            this.host.showKeyboard(this.placeViewText);
        }
    }

    @Override
    public void onRefresh() {
        this.host.showKeyboard(this.placeEditText);
    }

    /**
     * initPlaceEditView must run before slideIn, because on first use it creates placeEditLayer.
     * The edit layer then slides in at the view layer's Y position, and the cursor is placed after
     * the last character.
     */
    @Override
    protected void startEdit() {
        super.startEdit();
        this.sendClickStats();
        this.initPlaceEditView();
        this.slideIn(this.placeEditLayer, this, this.placeViewLayer.getY());
        this.placeEditText.setSelection(this.placeEditText.getText().length());
    }

    @Override
    protected void confirmEdit() {
        super.confirmEdit();
        // Copies the edited text into the view field, where the shared watcher compares it with
        // placeText.
        this.placeViewText.setText(this.placeEditText.getText().toString());
        this.slideOut(this.placeEditLayer);
        this.initPlaceViewLayer();
    }

    @Override
    protected void cancelEdit() {
        super.cancelEdit();
        // Puts back the text captured when this edit session began, discarding the changes in the
        // edit field.
        this.placeEditText.setText(this.placeText);
        this.slideOut(this.placeEditLayer);
        this.initPlaceViewLayer();
    }

    @Override
    protected void applyTheme() {
    }

    @Override
    public void disable() {
        // The null check covers a layer that was never inflated. Once disabled, onClick ignores
        // every click and the watcher keeps the remove button hidden.
        if (this.placeViewLayer != null) {
            this.placeViewLayer.setEnabled(false);
            this.placeRemoveButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected Object getData() {
        return this.getPlaceViewText();
    }

    @Override
    protected boolean isValid() {
        return true;
    }

    @Override
    public View createView() {
        return this.getEditLayer();
    }

    
    protected void updateView() {
    }

    @Override
    public void onClick(final View view) {
        if (!this.isPlaceViewDisabled()) {
            final int id = view.getId();
            // For a recurring event edited in MODIFY scope, touching the place row, its text or
            // the remove button opens an item dialog with this controller as listener, instead of
            // acting directly.
            if (this.getRecurrenceScope() == RecurrenceScope.MODIFY && (id == R.id.write_place_view_layer || id == R.id.write_place_edit || id == R.id.write_place_edit_remove)) {
                this.host.showItemDialog(this, view, 0);
            }
            else if (id == R.id.write_place_view_layer || id == R.id.write_place_edit) {
                this.setPlaceEditable(true);
            }
            else if (id == R.id.write_place_edit_remove) {
                this.clearPlaceViewText();
            }
            else if (id == R.id.write_back) {
                this.cancelEdit();
            }
            else if (id == R.id.write_confirm) {
                this.confirmEdit();
            }
        }
    }

    @Override
    public void onClickDialogItem(final View view) {
        // The chosen dialog view goes back through the same click routing as a direct touch.
        this.onClick(view);
    }

    @Override
    protected void sendClickStats() {
        // Click statistics are sent only for all-day and general events.
        if (this.host.getEventType() == EventType.ALLDAY || this.host.getEventType() == EventType.GENERAL) {
            PWENclicksManager.getSharedInstance().sendData("scm.pla");
        }
    }
}
