/*
 * Stand-in for the Baidu location SDK's position fix.
 */
package com.baidu.location;

public class BDLocation {

    /** Loc types of a failed fix: bad request, network failure, server error. */
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeServerError = 167;

    private final double latitude;
    private final double longitude;
    private final String city;
    private final int locType;

    BDLocation(double latitude, double longitude, String city, int locType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres; the configured position is taken as exact. */
    public float getRadius() {
        return 0;
    }

    public String getCity() {
        return city;
    }

    public int getLocType() {
        return locType;
    }
}
