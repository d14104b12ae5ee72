/*
 * Counts today's steps from the system step-counter sensor and serves them over a Messenger.
 * onSensorChanged writes day, offset and steps to the private "step_service" preferences. The
 * message handler only reads them: it answers what 0 with what 1 and the stored steps, or with 0
 * once the stored day is not today. The Handler and the sensor listener both run on the main
 * thread, so these preferences are the only shared state.
 */
package com.renlelia.miwu.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.demo.hjj.library.utils.TimeUtils;

/**
 * 描述：计步服务。系统计步传感器（开机以来的累计值）换算成今日步数；
 * 收到 what=0 的消息后向 replyTo 回 what=1，Bundle 里 int "steps" 为今日步数。
 */
public class StepService extends Service implements SensorEventListener {
    private SensorManager sensorManager;
    private SharedPreferences sp;

    private final Messenger messenger = new Messenger(new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Messages without replyTo, or with any other what, are consumed with no answer.
            if (msg.what == 0 && msg.replyTo != null) {
                Message reply = Message.obtain(null, 1);
                Bundle data = new Bundle();
                // A stale day returns 0 without changing the stored values; the next sensor event
                // resets them.
                data.putInt("steps", TextUtils.equals(sp.getString("day", ""), TimeUtils.getToday()) ? sp.getInt("steps", 0) : 0);
                reply.setData(data);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }));

    @Override
    public void onCreate() {
        super.onCreate();
        sp = getSharedPreferences("step_service", Context.MODE_PRIVATE);
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // A device without a step counter registers no listener, so replies keep using the stored
        // values, or 0.
        Sensor counter = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    /**
     * 今日步数 = 传感器值 - 起点。新的一天从当前值起算；传感器值变小（重启过）时起点前移，已走的步数保留。
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // The counter's float total is truncated to an int.
        int value = (int) event.values[0];
        String today = TimeUtils.getToday();
        int steps = sp.getInt("steps", 0);
        int offset = sp.getInt("offset", 0);
        // Trace: the first event of a day with value 10000 sets offset 10000 and steps 0, and
        // value 10500 then gives 500. After a reboot, value 200 is below 10000, so offset becomes
        // 200 - 500 = -300 and steps stays 500.
        if (!TextUtils.equals(today, sp.getString("day", ""))) {
            offset = value;
        } else if (value < offset) {
            offset = value - steps;
        }
        // All three keys go in one apply, so day, offset and steps always come from the same
        // event.
        sp.edit().putString("day", today).putInt("offset", offset).putInt("steps", value - offset).apply();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
