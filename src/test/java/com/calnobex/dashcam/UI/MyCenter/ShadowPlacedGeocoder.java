/*
 * Robolectric shadow of Geocoder, switched on by a test's @Config shadows, that reports a geocoder
 * as present and answers every reverse lookup with one fixed address.
 */
package com.calnobex.dashcam.UI.MyCenter;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The phone's geocoder for the trip tests: every position lies in Marunouchi, Tokyo. */
@Implements(Geocoder.class)
public class ShadowPlacedGeocoder {
    @Implementation
    protected static boolean isPresent() {
        // Returning true lets code that checks for a geocoder go on to look up addresses.
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        // Only the place names are fixed: the queried coordinates are copied in, maxResults is
        // ignored, and exactly one address comes back.
        Address place = new Address(Locale.ENGLISH);
        place.setCountryName("Japan");
        place.setAdminArea("Tokyo");
        place.setLocality("Chiyoda");
        place.setSubLocality("Marunouchi");
        place.setFeatureName("1-1");
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        return Collections.singletonList(place);
    }
}
