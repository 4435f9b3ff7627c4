/*
 * Loads the province and city table through the Location singleton and checks its counts, its
 * order and the lookup of cities by province ID.
 */
package com.example.zxjt108.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Provinces and their cities from res/raw/location. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@Test
	public void listsProvincesAndTheCitiesOfOne() {
		Location location = Location.getInstance(RuntimeEnvironment.getApplication());
		ArrayList<Province> provinces = location.getProvinceList();
		// The table keeps file order, so index 0 is the first province and index 2 has ID "44".
		assertEquals(6, provinces.size());
		assertEquals("北京市", provinces.get(0).getName());
		assertEquals("44", provinces.get(2).getId());

		ArrayList<City> cities = location.getCityList("44");
		assertEquals(3, cities.size());
		assertEquals("深圳市", cities.get(1).getName());
		assertEquals("4403", cities.get(1).getId());
		// An unknown province ID gives null, not an empty list.
		assertNull(location.getCityList("99"));
	}
}
