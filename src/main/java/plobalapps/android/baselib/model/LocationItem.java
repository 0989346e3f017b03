/*
 * Stores latitude and longitude as strings exactly as set, null until then, so callers parse them;
 * ContactDetails and LocationDetails extend it without adding fields.
 */
package plobalapps.android.baselib.model;

import java.io.Serializable;

/**
 * A place on the map.
 */
public class LocationItem implements Serializable {

    private String latitude;

    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
