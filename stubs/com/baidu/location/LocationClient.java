// Stand-in for the location SDK's LocationClient: positions from Android's LocationManager, addresses from its Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * start() listens to GPS and the network and reports the newest known position at once and then
 * every scanSpan ms, until stop(). The address (province, city, district, street) is looked up off
 * the main thread when the option asks for it; listeners are called on the main thread.
 */
public class LocationClient {
	private static final String TAG = "LocationClient";
	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
	private final LocationManager manager;
	private final Geocoder geocoder;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;
	private Location latest;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			latest = location;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			Location location = newest();
			// When no provider has a position yet, this stub calls no listener; the SDK instead
			// still reports to its listeners, with a location whose type code marks the failed
			// fix.
			if (location != null) {
				deliver(location);
			}
			if (option.scanSpan >= 1000) {
				main.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.geocoder = new Geocoder(context, Locale.CHINA);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (String provider : PROVIDERS) {
			try {
				manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
			} catch (RuntimeException e) { // no permission or no such provider
				Log.w(TAG, provider, e);
			}
		}
		main.post(report);
	}

	public void stop() {
		started = false;
		main.removeCallbacks(report);
		manager.removeUpdates(updates);
	}

	private Location newest() {
		Location best = latest;
		for (String provider : PROVIDERS) {
			try {
				Location known = manager.getLastKnownLocation(provider);
				if (known != null && (best == null || known.getTime() > best.getTime())) {
					best = known;
				}
			} catch (RuntimeException e) {
				Log.w(TAG, provider, e);
			}
		}
		return best;
	}

	private void deliver(final Location location) {
		if (!option.needAddress) {
			// Without the address option, this stub's report carries nothing, while the SDK's
			// BDLocation would still hold the latitude and longitude of the fix.
			notifyListeners(new BDLocation(null));
			return;
		}
		Thread lookup = new Thread(new Runnable() {
			@Override
			public void run() {
				final String address = address(location);
				main.post(new Runnable() {
					@Override
					public void run() {
						if (started) {
							notifyListeners(new BDLocation(address));
						}
					}
				});
			}
		}, "location-address");
		lookup.setDaemon(true);
		lookup.start();
	}

	private void notifyListeners(BDLocation location) {
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	private String address(Location location) {
		try {
			List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (found == null || found.isEmpty()) {
				return null;
			}
			Address a = found.get(0);
			StringBuilder sb = new StringBuilder();
			for (String part : new String[] { a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare() }) {
				if (part != null && sb.indexOf(part) == -1) {
					sb.append(part);
				}
			}
			return sb.length() == 0 ? a.getAddressLine(0) : sb.toString();
		} catch (Exception e) {
			Log.w(TAG, "geocoder", e);
			return null;
		}
	}
}
