/*
 * Plain mutable holder with no checks or conversions: each setter stores its argument as given and
 * each getter returns it, so strings stay null and numbers 0.0 until set.
 */
package cn.callalin.android.core.location;

/**
 * A located position: coordinates, accuracy radius and the address parts of the fix.
 */
public class LocationInfo {

    /**
     * The full address and the city, province and district parts are independent fields; setting
     * one does not fill or check the others.
     */
    private String address;
    private String cityCode;
    private String cityName;
    /**
     * Kept as a string exactly as set; nothing here parses it into a time.
     */
    private String resultTime;
    /**
     * Coordinates default to 0.0, so an unset value cannot be told apart from a real zero.
     */
    private double longitude;
    private double latitude;
    /**
     * Set and returned unchanged; no unit is fixed here.
     */
    private double radius;
    private String province;
    private String district;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getResultTime() {
        return resultTime;
    }

    public void setResultTime(String resultTime) {
        this.resultTime = resultTime;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

}
