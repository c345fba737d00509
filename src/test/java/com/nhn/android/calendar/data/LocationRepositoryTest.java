package com.nhn.android.calendar.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Countries and cities are named in the device's language, from the shared database's seeded
 * country and city tables.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationRepositoryTest {

    @Test
    @Config(qualifiers = "zh-rCN")
    public void chineseDeviceNamesCountriesAndCitiesInSimplifiedChinese() {
        LocationRepository locations = new LocationRepository();

        assertTrue(locations.getCountries().containsValue("\u963f\u5c14\u5df4\u5c3c\u4e9a"));
        // Afghanistan (1) and its city Kabul (1)
        assertEquals("\u5580\u5e03\u5c14", locations.getCityMap(1).get(1).getCityName());
        assertTrue(locations.getLocalizedName("Asia/Kabul").startsWith("\u5580\u5e03\u5c14"));
    }
}
