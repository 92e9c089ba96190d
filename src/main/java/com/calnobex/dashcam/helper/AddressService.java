package com.calnobex.dashcam.helper;

/**
 * Stand-in for the web geocoding service that TrackDataManager asks when the platform Geocoder
 * finds no address. The service is not reached from here: every request is answered as the
 * service answers a position it has no address for, so the track keeps an empty address and is
 * retried later.
 */
public class AddressService {
    private static AddressService instance;

    public static AddressService getInstance() {
        if (instance == null) {
            instance = new AddressService();
        }
        return instance;
    }

    /**
     * Returns the service's JSON reply for the position.
     */
    public String requestAddress(String latitude, String longitude) {
        return "{\"results\":[],\"status\":\"ZERO_RESULTS\"}";
    }
}
