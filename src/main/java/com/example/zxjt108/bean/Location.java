/*
 * Loads the province and city table from the raw resource location on the first getInstance call
 * and keeps it in one static instance. init reads each row of the JSON array dictsubitem, where a
 * row pairs a province with one of its cities. It builds an ordered province list and a map from
 * province ID to that province's cities.
 */
package com.example.zxjt108.bean;

import android.content.Context;

import com.example.zxjt108.R;
import com.example.zxjt108.util.Tools;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地理位置，省市联动用到
 */
public class Location {
	private static Location location;
	private ArrayList<Province> provinceList;// 省份
	private HashMap<String, ArrayList<City>> cityMap;// 省份ID对应的城市列表

	private Location() {
	}

	public static Location getInstance(Context context) {
		if (location == null) {
			location = new Location();
			init(context);
		}
		return location;
	}

	private static void init(Context context) {
		location.provinceList = new ArrayList<>();
		location.cityMap = new HashMap<>();
		InputStream inStream = context.getResources().openRawResource(R.raw.location);

		try {
			String js = Tools.readStream(inStream);
			JSONObject json = new JSONObject(js);
			JSONArray provinceArray = json.getJSONArray("dictsubitem");

			int length = provinceArray.length();
			String currentProvinceId = "-1";
			ArrayList<City> tempCityList = null;
			for (int i = 0; i < length; i++) {
				JSONObject item = provinceArray.getJSONObject(i);
				String provinceId = item.getString("subitem");
				String provinceName = item.getString("subitemname");
				String cityId = item.getString("subitem2");
				String cityName = item.getString("subitemname2");

				// Rows must be grouped by province, because a new group starts only when the ID
				// differs from the previous row. The "-1" starting value makes the first row open
				// a group. A province that reappears later gets a second entry, and its city list
				// is replaced.
				if (!provinceId.equals(currentProvinceId)) {
					Province p = new Province(provinceId, provinceName);
					location.provinceList.add(p);
					currentProvinceId = provinceId;

					tempCityList = new ArrayList<>();
					location.cityMap.put(provinceId, tempCityList);
				}

				City city = new City(cityId, cityName);
				tempCityList.add(city);
			}

		} catch (Exception e) {
			// After a read or parse error the collections keep only the rows added so far, and
			// later getInstance calls do not retry.
			e.printStackTrace();
		}
	}

	/** 获取省份 */
	public ArrayList<Province> getProvinceList() {
		return provinceList;
	}

	/** 获取城市 */
	public ArrayList<City> getCityList(String provinceId) {
		// Returns null for a province ID that is not in the map.
		return cityMap.get(provinceId);
	}

}
