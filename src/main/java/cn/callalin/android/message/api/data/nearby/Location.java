/*
 * A plain latitude and longitude pair in degrees with no range checks; both values are 0.0 until
 * set.
 */
package cn.callalin.android.message.api.data.nearby;

/**
 * A point in degrees.
 */
public class Location {
    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }
}
