package com.soldevex.cmjb.view.custom;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.soldevex.cmjb.storage.CacheStore;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Today's steps from the device's step counter, which counts from the last boot: the first count
 * seen on a day (or after a reboot) is kept as that day's start.
 */
public class StepCounter implements SensorEventListener {
    private final Context context;
    private int steps = 0;
    private Runnable listener;

    public StepCounter(Context context) {
        // The application context is kept, so this counter holds no screen alive.
        this.context = context.getApplicationContext();
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = manager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // Without a step counter sensor no event ever arrives and getSteps stays 0.
        if (sensor != null) {
            manager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public int getSteps() {
        return steps;
    }

    /** Runs on each new count, on the main thread. */
    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The sensor reports the total since boot as a float; the fraction is dropped.
        int total = (int) event.values[0];
        CacheStore store = CacheStore.of(context);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        String start = store.getString("step_start");
        // A new day, no saved start, or a total below the saved start (the count restarted at
        // boot) makes this count the day's start. Example: start 12000, total 12500 gives 500
        // steps; after a reboot a total of 300 becomes the start and steps read 0.
        if (!today.equals(store.getString("step_day")) || start.isEmpty() || total < Integer.parseInt(start)) {
            start = String.valueOf(total);
            store.put("step_day", today);
            store.put("step_start", start);
        }
        steps = total - Integer.parseInt(start);
        if (listener != null) {
            listener.run();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
