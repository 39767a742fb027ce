/*
 * Keeps the latest battery level and the latest orientation and accelerometer readings in public
 * fields that callers poll. onCreate registers a battery broadcast receiver and a sensor listener.
 * Both are inner classes that write straight into those fields. onDestroy unregisters them, so the
 * two calls must be made as a pair on the same instance. Readers see whatever value arrived last.
 */
package com.seldalor.common_device.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;

import com.seldalor.common_utils.HmLogUtils;

/**
 * 动态的info
 */
public class DynamicInfo {
    private Context mContext;

    private BatteryBroadcastReceiver mBatteryReceiver; //电量广播

    private CusSensorEventListener mSensorEventListener;    //角度计监听器

    private SensorManager mSensorManager;   //传感检测

    private Sensor mSensor, accelerometeSensor;

    /**
     * Battery percent from the "level" extra; it stays 0 until a nonzero level arrives, since a 0
     * reading is never stored.
     */
    public int mBatteryLevel = 0;

    /**
     * Both sensor strings hold the three axis values joined by slashes, for example
     * "12.5/-3.0/0.8", and stay empty until the first event of that sensor type.
     */
    public String mOrientationSensor = "";

    public String mAccelerometeSensor = "";


    /**
     * The sensor service lookup runs before the try block, so a null context throws here rather
     * than being caught.
     */
    public void onCreate(Context context) {
        mContext = context;
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        /**
         * 生命周期
         */
        try {

            HmLogUtils.d("DeviceInfo onCreate");
            if (context != null) {

                mBatteryReceiver = new BatteryBroadcastReceiver();
                IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Registering for the sticky ACTION_BATTERY_CHANGED broadcast returns its last
                // intent at once, so the level is known before the receiver's first onReceive.
                Intent batteryLevelCharge = context.registerReceiver(mBatteryReceiver, filter);
                if (batteryLevelCharge != null) {
                    int currentLevel = batteryLevelCharge.getIntExtra("level", 0);  //获得当前电量
                    HmLogUtils.d("当前电量：" + currentLevel);
                    if (currentLevel != 0) {
                        mBatteryLevel = currentLevel;
                    }
                }
                // Sensors are registered only on API 19 and later; below that both sensor strings
                // stay empty.
                if (Build.VERSION.SDK_INT >= 19) {
                    mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
                    accelerometeSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    mSensorEventListener = new CusSensorEventListener();
                    mSensorManager.registerListener(mSensorEventListener, mSensor, Sensor.TYPE_ORIENTATION, SensorManager.SENSOR_DELAY_NORMAL);
//            加速计
                    mSensorManager.registerListener(mSensorEventListener, accelerometeSensor, Sensor.TYPE_ACCELEROMETER, SensorManager.SENSOR_DELAY_NORMAL);

                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生命周期 onDestroy
     */
    public void onDestroy() {
        try {
            HmLogUtils.d("DeviceInfo onDestroy");
            if (mBatteryReceiver != null && mContext != null) {
                mContext.unregisterReceiver(mBatteryReceiver);
                mBatteryReceiver = null;
            }
            // Any exception here, including one from calling onDestroy before onCreate, is caught
            // and only printed.
            mSensorManager.unregisterListener(mSensorEventListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class CusSensorEventListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // One listener serves both sensors, so the event's sensor type decides which field is
            // updated.
            Sensor mySensor = event.sensor;
            if (mySensor.getType() == Sensor.TYPE_ORIENTATION && event != null && event.values != null && event.values.length >= 3) {
                mOrientationSensor = event.values[0] + "/" +
                        event.values[1] + "/" +
                        event.values[2];

            }
            if (mySensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                mAccelerometeSensor = event.values[0] + "/" + event.values[1] + "/" + event.values[2];
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    }

    private long lastUpdate = 0;

    class BatteryBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing "level" extra reads as 0 and is ignored, so the last known level is kept.
            int currentLevel = intent.getIntExtra("level", 0);  //获得当前电量
            if (currentLevel != 0) {
                mBatteryLevel = currentLevel;
            }


        }

    }


}
