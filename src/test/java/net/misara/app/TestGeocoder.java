/*
 * Replaces Geocoder under Robolectric: isPresent always reports a geocoder, and getFromLocation
 * ignores the coordinates and the limit, returning one Address whose locality is city, or an empty
 * list while city is null.
 */
package net.misara.app;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Geocoder of the test host: every position lies in the city the test names.
 */
@Implements(Geocoder.class)
public class TestGeocoder {

	/**
	 * Static, so every Geocoder shares it, and it keeps its value across tests until it is
	 * reassigned.
	 */
	static String city;

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		if (city != null) {
			Address address = new Address(Locale.CHINA);
			address.setLocality(city);
			found.add(address);
		}
		return found;
	}
}
