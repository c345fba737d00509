/*
 * Supplies grid cells for one list of stickers. The first paddingCount positions are blank spacer
 * cells; the remaining positions show stickers, with a border on the one whose id matches
 * selectedIndex. getView inflates a cell or reuses one tagged with a ViewHolder, strokes the
 * border and starts a StickerLoadTask. That task clears the image on the UI thread, loads the
 * bitmap in the background, then sets it along with an id tag and memo description. The owning
 * pager changes stickers, selection and stroke color through the setters.
 */
package com.nhn.android.calendar.ui.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nhn.android.calendar.sticker.data.StickerItem;
import com.nhn.android.calendar.util.DisplayUtils;
import com.nhn.android.works.calendar.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class StickerGridAdapter extends ArrayAdapter<StickerItem> {

	public enum StickerListType {
		HISTORY, BOOKMARK, NORMAL
	}

	private Context context;
	/**
	 * Replaceable through setStickers; getCount and getView read it directly, so changes to this
	 * list appear on the next notify.
	 */
	public List<StickerItem> stickers;
	private View.OnClickListener itemClickListener;
	private View.OnLongClickListener itemLongClickListener;
	private LayoutInflater inflater;
	private int strokeColor;

	private StickerListType type = StickerListType.NORMAL;
	private String key;
	/**
	 * Compared against each sticker id in getView, after both are raised by 500 when below 500.
	 */
	private int selectedIndex = 1;

	private StickerListType viewType = StickerListType.NORMAL;
	/**
	 * Number of leading blank cells; getCount adds it to the sticker count.
	 */
	private int paddingCount = 0;

	public StickerGridAdapter(final Context context, final StickerListType type,
			final List<StickerItem> stickers, String key, final int selectedIndex,
			View.OnClickListener itemClickListener, final View.OnLongClickListener itemLongClickListener, final int strokeColor,
			final int paddingCount) {

		super(context, selectedIndex);
		this.context = context;
		this.stickers = stickers;
		this.itemClickListener = itemClickListener;
		this.itemLongClickListener = itemLongClickListener;
		this.strokeColor = strokeColor;

		this.paddingCount = paddingCount;

		this.type = type;
		this.key = key;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The background must be a GradientDrawable or the cast throws; the stroke is 1 dp scaled by
	 * DisplayUtils, drawn in strokeColor.
	 */
	private void updateBorder(View borderContainer) {
		final GradientDrawable bg = (GradientDrawable)borderContainer.getBackground();
		bg.setStroke((int)DisplayUtils.toScaledDp(1f), strokeColor);
	}

	public String getKey() {
		return key;
	}

	public void setSelectedIndex(final int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public void setViewType(final StickerListType viewType) {
		this.viewType = viewType;
	}

	public void setStickers(final List<StickerItem> stickerItems) {
		this.stickers = stickerItems;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	public StickerListType getType() {
		return type;
	}

	/**
	 * notifyDataSetInvalidated makes the grid rebuild its cells, so every bound border is
	 * restroked with the new color.
	 */
	public void setStrokeColor(int strokeColor) {
		this.strokeColor = strokeColor;
		this.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		// For example, 10 stickers with paddingCount 7 give 17 cells.
		return stickers.size() + paddingCount;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup viewGroup) {
		//앞쪽 paddingCount 개수만큼은 빈 공간 item 으로 채운다

		if (position < paddingCount) {
			view = inflater.inflate(R.layout.sticker_list_padding_view, null);
			view.setOnClickListener(itemClickListener);
			return view;
		}

		ViewHolder holder;
		boolean needToInflate = false;
		// A recycled view is reused only if its id is sticker_grid_item; a recycled spacer fails
		// this check and forces a fresh inflate.
		if (view == null || view.getId() != R.id.sticker_grid_item) {
			holder = new ViewHolder();
			needToInflate = true;
		} else {
			holder = (ViewHolder)view.getTag();
		}

		if (needToInflate) {
			view = inflater.inflate(R.layout.sticker_list_item, null);
			view.setOnClickListener(itemClickListener);
			view.setOnLongClickListener(itemLongClickListener);

			holder.gridItem = view.findViewById(R.id.sticker_grid_item);
			holder.imageView = (ImageView)view.findViewById(R.id.sticker_image_view);
			holder.borderView = view.findViewById(R.id.sticker_border_view);
			holder.type = type;

			view.setTag(holder);
		}
		// Restroked on every bind, so reused cells pick up a changed strokeColor.
		updateBorder(holder.borderView);

		// The sticker index skips the spacers: with paddingCount 7, position 7 reads stickers[0].
		final StickerItem sticker = stickers.get(position - paddingCount);
		if (sticker != null) {
			holder.gridItem.setVisibility(ViewGroup.VISIBLE);

			// A new task starts on every bind; its onPreExecute clears the previous bitmap first.
			new StickerLoadTask(holder, sticker).execute();

			// parseInt throws NumberFormatException when the id is not an integer string.
			int itemStickerIndex = Integer.parseInt(sticker.getId());
			// Ids below 500 are shifted up by 500, so id "3" matches a selectedIndex of 3 or 503;
			// the selectedIndex field itself is rewritten the same way.
			itemStickerIndex = (itemStickerIndex < 500 ? 500 + itemStickerIndex : itemStickerIndex);
			selectedIndex = (selectedIndex < 500 ? 500 + selectedIndex : selectedIndex);

			if (itemStickerIndex == selectedIndex) {
				holder.borderView.setVisibility(ViewGroup.VISIBLE);
			} else {
				holder.borderView.setVisibility(ViewGroup.GONE);
			}
		} else {
			// A null entry keeps its cell in the grid but hides the cell's content.
			holder.gridItem.setVisibility(ViewGroup.GONE);
		}

		return view;
	}

	public class ViewHolder {
		public View gridItem;
		public ImageView imageView;
		public View borderView;
		public StickerListType type;
	}

	/**
	 * Loads one sticker's bitmap into one holder, keeping both references until it finishes.
	 */
	private class StickerLoadTask extends AsyncTask<Void, Void, Bitmap> {

		private ViewHolder holder;
		private StickerItem sticker;

		public StickerLoadTask(final ViewHolder holder, final StickerItem sticker) {
			this.holder = holder;
			this.sticker = sticker;
		}

		@Override
		protected Bitmap doInBackground(final Void... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(final Bitmap result) {
			applyBitmap(result);
		}

		@Override
		protected void onPreExecute() {
			holder.imageView.setImageBitmap(null);
		}

		protected Bitmap loadBitmap(final Void... params) {
			return sticker.getBitmap(context);
		}

		/**
		 * Runs on the UI thread after loading; a blank memo leaves whatever content description
		 * the reused ImageView already had.
		 */
		protected void applyBitmap(final Bitmap result) {
			holder.imageView.setTag(sticker.getId());
			holder.imageView.setImageBitmap(result);

			String memo = sticker.getMemo();
			if(StringUtils.isNotBlank(memo)){
				holder.imageView.setContentDescription(memo);
			}
		}
	}
}
