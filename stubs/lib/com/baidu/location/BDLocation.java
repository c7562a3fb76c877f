// Stand-in for the Baidu location SDK's result (com.baidu.location.BDLocation): result type, coordinates and address parts.
// Text fields are never null (empty when unknown). Coordinates are the device's own (WGS84, coorType "wgs84").
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeOffLineLocationNetworkFail = 68;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeNone;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private double altitude = Double.MIN_VALUE;
    private float speed;
    private float direction = -1f;
    private String time = "";
    private String coorType = "wgs84";
    private String addrStr = "";
    private String country = "";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNumber = "";

    private static String s(String v) {
        return v == null ? "" : v;
    }

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public boolean hasAltitude() { return altitude != Double.MIN_VALUE; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public float getDirection() { return direction; }
    public void setDirection(float direction) { this.direction = direction; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = s(time); }
    public String getCoorType() { return coorType; }
    public void setCoorType(String coorType) { this.coorType = s(coorType); }
    public String getAddrStr() { return addrStr; }
    public void setAddrStr(String addrStr) { this.addrStr = s(addrStr); }
    public String getCountry() { return country; }
    public void setCountry(String country) { this.country = s(country); }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = s(province); }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = s(city); }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = s(district); }
    public String getStreet() { return street; }
    public void setStreet(String street) { this.street = s(street); }
    public String getStreetNumber() { return streetNumber; }
    public void setStreetNumber(String streetNumber) { this.streetNumber = s(streetNumber); }
}
