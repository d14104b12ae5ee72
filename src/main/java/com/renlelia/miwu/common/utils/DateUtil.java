/*
 * Tells whether the device has a step counter sensor. It returns false when either the sensor
 * service or the sensor is missing, and it checks nothing beyond that.
 */
package com.renlelia.miwu.common.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

/**
 * 描述：计步是否可用（设备有计步传感器）
 */
public class DateUtil {

    public static boolean isEnabled(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sm != null && sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null;
    }
}
