/*
 * Starts GPS tracking from an Activity and logs what the location services report. initLocationM
 * stores the LocationManager in a static field that both listeners and stopLocate read, so it must
 * run before them. If GPS is off, it only opens the location settings screen; the field is set but
 * no listener is registered. With GPS on, it registers a status listener and position updates,
 * then stores the last known fix from the best enabled provider in a shared static field.
 */
package net.nordetec.tule.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import java.util.Iterator;

public class LocationUtil {

    /**
     * One Criteria instance is shared by all calls, and setCriteria fills it before each provider
     * lookup.
     */
    private static Criteria criteria = new Criteria();
    private static Location location;
    public static LocationManager locationm;
    public static final String TAG = "call locate";

    public static void initLocationM(Activity context) {
        locationm   =   (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        if(!locationm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)){
            Toast.makeText(context, "请开启GPS导航...", Toast.LENGTH_SHORT).show();
            // 返回开启GPS导航设置界面
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 1 sends the settings screen's result back to the calling activity's
            // onActivityResult; tracking is not started on this path.
            context.startActivityForResult(intent,1);

        }else{
            setCriteria();
            locationm.addGpsStatusListener(listener);
            // Updates come from the gps provider at most every 1000 ms, with a minimum distance of
            // 0, so there is no distance filter.
            locationm.requestLocationUpdates("gps", 1000, 0, locationListener);
            String provider = locationm.getBestProvider(criteria, true);
            // getBestProvider picks among enabled providers matching the criteria, so this fix may
            // come from a provider other than gps.
            location    =   locationm.getLastKnownLocation(provider);
            System.out.print("lo   " + location);
        }
    }

    private static void setCriteria() {
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
    }

    static GpsStatus.Listener listener = new GpsStatus.Listener() {
        @SuppressWarnings("deprecation")
        @Override
        public void onGpsStatusChanged(int event) {
            switch (event) {
                // 第一次定位
                case GpsStatus.GPS_EVENT_FIRST_FIX:
                    Log.i(TAG, "第一次定位");
                    break;
                // 卫星状态改变
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                    Log.i(TAG, "卫星状态改变");
                    // 获取当前状态
                    GpsStatus gpsStatus  =   locationm.getGpsStatus(null);
                    // 获取卫星颗数的默认最大值
                    int maxSatellites = gpsStatus.getMaxSatellites();
                    // 创建一个迭代器保存所有卫星
                    Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
                    int count = 0;
                    // Walks the satellite iterator only to count entries, bounded by the value
                    // from getMaxSatellites.
                    while (iters.hasNext() && count <= maxSatellites) {
                        GpsSatellite  s = iters.next();
                        count++;
                    }
                    System.out.println("搜索到：" + count +"颗卫星");
                    break;
                // 定位启动
                case GpsStatus.GPS_EVENT_STARTED:
                    Log.i(TAG, "定位启动");
                    break;
                // 定位结束
                case GpsStatus.GPS_EVENT_STOPPED:
                    Log.i(TAG, "定位结束");
                    System.out.print("locate   " + location);
                    break;
            }
        }
    };

    private static LocationListener locationListener = new LocationListener() {

        // 位置发生改变后调用
        public void onLocationChanged(Location location) {
            Log.i(TAG, "时间：" + location.getTime());
            Log.i(TAG, "经度：" + location.getLongitude());
            Log.i(TAG, "纬度：" + location.getLatitude());
            Log.i(TAG, "海拔：" + location.getAltitude());
        }
        // provider 被用户关闭后调用
        public void onProviderDisabled(String provider) {
        }
        // provider 被用户开启后调用
        public void onProviderEnabled(String provider) {
            // When a provider is turned back on, its last known fix is read and printed; the
            // static location field is not updated here.
            Location location = locationm.getLastKnownLocation(provider);
            System.out.print("locate   " + location);
        }
        // provider 状态变化时调用
        public void onStatusChanged(String provider, int status, Bundle extras) {
            switch (status) {
                // GPS状态为可见时
                case LocationProvider.AVAILABLE:
                    Log.i(TAG, "当前GPS状态为可见状态");
                    break;
                // GPS状态为服务区外时
                case LocationProvider.OUT_OF_SERVICE:
                    Log.i(TAG, "当前GPS状态为服务区外状态");
                    break;
                // GPS状态为暂停服务时
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    Log.i(TAG, "当前GPS状态为暂停服务状态");
                    break;
            }
        }
    };

    public static void stopLocate() {
        // Removes the position updates; the stored location keeps its last value.
        locationm.removeUpdates(locationListener);
    }
}
