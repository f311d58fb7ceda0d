/*
 * Small stand-in for the AMap location SDK (com.amap.api.location). Positioning is a device
 * service; this plain stand-in reads the phone's own last known location from LocationManager.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * startLocation reports the phone's last known location (GPS, else network provider) to the
 * listener on the main thread: at once when there is one, otherwise an AMapLocation with a
 * non-zero error code after FIX_TIMEOUT. Unless the option asks for one location only, it reports
 * again every interval until stopLocation.
 */
public class AMapLocationClient {

    private static final long FIX_TIMEOUT = 2000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = lastKnown();
            if (!mOption.isOnceLocation()) mHandler.postDelayed(this, Math.max(1000, mOption.getInterval()));
            if (mListener != null) mListener.onLocationChanged(location);
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void startLocation() {
        mHandler.removeCallbacks(mReport);
        mHandler.postDelayed(mReport, lastKnown().getErrorCode() == 0 ? 0 : FIX_TIMEOUT);
    }

    public void stopLocation() {
        mHandler.removeCallbacks(mReport);
    }

    /** Stops reporting and lets go of the listener; the client is not used again. */
    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private AMapLocation lastKnown() {
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        AMapLocation failure = new AMapLocation(LocationManager.GPS_PROVIDER);
        failure.setErrorCode(AMapLocation.ERROR_CODE_NO_FIX);
        if (manager == null) return failure;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) return new AMapLocation(location);
            } catch (SecurityException e) {
                failure.setErrorCode(AMapLocation.ERROR_CODE_NO_PERMISSION);
            } catch (IllegalArgumentException e) {
                // this phone has no such provider
            }
        }
        return failure;
    }
}
