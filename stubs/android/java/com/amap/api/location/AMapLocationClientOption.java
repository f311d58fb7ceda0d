/*
 * Small stand-in for the AMap location SDK (com.amap.api.location). Positioning is a device
 * service; this plain stand-in reads the phone's own last known location from LocationManager.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;
    private boolean mOnceLocation;
    private long mInterval = 2000;

    public AMapLocationMode getLocationMode() {
        return mLocationMode;
    }

    /**
     * Kept for the caller; the stand-in always asks GPS first, then the network provider.
     */
    public void setLocationMode(AMapLocationMode locationMode) {
        mLocationMode = locationMode;
    }

    public boolean isOnceLocation() {
        return mOnceLocation;
    }

    public void setOnceLocation(boolean onceLocation) {
        mOnceLocation = onceLocation;
    }

    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }
}
