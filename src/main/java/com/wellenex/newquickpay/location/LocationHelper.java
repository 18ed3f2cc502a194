/*
 * Wraps one location client per instance and lets callers register listeners, swap the option, and
 * start or stop the client. The client is configured at construction with a cached default option.
 * start and stop check the running state under a lock, so repeated calls do nothing. The default
 * option asks for a single high-accuracy location in bd09ll coordinates, with address, location
 * description and POI list, and with GPS off.
 */
package com.wellenex.newquickpay.location;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位封装
 */

public class LocationHelper {

    private LocationClient client = null;
    private LocationClientOption defaultOption, customOption;
    private Object lock = new Object();

    public LocationHelper(Context context) {
        synchronized (lock) {
            if (client == null) {
                client = new LocationClient(context);
                client.setLocOption(getDefaultOption());
            }
        }
    }

    /**
     * A null listener is ignored and reported with false; otherwise it is added and true is
     * returned.
     */
    public boolean registerListener(BDAbstractLocationListener listener) {
        boolean isSuccess = false;
        if (listener != null) {
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * A running client is stopped before the new option is applied and is not restarted here, so
     * start must be called again. A null option is rejected with false.
     */
    public boolean setOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            if (client.isStarted())
                client.stop();
            customOption = option;
            client.setLocOption(customOption);
            isSuccess = true;
        }
        return isSuccess;
    }

    public LocationClientOption getDefaultOption() {
        // Built once and then reused, so later calls return the same object, including any changes
        // a caller has made to it.
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式为高精度
            defaultOption.setCoorType("bd09ll");// 设置返回的定位结果坐标系
            defaultOption.setScanSpan(0);// 0 表示仅定位一次
            defaultOption.setIsNeedAddress(true);// 需要地址信息
            defaultOption.setIsNeedLocationDescribe(false);// 设置是否需要地址描述
            defaultOption.setNeedDeviceDirect(false);// 不需要设备方向结果
            defaultOption.setLocationNotify(false);// 设置是否当gps有效时输出GPS结果
            defaultOption.setIgnoreKillProcess(true);// 设置stop时不杀死定位进程
            defaultOption.setIsNeedLocationDescribe(true);// 需要位置语义化结果
            defaultOption.setIsNeedLocationPoiList(true);// 需要POI结果
            defaultOption.SetIgnoreCacheException(false);// 设置是否忽略缓存异常
            defaultOption.setOpenGps(false);// 不开启Gps定位
            defaultOption.setIsNeedAltitude(false);// 不需要海拔高度信息
        }
        return defaultOption;
    }

    public void start() {
        synchronized (lock) {
            if (client != null && !client.isStarted())
                client.start();
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client != null && client.isStarted())
                client.stop();
        }
    }
}
