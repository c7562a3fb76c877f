// Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption). LocationClient uses: scanSpan
// (>= 1000 ms: keep reporting at that interval; less: locate once), locationMode (Device_Sensors = GPS only,
// Battery_Saving = no GPS, Hight_Accuracy = all providers) and isNeedAddress (reverse geocoding; on by default here).
// The other settings are only remembered.
package com.baidu.location;

public class LocationClientOption {

    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private int scanSpan;
    private boolean needAddress = true;
    private boolean openGps = true;
    private boolean needAltitude;
    private boolean needLocationDescribe;
    private boolean needLocationPoiList;
    private boolean needDeviceDirect;
    private boolean locationNotify;
    private boolean ignoreKillProcess = true;
    private boolean ignoreCacheException = true;
    private boolean enableSimulateGps;
    private int wifiCacheTimeOut;
    private int timeOut = 12000;

    public LocationMode getLocationMode() { return locationMode; }
    public void setLocationMode(LocationMode mode) { this.locationMode = mode; }
    public String getCoorType() { return coorType; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public int getScanSpan() { return scanSpan; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public boolean isNeedAddress() { return needAddress; }
    public void setIsNeedAddress(boolean need) { this.needAddress = need; }
    public boolean isOpenGps() { return openGps; }
    public void setOpenGps(boolean openGps) { this.openGps = openGps; }
    public boolean isNeedAltitude() { return needAltitude; }
    public void setIsNeedAltitude(boolean need) { this.needAltitude = need; }
    public boolean isNeedLocationDescribe() { return needLocationDescribe; }
    public void setIsNeedLocationDescribe(boolean need) { this.needLocationDescribe = need; }
    public boolean isNeedLocationPoiList() { return needLocationPoiList; }
    public void setIsNeedLocationPoiList(boolean need) { this.needLocationPoiList = need; }
    public boolean isNeedDeviceDirect() { return needDeviceDirect; }
    public void setNeedDeviceDirect(boolean need) { this.needDeviceDirect = need; }
    public boolean isLocationNotify() { return locationNotify; }
    public void setLocationNotify(boolean notify) { this.locationNotify = notify; }
    public boolean isIgnoreKillProcess() { return ignoreKillProcess; }
    public void setIgnoreKillProcess(boolean ignore) { this.ignoreKillProcess = ignore; }
    public boolean isIgnoreCacheException() { return ignoreCacheException; }
    public void SetIgnoreCacheException(boolean ignore) { this.ignoreCacheException = ignore; }
    public boolean isEnableSimulateGps() { return enableSimulateGps; }
    public void setEnableSimulateGps(boolean enable) { this.enableSimulateGps = enable; }
    public int getWifiCacheTimeOut() { return wifiCacheTimeOut; }
    public void setWifiCacheTimeOut(int ms) { this.wifiCacheTimeOut = ms; }
    public int getTimeOut() { return timeOut; }
    public void setTimeOut(int ms) { this.timeOut = ms; }
}
