/*
 * Small stand-in for the AMap location SDK (com.amap.api.location). Positioning is a device
 * service; this plain stand-in reads the phone's own last known location from LocationManager.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * A location fix; errorCode 0 means a good fix, anything else that there was none.
 */
public class AMapLocation extends Location {

    /** the app may not read the phone's location */
    public static final int ERROR_CODE_NO_PERMISSION = 12;
    /** the phone knows no location yet */
    public static final int ERROR_CODE_NO_FIX = 13;

    private int mErrorCode;

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}
