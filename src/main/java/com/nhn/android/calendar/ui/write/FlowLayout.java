/*
 * Arranges children left to right in rows, wrapping when the next child would pass the width
 * inside the padding, and shows at most three rows. The last child acts as an overflow marker: it
 * is shown when children do not fit, and if tagged as the invitee count view it shows how many
 * were left out. onMeasure adds up row widths and heights to size the view. onLayout rebuilds the
 * rows in the parallel lists rows, rowHeights and rowStartXs, hides overflowing children, then
 * positions each row by the horizontal and vertical gravity.
 */
package com.nhn.android.calendar.ui.write;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhn.android.works.calendar.R;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {
    /**
     * Each of these three lists holds one entry per row at the same index; all are cleared and
     * refilled on every layout pass.
     */
    private final List<List<View>> rows;
    private final List<Integer> rowHeights;
    private final List<Integer> rowStartXs;
    /**
     * Combined horizontal and vertical Gravity flags; defaults to top plus start, or left on older
     * platforms.
     */
    private int gravity;
    /**
     * Row limit used by onMeasure; onLayout keeps the same limit by checking for two completed
     * rows.
     */
    private final int maxRows = 3;
    
    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        gravity = Gravity.TOP;
        
        if (supportsRtlGravity()) {
            gravity |= Gravity.START;
        } else {
            gravity |= Gravity.LEFT;
        }
        
        rows = new ArrayList<List<View>>();
        rowHeights = new ArrayList<Integer>();
        rowStartXs = new ArrayList<Integer>();
        
        // Only a positive value at attribute index 0 is applied; a missing attribute yields -1 and
        // keeps the default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout, defStyle, 0);
        try {
            int g = a.getInt(0, -1);
            if (g > 0) {
                this.setGravity(g);
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * True only when the tag is the String "invitee_count_view"; an absent or non-String tag gives
     * false.
     */
    private boolean isInviteeCountView(View view) {
    	if(!(view.getTag() instanceof String)) {
    		return false;
    	}
		return TextUtils.equals((String)view.getTag(), "invitee_count_view") ? true : false;
	}

	/**
	 * Relative START gravity is available only from this API level.
	 */
	private static boolean supportsRtlGravity() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * Children added without params fill the parent in both directions.
     */
    protected FlowLayoutParams createDefaultLayoutParams() {
        return new FlowLayoutParams(FlowLayoutParams.MATCH_PARENT, FlowLayoutParams.MATCH_PARENT);
    }

    public FlowLayoutParams createLayoutParamsFromAttributes(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    protected FlowLayoutParams convertLayoutParams(LayoutParams p) {
        return new FlowLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParamsFromAttributes(attrs);
    }
    
    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return convertLayoutParams(p);
    }

    public int getGravity() {
        return this.gravity;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Rows from the previous pass are dropped so they are rebuilt from current measured sizes
        // and visibilities.
        rows.clear();
        rowHeights.clear();
        rowStartXs.clear();

        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int maxHeight = getHeight();
        int curHeight = getPaddingTop();

        List<View> row = new ArrayList<View>();
        float spaceDividerMultiple;
        
        // Fraction of each row's leftover width placed before its first child: none for left
        // (START also masks to LEFT), all for right, half for centered.
        switch (this.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
	        case Gravity.LEFT:
	            spaceDividerMultiple = 0f;
	            break;
	        case Gravity.RIGHT:
	            spaceDividerMultiple = 1f;
	            break;
	        case Gravity.CENTER_HORIZONTAL:
	            spaceDividerMultiple = 0.5f;
	            break;
	        default:
	            spaceDividerMultiple = 0f;
        }

        int rowWidth = 0;
        int rowHeight = 0;
        boolean hitMax = false;
        int count = 0;
        // Children already GONE take no space; once hitMax is set, every remaining child except
        // the last is hidden, the last being kept as the marker.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean lastChild = i == getChildCount() - 1;

            if (child.getVisibility() == View.GONE) {
                continue;
            } else if (hitMax && !lastChild) {
                child.setVisibility(View.GONE);
                continue;
            }

            FlowLayoutParams lp = (FlowLayoutParams)child.getLayoutParams();
            // Sizes include margins, so rows wrap on the space each child really occupies.
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            if (rowWidth + childWidth > maxWidth) {
            	// Two closed rows mean the current row is the third, so a child that does not fit
            	// would start a fourth row and is dropped instead of wrapping.
            	if(rows.size() == 2) {
            		hitMax = true;
            		if(lastChild) {
            			// Hides the last child placed so far. The overflow marker then takes its
            			// place.
            			View secondToLastChild = row.get(row.size()-1);
            			secondToLastChild.setVisibility(View.GONE);
            			child.setVisibility(View.VISIBLE);
            		} else {
            			child.setVisibility(View.GONE);
            		}
            		continue;
            	}
            	
            	// Closes the current row before this child starts the next one.
            	rowHeights.add(rowHeight);
                curHeight += rowHeight;
                rowHeight = 0;
                rows.add(row);
                // Width is the width inside padding, so the leftover space excludes the padding.
                rowStartXs.add((int)(spaceDividerMultiple * (maxWidth - rowWidth)) + getPaddingLeft());
                rowWidth = 0;
                row = new ArrayList<View>();
            }

            rowWidth += childWidth;
            rowHeight = Math.max(rowHeight, childHeight);

            row.add(child);
            // count is the number of children placed in rows, used for the number shown on the
            // marker.
            count++;
        }

        rowHeights.add(rowHeight);
        rows.add(row);
        // E.g. centered gravity, maxWidth 300 and rowWidth 240 give a start 30 pixels after the
        // left padding; right gravity would give 60.
        rowStartXs.add((int)(spaceDividerMultiple * (maxWidth - rowWidth)) + getPaddingLeft());

        curHeight += rowHeight;
        View marker = getChildAt(getChildCount()-1);
        // Children placed in rows, plus one when the marker is hidden, compared with the total
        // child count to tell whether any were left out.
        int childCount = (marker != null && marker.getVisibility() == View.GONE) ? 1 : 0;
        for(List<View> v : rows) {
        	childCount += v.size();
        }
        // The marker shows when the row limit was hit, or when three rows were built but not every
        // child was placed in them.
        boolean showExpand = hitMax || (rows.size() == 3 && childCount < getChildCount());
        View viewLast = getChildAt(getChildCount()-1);
        if(viewLast != null) {
        	viewLast.setVisibility(showExpand ? View.VISIBLE : View.GONE);
        	if(showExpand) {
        		// Only an invitee count view gets text, "+" and the number of children not placed
        		// in rows, e.g. 10 children with 7 placed give "+3".
        		if(isInviteeCountView(viewLast)) {
        			((TextView)viewLast).setText("+"+(getChildCount() - count));
        		}
	        }
        }
        
        float spaceDividerMultipleVert;
        
        // Offset applied to every row: all free height for bottom, half for center; maxHeight is
        // the full view height, curHeight includes only the top padding, e.g. 200 and 140 give a
        // center offset of 30.
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.BOTTOM:
                spaceDividerMultipleVert = maxHeight - curHeight;
                break;
            case Gravity.CENTER_VERTICAL:
                spaceDividerMultipleVert = (maxHeight - curHeight) / 2;
                break;
            default: // case Gravity.TOP:
                spaceDividerMultipleVert = 0;
                break;
        }
        
        // a last row holding only the invitee count view is not laid out
        int numRows = rows.size();
        if(numRows >= 2) {
        	List<View> lastRow = rows.get(rows.size()-1);
	        if(lastRow.size() == 1 && isInviteeCountView(lastRow.get(0))) {
	        	numRows--;
	        }
        }

        // The second pass restarts at the top padding and places the kept rows in order.
        curHeight = getPaddingTop();

        for (int i = 0; i < numRows; i++) {
            int rh = rowHeights.get(i);
            row = rows.get(i);
            int x = rowStartXs.get(i);

            for (int j = 0; j < row.size(); j++) {
                View child = row.get(j);

                // Children hidden in the first pass stay in their row lists but take no space
                // here.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                FlowLayoutParams lp = (FlowLayoutParams)child.getLayoutParams();

                // measure the child with width matching its parent
                // since all we need is its height
                if (lp.height == FlowLayoutParams.MATCH_PARENT) {
                    int widthSpec;

                    if (lp.width == FlowLayoutParams.MATCH_PARENT) {
                        widthSpec = MeasureSpec.makeMeasureSpec(maxWidth - lp.leftMargin - lp.rightMargin, MeasureSpec.EXACTLY);
                    } else if (lp.width >= 0) {
                        widthSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
                    } else {
                        widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
                    }

                    // E.g. a row 48 high with top and bottom margins of 4 gives the child an exact
                    // height of 40.
                    int heightSpec = MeasureSpec.makeMeasureSpec(rh - lp.topMargin - lp.bottomMargin, MeasureSpec.EXACTLY);

                    child.measure(widthSpec, heightSpec);
                }

                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();

                int dividerLeftOrRight = 0, dividerTopOrBottom = 0;

                // Only an exact BOTTOM, CENTER or CENTER_VERTICAL value moves the child within its
                // row, e.g. a 20-high child in a 48-high row without margins is offset 28 for
                // bottom, 14 for center; anything else stays at the row top.
                if (Gravity.isVertical(lp.gravity)) {
                    switch (lp.gravity) {
                        case Gravity.BOTTOM:
                            dividerTopOrBottom = rh - childHeight - lp.topMargin - lp.bottomMargin;
                            break;
                        case Gravity.CENTER:
                        case Gravity.CENTER_VERTICAL:
                            dividerTopOrBottom = (rh - childHeight - lp.topMargin - lp.bottomMargin) / 2;
                            break;
                        case Gravity.TOP:
                        default:
                            break;
                    }
                }

                // Left edge is the running x plus the left margin; top is the row top plus top
                // margin, in-row offset and the offset shared by all rows.
                child.layout(x + lp.leftMargin + dividerLeftOrRight, curHeight + lp.topMargin + dividerTopOrBottom + (int)spaceDividerMultipleVert, x + lp.leftMargin + dividerLeftOrRight + childWidth, curHeight + lp.topMargin + dividerTopOrBottom + childHeight + (int)spaceDividerMultipleVert);

                // Advances past this child's full margin box so the next child sits right after
                // it.
                x += lp.leftMargin + childWidth + lp.rightMargin;
            }

            curHeight += rh;
        }
    }

 	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int width = 0, height = getPaddingTop() + getPaddingBottom();
        int lineWidth = 0, lineHeight = 0, lineCount = 0;
        int rowCount = 0;
        int count = getChildCount();
        int heightAdd = 0;
        
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            boolean lastChild = i == count - 1;
            
            if (child.getVisibility() == View.GONE) {
                // A hidden last child still closes the current line so its width and height are
                // counted.
                if (lastChild) {
                	width = Math.max(width, lineWidth);
                    height += lineHeight;
                }
                continue;
            }

            // The explicit measure below overrides the sizes this call sets, and those later sizes
            // are the ones used.
            measureChildWithMargins(child, widthMeasureSpec, lineWidth, heightMeasureSpec, height);

             FlowLayoutParams lp = (FlowLayoutParams)child.getLayoutParams();

            int childWidthMeasureSpec = 0;
            int childHeightMeasureSpec = 0;
            
            // Width spec: the content width less margins for MATCH_PARENT, capped at the content
            // width for other negative values, otherwise the fixed width.
            if (lp.width == FlowLayoutParams.MATCH_PARENT){
            	childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth - (lp.leftMargin + lp.rightMargin), MeasureSpec.EXACTLY);
            } else if(lp.width < 0){
            	childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
            } else {
	            childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY);
            }

            // Fixed heights are exact; otherwise the height is unbounded when the parent's is,
            // else capped at the parent's height.
            if (lp.height >= 0) {
            	childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
            } else if (heightMode == MeasureSpec.UNSPECIFIED) {
            	childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            } else {
            	childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
            
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
            
            // A child at least as wide as the content is re-measured at 80% of it with the same
            // mode, e.g. content width 500 gives 400.
            if(child.getMeasuredWidth() >= maxWidth) {
            	child.measure(MeasureSpec.makeMeasureSpec((int)(maxWidth*.80), MeasureSpec.getMode(childWidthMeasureSpec)), childHeightMeasureSpec);
            }
            
            // heightAdd becomes 1 once the third wrap opens a fourth line; later children are
            // still measured but no longer add to width or height.
            if(heightAdd == 0) {
	            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
	            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
	
	            // A child that does not fit closes the current line, adding its height, and opens
	            // a new line with lineCount reset to zero.
	            if (lineWidth + childWidth > maxWidth) {
	            	width = Math.max(width, lineWidth);
	            	
	                lineWidth = childWidth;
	                
	                height += lineHeight;
	                lineHeight = childHeight;
	                
	                lineCount = 0;
	            	rowCount++;
	            	if(rowCount == maxRows) {
	            		heightAdd = 1;
	            	}
	            } else {
	            	lineWidth += childWidth;
	            	lineHeight = Math.max(lineHeight, childHeight);
	                lineCount++;
	            }

	            if (lastChild) {
	            	width = Math.max(width, lineWidth);

	                // lineCount stays zero when the last child opened a new line by itself, so
	                // that line's height is not added.
	                if(lineCount != 0) {
	                	height += lineHeight;
	                }
	            }
            }
        }

        // Width so far covers content only, so the horizontal padding is added back.
        width += getPaddingLeft() + getPaddingRight();
        
        // An EXACTLY width returns the full size from the spec, including the horizontal padding.
        setMeasuredDimension((widthMode == MeasureSpec.EXACTLY) ? MeasureSpec.getSize(widthMeasureSpec) : width, ((heightMode == MeasureSpec.EXACTLY) ? maxHeight : height));
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void setGravity(int gravity) {
        // The comparison runs before normalizing, so passing the stored value does nothing and
        // requests no layout.
        if (this.gravity != gravity) {
            // Missing horizontal bits default to START, or LEFT on older platforms, and missing
            // vertical bits to TOP, matching the constructor defaults.
            if ((gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) == 0) {
                int g = Gravity.NO_GRAVITY;
                if (supportsRtlGravity()) {
                    g |= Gravity.START;
                } else {
                    g |= Gravity.LEFT;
                }
                gravity |= g;
            }
    
            if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
                gravity |= Gravity.TOP;
            }
    
            this.gravity = gravity;
            // Gravity changes row starts and vertical offsets, so a new layout is requested.
            requestLayout();
        }
    }

    public static class FlowLayoutParams extends MarginLayoutParams {
        /**
         * Per-child vertical alignment inside its row, read by onLayout; -1 leaves the child at
         * the row top.
         */
        public int gravity = -1;

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        public FlowLayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout_Layout);

            try {
                // Attribute index 0 of the layout attributes; when absent the value stays -1.
                this.gravity = a.getInt(0, -1);
            } finally {
                a.recycle();
            }
        }

        public FlowLayoutParams(LayoutParams p) {
            super(p);
        }
    }
}
