/*
 * Runs one Baidu location session at a time through static fields. startLBS ends any previous
 * session, then builds a client on the application context, configures it, and registers the
 * listener before starting it. stopLBS unregisters the listener and stops the client.
 */
package com.fenrorex.mappen.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenrorex.moui.common.applicationServer.CommonApplication;

public class LBSUtil {

    private static LocationClient mLocationClient;
    private static BDLocationListener mLatestLocationListener;


    /**
     * 开始获取定位
     *
     * @param listener 定位结果回调监听器
     * @param context
     * @param duration 设置时间间隔 单位毫秒
     */
    public static synchronized void startLBS(BDLocationListener listener, Context context, int duration) {
        // Stopping first keeps an earlier listener from still receiving results from a replaced
        // client.
        stopLBS();
        mLatestLocationListener = listener;
        mLocationClient = new LocationClient(CommonApplication.getmApplication().getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // 0 leaves the scan interval at the library's default; other values are milliseconds
        // between updates.
        if (duration != 0) {
            option.setScanSpan(duration);
        }
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        // Results come in Baidu's bd09ll latitude/longitude coordinates.
        option.setCoorType("bd09ll");
        option.priority = 1;
        mLocationClient.setLocOption(option);
        mLocationClient.registerLocationListener(listener);
        mLocationClient.start();
    }

    /**
     * 停止定位
     */
    public static void stopLBS() {
        if (mLocationClient != null && mLatestLocationListener != null) {
            mLocationClient.unRegisterLocationListener(mLatestLocationListener);
            mLatestLocationListener = null;
        }
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

}
