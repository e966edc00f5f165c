/*
 * Stand-in for the Baidu location SDK's client options. Only the scan span changes what the
 * stand-in does; mode, coordinate type and address type are kept as given.
 */
package com.baidu.location;

public class LocationClientOption {

    /**
     * Only Battery_Saving exists here; Baidu's enum also has Hight_Accuracy and Device_Sensors.
     */
    public enum LocationMode {
        Battery_Saving
    }

    LocationMode locationMode;
    String coorType;
    int scanSpan;
    String addrType;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Milliseconds between fixes while started; below 1000 a start gives one fix only. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }
}
