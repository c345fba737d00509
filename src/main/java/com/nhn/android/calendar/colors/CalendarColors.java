/*
 * Holds the calendar color palette in one eagerly built singleton and answers color lookups
 * through static methods. The constructor loads palettes from CalendarListBO into a map keyed by
 * paletteIndex and into a list in the same insertion order. Id-based getters read the map and
 * position-based getters read the list, and each falls back to a default entry when the key or
 * position is missing. Separate fixed int tables give ARGB, text, dark and order values by
 * position, and clamp bad positions to 0. The two setters replace the map and the list
 * independently, so callers must keep them matching.
 */
package com.nhn.android.calendar.colors;

import com.nhn.android.calendar.data.CalendarListBO;
import com.nhn.android.calendar.model.ColorPalette;
import com.nhn.android.calendar.util.CalendarLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Random;

public class CalendarColors {
    /**
     * Position used by every table and list lookup when the requested position is out of range.
     */
    private static final int DEFAULT_INDEX = 0;

    private static final String TAG = CalendarLog.getTag(CalendarColors.class);

    private static final int[] PALETTE_ARGB = {
            -16777216, -8543530, -10006119, -6768295, -1850533, -6848309, -1969419, -4331533,
            -2562663, -2967943, -207652, -923909, -9258028, -9654417, -940423, -1476484,
            -2241036, -12623201, -6326678, -1340769, -3973053, -4342339, -141883, -6860057,
            -5651, -8947849, -6405554, -1530745, -267807, -3943, -132147, -13008293,
            -1182513, -13421773, -1184275, -1,
    };

    private static final int[] PALETTE_TEXT = {
            -16777216, -1, -1, -1, -1, -1, -13466217, -14390395,
            -9533893, -1, -6726040, -9345650, -1, -1, -1, -1,
            -10465145, -1, -1, -1, -1, -1, -6727354, -1,
            -6459527, -1, -1, -1, -5740202, -8034289, -6454235, -1,
            -9533893, -1, -11184811, -12303292,
    };

    /**
     * Has 37 entries against 36 in the ARGB, text and order tables, so getDarkColor(36) returns
     * this table's last entry while the other table getters fall back to position 0 for 36.
     */
    private static final int[] PALETTE_DARK = {
            -16777216, -9471607, -9016684, -8543931, -4088507, -9018715, -6378044, -8149328,
            -6971547, -5272772, -3240563, -5462850, -10837053, -11431341, -2063533, -4168604,
            -6649165, -9998207, -5733511, -3376501, -4227220, -6710887, -4944261, -7902807,
            -3364432, -11184811, -5806995, -2321298, -2838368, -4743576, -4079462, -9926024,
            -5589084, -13421773, -6710887, -12303292, -2424569,
    };

    private static final int[] PALETTE_ORDER = {
            0, 22, 26, 18, 13, 27, 25, 24, 19, 12, 4, 30, 23, 17, 7, 2, 29, 21,
            11, 3, 6, 33, 9, 28, 5, 32, 1, 8, 10, 14, 15, 16, 20, 31, 34, 35,
    };


    /**
     * Id that findColorItemById falls back to when the requested id is not in the map.
     */
    public static final Integer DEFAULT_COLOR_ID = 1;

    private static final CalendarColors INSTANCE = new CalendarColors();

    /**
     * Keyed by paletteIndex; LinkedHashMap keeps load order, and colorItems copies that order, so
     * list positions match the map's iteration order.
     */
    private LinkedHashMap<Integer, ColorPalette> colorMap = new LinkedHashMap<>();


    private CalendarListBO itemList;
    private ArrayList<ColorPalette> colorItems;

    private CalendarColors() {
        itemList = new CalendarListBO();

        for (ColorPalette colorPalette : itemList.getCalendars()) {
            // A duplicate paletteIndex overwrites the earlier value but keeps its first position
            // in iteration order, so colorItems gets one entry per distinct id.
            colorMap.put(colorPalette.paletteIndex, colorPalette);
        }


        colorItems = new ArrayList<>(colorMap.values());
    }


    public static int getRandomColorId() {
        // nextInt(count - 1) yields 0..count-2, so adding 1 gives ids 1..count-1 and never 0; with
        // 36 entries this is 1..35. The lookup relies on those keys being present in the map, and
        // a map of one or zero entries makes nextInt throw IllegalArgumentException.
        int colorIdx = new Random().nextInt(getColorCount() - 1) + 1;

        return INSTANCE.colorMap.get(colorIdx).paletteIndex;
    }

    /**
     * Reads the fixed ARGB table rather than the loaded palettes; for example, index -1 and index
     * 36 both return entry 0.
     */
    public static int getArgbColor(int index) {
        if (index < 0 || index >= PALETTE_ARGB.length) {
            index = DEFAULT_INDEX;
        }

        return PALETTE_ARGB[index];
    }

    public static void setColorItems(ArrayList<ColorPalette> colorItems) {
        // The list must have at least as many entries as the map set through setColorMap, because
        // findColorItem bounds positions by the map's size but reads them from this list.
        INSTANCE.colorItems = colorItems;
    }

    public static void setColorMap(LinkedHashMap<Integer, ColorPalette> colorMap) {
        // Replaces the map used by id lookups, getColorCount and getRandomColorId; colorItems is
        // not rebuilt from it.
        INSTANCE.colorMap = colorMap;
    }

    public static int getColorCount() {
        return INSTANCE.colorMap.size();
    }

    public static int getTextColor(int index) {
        if (index < 0 || index >= PALETTE_TEXT.length) {
            index = DEFAULT_INDEX;
        }

        return PALETTE_TEXT[index];
    }

    public static int getDarkColor(int index) {
        if (index < 0 || index >= PALETTE_DARK.length) {
            index = DEFAULT_INDEX;
        }

        return PALETTE_DARK[index];
    }

    public static int getOrder(int index) {
        if (index < 0 || index >= PALETTE_ORDER.length) {
            index = DEFAULT_INDEX;
        }

        return PALETTE_ORDER[index];
    }

    public static int getColorId(int index) {
        // Maps a list position to its palette id, going through findColorItem's clamping and null
        // fallback.
        ColorPalette colorPalette = findColorItem(index);
        return colorPalette.paletteIndex;
    }

    /**
     * @param index 인덱스
     * @return 캘린더설정 컬러값
     */
    public static int getPaletteColor(int index) {
        ColorPalette colorPalette = findColorItem(index);
        return colorPalette.getPrimaryColor();
    }


    /**
     * @param colorId 아이디
     * @return 캘린더설정 컬러값
     */
    public static int getItemColor(int colorId) {
        ColorPalette colorPalette = findColorItemById(colorId);
        return colorPalette.getPrimaryColor();
    }

    /**
     * @param colorId 아이디
     * @return 텍스트컬러값
     */
    public static int getItemTextColor(int colorId) {
        ColorPalette colorPalette = findColorItemById(colorId);
        return colorPalette.getSecondaryColor();
    }

    /**
     * @param colorId 아이디
     * @return 다크컬러값
     */
    public static int getItemDarkColor(int colorId) {
        ColorPalette colorPalette = findColorItemById(colorId);
        return colorPalette.getTertiaryColor();
    }


    /**
     * @param colorId 아이디
     * @return 사용가능여부
     */
    public static int getItemEnabled(int colorId) {
        ColorPalette colorPalette = findColorItemById(colorId);
        return colorPalette.getTextColor();
    }
    /**
     * @param colorId 아이디
     * @return 순서
     */
    public static int getItemOrder(int colorId) {
        ColorPalette colorPalette = findColorItemById(colorId);
        return colorPalette.getAccentColor();
    }

    /**
     * @param index 인덱스
     * @return 캘린더설정 컬러아이템
     */
    private static ColorPalette findColorItem(int index) {
        // colorItems is built in the constructor, so this only triggers after setColorItems(null).
        if (INSTANCE.colorItems == null) {
            throw new NullPointerException("CalendarColorResource.init() 메서드를 호출하여 색정보 로딩 필요.");
        }

        // Valid positions are 0..count-1, with count taken from the map; with 36 entries, both 36
        // and -5 become position 0.
        if (index < 0 || index > (getColorCount() - 1)) {
            index = DEFAULT_INDEX;
        }

        ColorPalette item = INSTANCE.colorItems.get(index);

        // A null list entry falls back to the last position; the logged index is the position
        // after clamping.
        if (item == null) {
            item = INSTANCE.colorItems.get(getColorCount() - 1);
            CalendarLog.error(TAG, "존재하지 않는 인덱스가 있음: " + index);
        }

        // Returns the item at the clamped index, or the fallback chosen above when that entry is
        // null.
        return item;
    }

    /**
     * @param colorId 아이디
     * @return 컬러 아이템
     */
    private static ColorPalette findColorItemById(int colorId) {
        // Unknown ids fall back to DEFAULT_COLOR_ID and are logged; if that id is also absent the
        // result is null, and the calling getter throws NullPointerException when it reads a color
        // from it.
        ColorPalette item = INSTANCE.colorMap.get(colorId);

        if (item == null) {
            item = INSTANCE.colorMap.get(DEFAULT_COLOR_ID);

            CalendarLog.error(TAG, "존재하지 않는 컬러ID가 있음: " + colorId);

        }

        return item;
    }
}
