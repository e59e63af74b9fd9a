// Stand-in for the device's geocoder, a host service: a Robolectric shadow of android.location.Geocoder
// (named in robolectric.properties) that answers getFromLocationName from stubs/data/gazetteer.tsv.
package org.renverio.stub;

import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class GazetteerGeocoder {

	/**
	 * Every entry whose name contains the text, in file order, up to maxResults; null when none
	 * does, as a device's geocoder may answer.
	 */
	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
		List<Address> found = new ArrayList<Address>();
		for (String line : Files.readAllLines(Paths.get("stubs/data/gazetteer.tsv"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t");
			if (!line.startsWith("#") && f[0].contains(locationName) && found.size() < maxResults) {
				Address address = new Address(Locale.JAPANESE);
				address.setFeatureName(f[0]);
				address.setCountryCode(f[1]);
				address.setLatitude(Double.parseDouble(f[2]));
				address.setLongitude(Double.parseDouble(f[3]));
				found.add(address);
			}
		}
		return found.isEmpty() ? null : found;
	}
}
