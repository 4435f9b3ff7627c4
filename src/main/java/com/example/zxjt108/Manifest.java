/*
 * Holds a permission name string as a constant for code references.
 */
package com.example.zxjt108;

public final class Manifest {
	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
	}
}
