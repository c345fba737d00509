/*
 * Lets the user choose an event's sticker: a summary row shows the current icon, and tapping it
 * slides in an editor with a category tab strip over a ViewPager of sticker grids. Tabs come from
 * the sticker manager's present categories, with a favorites tab "0" put first and a management
 * tab "1000" put last that opens the sticker settings screen. A long press opens a floating
 * preview with favorite toggles; tapping the preview image or a grid item selects that sticker and
 * confirms. The last category is kept in preferences and restored by a posted StickerRestoreTask
 * after every rebuild.
 */
package com.nhn.android.calendar.ui.write;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.ToggleButton;

import com.nhn.android.calendar.CalendarApplication;
import com.nhn.android.calendar.data.CalendarPrefs;
import com.nhn.android.calendar.data.StickerPackRepository;
import com.nhn.android.calendar.event.RecurrenceScope;
import com.nhn.android.calendar.model.EventBundle;
import com.nhn.android.calendar.sticker.StickerManager;
import com.nhn.android.calendar.sticker.data.StickerCategory;
import com.nhn.android.calendar.ui.setting.SettingStickerManagementActivity;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.calendar.util.ResourceUtils;
import com.nhn.android.works.calendar.R;

import java.util.ArrayList;

public class StickerWriteView extends AbstractWriteController implements AbstractWriteController.OnDialogItemClickListener, OnRefreshListener {

    /**
     * Summary row, inflated in the constructor and shown for the whole life of this controller.
     */
    private ViewGroup viewLayer;
    /**
     * Null until the first startEdit; applyTheme and refreshStickers check it to stay no-ops
     * before that.
     */
    private ViewGroup editLayer;
    private StickerContainerView stickerContainer;
    private View header;

    // preview ----------------
    private LinearLayout previewLayout;
    private ImageView previewImage;
    /**
     * Only one of the two favorite toggles is visible at a time, picked in showPreview by which
     * side has room; both always get the same checked state.
     */
    private ToggleButton favoriteLeft;
    private ToggleButton favoriteRight;
    // ------------------------

    // category menu -----------------------------------
    private LinearLayout categoryLayout;
    private CustomHorizontalScrollView menuScroll;
    /**
     * Index 0 is favorites, then the present categories, then management last; each index below
     * the last matches the same pager page.
     */
    private ArrayList<StickerCategory> categories;
    /**
     * Package-private because the posted tasks and page listener drive it directly.
     */
    ViewPager viewPager;
    /**
     * Null until the editor is built, which is why each posting site checks it first.
     */
    StickerPagerAdapter pagerAdapter;
    private ImageButton backButton;
    private ImageButton confirmButton;
    // -------------------------------------------------

    // icon ---------------------------------------------------
    private ImageView iconImage;
    // --------------------------------------------------------

    private ColorMatrixColorFilter selectedFilter;
    private ColorMatrix colorMatrix;


    /**
     * Set by a long press so StickerTouchListener lets the cancel from that same gesture through
     * without closing the preview.
     */
    boolean touched = false;
    private int previewWidth = 0;
    /**
     * Sticker shown on the row and returned by getData; 501 is also the fallback used by
     * StickerRestoreTask and onStickerClick.
     */
    private int stickerId = 501;
    /**
     * Starts on the favorites tab id and is replaced from preferences each time the editor opens.
     */
    String categoryTag = "0";

    /**
     * Sticker most recently tapped or long-pressed; the favorite toggles and resetSticker act on
     * this id, not on stickerId.
     */
    private int selectedId = 501;


    private ViewPager.OnPageChangeListener pageListener = new StickerPageChangeListener(this);
    private OnCancelListener touchListener = new StickerTouchListener(this);

    /**
     * Handed to the pager adapter so grid items report long presses here.
     */
    private StickerLongClickListener longClickListener = new StickerLongClickListener();
    private CalendarPrefs stickerPrefs = new CalendarPrefs();
    private StickerPackRepository favoriteStore = new StickerPackRepository();

    /**
     * The row is built before the colour filter, and loadPreview inside initStickerView draws the
     * default 501 until bindSchedule sets the real id.
     */
    public StickerWriteView(Context context, Activity activity, WriteHost host, WriteModeHolder modeHolder) {
        super(context, activity, host, modeHolder);
        initStickerView();
        initColorFilter();
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Reads the sticker id from the tag on the item's image; placeholder ids open no preview and
     * return false, leaving the long press unconsumed, while real ids return true so the gesture
     * is not also treated as a tap.
     */
    private class StickerLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View v) {
            StickerGridAdapter.ViewHolder holder = (StickerGridAdapter.ViewHolder) v.getTag();
            ImageView image = holder.imageView;
            String id = (String) image.getTag();
            // The image tag must hold a decimal id string; any other text makes parseInt throw.
            int stickerId = Integer.parseInt(id);

            boolean isEmpty = StickerManager.getInstance().isPlaceholderId(stickerId);
            if (!isEmpty) {
                showPreview(v);
                setPreviewVisible(true);
                touched = true;
            }
            return !isEmpty;
        }
    }

    /**
     * Reached by tapping the preview image: showPreview already put the previewed id in
     * selectedId, so that sticker becomes the event's sticker before the editor closes.
     */
    private void resetSticker() {
        selectSticker(selectedId);
        setPreviewVisible(false);
        confirmEdit();
    }

    private void saveCategory() {
        // Reads the tag from the pager's current page, so it records where the user is browsing,
        // not where the chosen sticker lives.
        categoryTag = currentCategoryTag();
        stickerPrefs.setSetting(CalendarPrefs.LAST_SELECTED_STICKER_CATEGORY_ID, categoryTag);
    }

    private String currentCategoryTag() {
        // Safe for every page because the adapter's page count is one less than the list size,
        // leaving the management entry without a page.
        return categories.get(viewPager.getCurrentItem()).getCategoryId();
    }

    /**
     * Falls back to the placeholder when the sticker's bitmap is missing; if both are null, the
     * row keeps its previous image.
     */
    private void loadPreview() {
        Bitmap bitmap = StickerManager.getInstance().getStickerBitmap(context, stickerId);
        if (bitmap == null) {
            bitmap = StickerManager.getInstance().getPlaceholderBitmap(context);
        }
        if (bitmap != null)
            iconImage.setImageBitmap(bitmap);
    }

    private void saveAndHidePreview() {
        saveCategory();
        if (isPreviewShown()) {
            setPreviewVisible(false);
        }
    }

    /**
     * An id of 1 resets to 501 without saving the category; any other id saves the current tab, so
     * the editor reopens there.
     */
    private void onStickerClick(View v) {
        selectedId = Integer.parseInt((String) ((StickerGridAdapter.ViewHolder) v.getTag()).imageView.getTag());
        if (selectedId == 1) {
            selectSticker(501);
        } else {
            saveCategory();
            selectSticker(selectedId);
        }
        confirmEdit();
    }

    /**
     * Hiding reloads the bookmark stickers, so favorites toggled in the preview appear in the
     * favorites grid at once.
     */
    void setPreviewVisible(boolean isVisible) {
        if (!isVisible) {
            resetAdapter();
        }
        previewLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);

        boolean hasFavorite = favoriteStore.hasPack(selectedId);
        favoriteLeft.setChecked(hasFavorite);
        favoriteRight.setChecked(hasFavorite);

        // While the preview is up, the grid container and pager are disabled so taps cannot reach
        // the stickers behind it.
        stickerContainer.setEnabled(!isVisible);
        viewPager.setClickable(!isVisible);
    }

    private boolean isManageCategory(StickerCategory category) {
        return TextUtils.equals(category.getCategoryId(), "1000");
    }

    /**
     * Sets both the browsing selection and the event's sticker to the same id.
     */
    void selectSticker(int id) {
        if(selectedId != id){
        }

        selectedId = id;
        stickerId = id;
    }

    private void saveFavorite(boolean checked) {
        // The toggle's state has already flipped when this runs, so checked adds the pack and
        // unchecked deletes it.
        if (checked) {
            favoriteStore.addPack(String.valueOf(selectedId));
        } else {
            favoriteStore.deletePack(String.valueOf(selectedId));
        }
    }

    private boolean isFavoriteCategory(StickerCategory category) {
        return TextUtils.equals(category.getCategoryId(), "0");
    }

    private boolean isNormalCategory(StickerCategory category) {
        return !isManageCategory(category) && !isFavoriteCategory(category);
    }

    /**
     * The tab highlight changes immediately, while the pager move is posted and only happens once
     * the adapter exists.
     */
    private void scrollToCategory(View v) {
        int index = selectCategoryView(v);

        if (pagerAdapter != null) {
            new Handler().post(new StickerScrollTask(this, index));
        }
    }

    /**
     * True applies the desaturated filter; callers pass true for the tabs that are not selected,
     * so only the active tab keeps its colours. mutate() keeps the filter off other views sharing
     * the same drawable.
     */
    private void applyGrayFilter(ImageView v, boolean selected) {
        if (selected) {
            v.getDrawable().mutate().setColorFilter(selectedFilter);
        } else {
            v.getDrawable().clearColorFilter();
            v.invalidate();
        }
    }

    // 선택된 카테고리 view의 인덱스를 리턴한다.(ViewPager와 동기화)
    private int selectCategoryView(View view) {
        // Stays 0 when the view is not one of the tab containers, which selects the favorites
        // page.
        int selectedIndex = 0;
        for (int i = 0, l = categoryLayout.getChildCount(); i < l; i++) {
            View child = categoryLayout.getChildAt(i);
            View container = child.findViewById(R.id.write_sticker_category_container);
            ImageView iconView = (ImageView) child.findViewById(R.id.write_sticker_category);

            if (container == view) {
                selectedIndex = i;
                container.setSelected(true);
                applyGrayFilter(iconView, false);
            } else {
                applyGrayFilter(iconView, true);
                container.setSelected(false);
            }
        }
        return selectedIndex;
    }

    /**
     * Builds a greyscale matrix and adds 30 to the offset column of the red, green and blue rows,
     * lightening every channel: a black pixel (0,0,0) becomes (30,30,30) and a 200-grey becomes
     * 230.
     */
    protected void initColorFilter() {
        if (colorMatrix == null) {
            colorMatrix = new ColorMatrix();
        }
        colorMatrix.setSaturation(0);
        float[] matrix = colorMatrix.getArray();
        colorMatrix.set(new float[] {
                matrix[0], matrix[1], matrix[2], matrix[3], matrix[4] + 30,
                matrix[5], matrix[6], matrix[7], matrix[8], matrix[9] + 30,
                matrix[10], matrix[11], matrix[12], matrix[13], matrix[14] + 30,
                matrix[15], matrix[16], matrix[17], matrix[18], matrix[19]
        });

        // The filter is created only once, from the matrix as it stands on the first call.
        if (selectedFilter == null)
            selectedFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * Places the preview over the long-pressed item. On page 0 the item sits inside a history or
     * bookmark grid in a scroll view, so the grid's offset is added and the scroll amount taken
     * away; every page then shifts up 10dp.
     */
    private void showPreview(View view) {
        StickerGridAdapter.ViewHolder holder = (StickerGridAdapter.ViewHolder) view.getTag();
        selectedId = Integer.parseInt((String) holder.imageView.getTag());
        StickerGridAdapter.StickerListType type = holder.type;

        Bitmap bitmap = StickerManager.getInstance().getStickerBitmap(context, selectedId);
        previewImage.setImageBitmap(bitmap);

        float x = 0;
        float y = 0;
        if (viewPager.getCurrentItem() == 0) {
            if (type == StickerGridAdapter.StickerListType.HISTORY) {
                GridView gridView = pagerAdapter.getHistoryGrid();
                if (gridView != null) {
                    x = gridView.getX();
                    y = gridView.getY();
                }
            } else if (type == StickerGridAdapter.StickerListType.BOOKMARK) {
                GridView gridView = pagerAdapter.getBookmarkGrid();
                if (gridView != null) {
                    x = gridView.getX();
                    y = gridView.getY();
                }
            }

            ScrollView scrollView = pagerAdapter.getRecentScrollView();
            if (scrollView != null) {
                y -= scrollView.getScrollY();
            }
        }

        y -= DisplayUtils.dpToPx(10);

        previewWidth = previewLayout.getWidth();
        // Before its first layout the preview reports width 0, so 86dp is assumed instead.
        if (previewWidth == 0) {
            previewWidth = (int) DisplayUtils.dpToPx(86);
        }

        // If the preview would pass the right screen edge, it flips to the left toggle and moves
        // 20dp left. Example: screen 1080px, item x 1000, width 258px gives 1258 > 1080, so the
        // left toggle is used.
        if (view.getX() + previewWidth > DisplayUtils.getScreenWidth()) {
            favoriteLeft.setVisibility(View.VISIBLE);
            favoriteRight.setVisibility(View.GONE);
            x -= DisplayUtils.dpToPx(20);
        } else {
            favoriteLeft.setVisibility(View.GONE);
            favoriteRight.setVisibility(View.VISIBLE);
        }

        previewLayout.setX(x + view.getX());
        previewLayout.setY(y + view.getY());
    }

    final boolean isPreviewShown() {
        return previewLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Inflation is guarded, but loadPreview reruns on every call.
     */
    private void initStickerView() {
        if (viewLayer == null) {
            View stickerStub = host.inflateStub(R.id.write_sticker_view_stub);
            viewLayer = (ViewGroup) stickerStub.findViewById(R.id.write_sticker_view_layer);
            viewLayer.setOnClickListener(this);
            iconImage = (ImageView) stickerStub.findViewById(R.id.write_sticker_icon);
        }
        loadPreview();
    }

    private void initEditLayout() {
        // Views are inflated and wired only once; the steps after this block run on every opening.
        if (editLayer == null) {

            View stickerEditStub = host.inflateStub(R.id.write_sticker_edit_stub);
            editLayer = (ViewGroup) stickerEditStub.findViewById(R.id.write_sticker_edit_layer);
            editLayer.setOnClickListener(this); // 빈공간 터치 대응

            header = stickerEditStub.findViewById(R.id.write_header);
            backButton = (ImageButton) editLayer.findViewById(R.id.write_back);
            confirmButton = (ImageButton) editLayer.findViewById(R.id.write_confirm);
            backButton.setOnClickListener(this);
            confirmButton.setOnClickListener(this);

            stickerContainer = (StickerContainerView) editLayer.findViewById(R.id.sticker_pager_container);
            stickerContainer.setOnStickerDispatchTouchListener(touchListener);

            previewLayout = (LinearLayout) editLayer.findViewById(R.id.sticker_preview_layout);
            previewImage = (ImageView) editLayer.findViewById(R.id.sticker_preview_image);
            favoriteLeft = (ToggleButton) editLayer.findViewById(R.id.sticker_preview_favorite_left);
            favoriteRight = (ToggleButton) editLayer.findViewById(R.id.sticker_preview_favorite_right);

            previewImage.setOnClickListener(this);
            favoriteLeft.setOnClickListener(this);
            favoriteRight.setOnClickListener(this);


            categoryLayout = (LinearLayout) editLayer.findViewById(R.id.sticker_list_menu);
            menuScroll = (CustomHorizontalScrollView) editLayer.findViewById(R.id.sticker_menu_scroll);
            viewPager = (ViewPager) editLayer.findViewById(R.id.sticker_view_pager);
            // This controller receives grid taps, and the long-click listener receives long
            // presses.
            pagerAdapter = new StickerPagerAdapter(context, stickerId, DisplayUtils.getScreenWidth(), this, longClickListener,
                    context.getResources().getColor(R.color.navi_plan_title_text));

            viewPager.setAdapter(pagerAdapter);

            viewPager.setOffscreenPageLimit(1);
            viewPager.setPageMargin(1);
            viewPager.setPageMarginDrawable(com.nhn.android.welogin.R.color.black);
            viewPager.setOnPageChangeListener(pageListener);

            // Called here because applyTheme skips its work while editLayer is still null.
            applyTheme();
        }

        // The stored tag may be missing or point at a removed category; indexOfCategory then
        // returns -1 and StickerRestoreTask falls back to tab 0.
        categoryTag = stickerPrefs.getSetting(CalendarPrefs.LAST_SELECTED_STICKER_CATEGORY_ID);
        buildCategories();
        showStickers();
        scheduleScroll();

        slideIn(editLayer, this, 0);
    }

    /**
     * Rebuilds every tab view from scratch on each call, so it can run again after stickers are
     * managed.
     */
    private void buildCategories() {
        if (categoryLayout != null) {
            categoryLayout.removeAllViews();

            StickerManager mng = StickerManager.getInstance();
            categories = new ArrayList<StickerCategory>(mng.getPresentCategories());

            StickerCategory favorite = new StickerCategory("0");
            StickerCategory manage = new StickerCategory("1000");
            categories.add(0, favorite);
            categories.add(manage);

            // Used to hide the separator after the final (management) tab only.
            int last = categories.size() - 1;
            int size = categories.size();
            for (int i = 0; i < size; i++) {
                StickerCategory category = categories.get(i);

                View cell = LayoutInflater.from(context).inflate(R.layout.sticker_category, null);
                View container = cell.findViewById(R.id.write_sticker_category_container);
                ImageView iconView = (ImageView) cell.findViewById(R.id.write_sticker_category);
                View newBadge = cell.findViewById(R.id.sticker_category_new_badge);

                View separator = cell.findViewById(R.id.write_sticker_category_seperator);
                if (i == last) {
                    separator.setVisibility(View.GONE);
                } else {
                    separator.setVisibility(View.VISIBLE);
                }

                int iconSource;
                if (isFavoriteCategory(category)) {
                    iconSource = R.drawable.sticker_bookmark_sel;
                    container.setContentDescription(ResourceUtils.getString(R.string.accessibility_sticker_category_favorite));
                } else if (isManageCategory(category)) {
                    iconSource = R.drawable.sticker_add;
                    container.setContentDescription(ResourceUtils.getString(R.string.accessibility_sticker_category_manage));
                } else {
                    iconSource = StickerCategory.getThumbnailResId(category.getCategoryId());
                    container.setContentDescription(ResourceUtils.getString(R.string.accessibility_sticker_category_tab));
                }

                iconView.setImageResource(iconSource);

                // The new badge is shown only on the management tab, and only while the manager's
                // update flag is set.
                if (isManageCategory(category) && mng.isUpdateFlagSet()) {
                    newBadge.setVisibility(View.VISIBLE);
                }

                // Only the management tab gets a tag; onClick tells it apart from the category
                // tabs, which get none here.
                if (isManageCategory(category)) {
                    container.setTag("1000");
                    container.setOnClickListener(this);
                } else {
                    container.setOnClickListener(this);
                }

                categoryLayout.addView(cell);

                // Tab 0 is highlighted at first; the posted restore task moves the highlight to
                // the saved category afterwards.
                if (i == 0) {
                    container.setSelected(true);
                    applyGrayFilter(iconView, false);
                } else {
                    applyGrayFilter(iconView, true);
                    container.setSelected(false);
                }
            }

            // Favorites plus the present categories; the management tab has no page.
            pagerAdapter.setPageCount(mng.getPresentCategories().size() + 1);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    private void showStickers() {
        if (pagerAdapter != null) {
            // Marks the event's current sticker in the history list before the grids are
            // refreshed.
            pagerAdapter.updateSelection(stickerId, StickerGridAdapter.StickerListType.HISTORY);
            pagerAdapter.refreshAdapters();
        }
    }

    private void scheduleScroll() {
        if (pagerAdapter != null) {
            // Posted so the restore runs after the current message, once the rebuilt tabs and
            // adapter changes from this pass are in place.
            new Handler().post(new StickerRestoreTask(this));
        }
    }

    /**
     * Linear search returning the first matching index, or -1 when nothing matches, including a
     * null id that matches no category.
     */
    int indexOfCategory(String categoryId) {
        int count = categories.size();
        int index = -1;

        for (int i = 0; i < count; i++) {
            if (TextUtils.equals(categories.get(i).getCategoryId(), categoryId)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Centres the chosen tab in the strip: scroll x = tab x − (screen width − tab width) / 2.
     * Example: screen 1080, tab at 900 with width 120 gives 900 − 480 = 420.
     */
    void highlightCategory(int index) {
        for (int i = 0, l = categoryLayout.getChildCount(); i < l; i++) {

            View child = categoryLayout.getChildAt(i);
            View container = child.findViewById(R.id.write_sticker_category_container);
            ImageView iconView = (ImageView) child.findViewById(R.id.write_sticker_category);

            if (i == index) {
                int x = (int) (child.getX() - ((DisplayUtils.getScreenWidth() - child.getWidth()) / 2));
                menuScroll.smoothScrollTo(x, 0);

                container.setSelected(true);
                applyGrayFilter(iconView, false);
            } else {
                applyGrayFilter(iconView, true);
                container.setSelected(false);
            }
        }
    }

    /**
     * Reloads favorites and tells the pager its data changed, which rebuilds the visible pages.
     */
    private void resetAdapter() {
        pagerAdapter.loadBookmarkStickers();
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void bindSchedule(EventBundle schedule) {
        // Redraws the row right away so it shows the bound event's sticker.
        this.stickerId = schedule.getSchedule().stickerId;
        loadPreview();
    }

    @Override
    protected void startEdit() {
        super.startEdit();

        initEditLayout();
    }

    @Override
    protected void confirmEdit() {
        // Saves the tab and hides the preview before sliding out, then refreshes the row icon with
        // the newly chosen sticker.
        super.confirmEdit();
        saveAndHidePreview();
        slideOut(editLayer);
        loadPreview();
    }

    @Override
    protected void cancelEdit() {
        // Same as confirm but leaves the row icon unchanged.
        super.cancelEdit();
        saveAndHidePreview();
        slideOut(editLayer);
    }

    @Override
    protected void applyTheme() {
        // The header and the grid strokes follow the title colour once the editor exists.
        if (editLayer != null) {
            header.setBackgroundColor(getTitleColor());
            pagerAdapter.setStrokeColor(getTitleColor());
        }
    }

    /**
     * Public so callers can rebuild tabs and favorites after sticker packs change; does nothing
     * before the editor has been opened.
     */
    public void refreshStickers() {
        if (editLayer != null) {
            buildCategories();
            resetAdapter();
            scheduleScroll();
        }
    }

    @Override
    protected Object getData() {
        return getStickerId();
    }

    @Override
    protected boolean isValid() {
        return false;
    }

    @Override
    protected View createView() {
        return editLayer;
    }

    /**
     * Disables only the summary row, so the editor cannot be opened afterwards.
     */
    @Override
    public void disable() {
        if (viewLayer != null) {
            viewLayer.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // A row tap opens the editor directly for to-do, subject and timetable writes or when the
        // recurrence scope is not MODIFY; otherwise it shows the item dialog. Any other id always
        // passes this test and is dispatched below.
        if (host.getWriteType() == AbstractWriteActivity.WriteType.TODO
                || host.getWriteType() == AbstractWriteActivity.WriteType.SUBJECT
                || host.getWriteType() == AbstractWriteActivity.WriteType.TIMETABLE
                || getRecurrenceScope() != RecurrenceScope.MODIFY
                || id != R.id.write_sticker_view_layer) {
            if (id == R.id.write_sticker_view_layer) {
                startEdit();
            } else if (id == R.id.sticker_preview_image) {
                resetSticker();
            } else if (id == R.id.sticker_preview_favorite_left) {
                saveFavorite(favoriteLeft.isChecked());
            } else if (id == R.id.sticker_preview_favorite_right) {
                saveFavorite(favoriteRight.isChecked());
            } else if (id == R.id.write_sticker_category_container) {
                String categoryId = (String) v.getTag();
                // 주의. Tag설정이 정해진 관리하기 카테고리.
                if (TextUtils.equals(categoryId, "1000")) {
                    setPreviewVisible(false);
                    saveCategory();

                    Intent intent = new Intent(CalendarApplication.getInstance(), SettingStickerManagementActivity.class);
                    intent.putExtra("extra_sticker_management_type", SettingStickerManagementActivity.Mode.VIEW);
                    ((Activity) context).startActivityForResult(intent, 1200);
                } else {
                    scrollToCategory(v);
                }
            } else if (id == R.id.sticker_grid_item) {
                onStickerClick(v);
            } else if (id == R.id.write_back) {
                cancelEdit();
            } else if (id == R.id.write_confirm) {
                confirmEdit();
            }
        } else {
            // Choices from the dialog come back through onClickDialogItem, which re-enters onClick
            // with the chosen view.
            host.showItemDialog(this, v, 0);
        }
    }

    @Override
    public void onClickDialogItem(View v) {
        onClick(v);
    }

    /**
     * Boxes stickerId for getData; it reflects the last selectSticker or bindSchedule call.
     */
    protected Integer getStickerId() {
        return stickerId;
    }
}
