/*
 * Small stand-in for the AMap location SDK (com.amap.api.location). Positioning is a device
 * service; this plain stand-in reads the phone's own last known location from LocationManager.
 */
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
