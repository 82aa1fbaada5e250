/*
 * Runs step counting while started. onCreate builds a StepCounter and registers it for one sensor
 * chosen by preference, and onDestroy unregisters it. onStartCommand asks not to be recreated
 * after being killed, so restarts come from whoever starts the service again, such as the
 * repeating alarm set at boot.
 */
package com.pingan.jisu.gamehall.step;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.pingan.jkframe.util.DeviceUtil;

public class StepService extends Service {
    private SensorManager sensorManager;

    private StepCounter detector;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public StepService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor sensor = null;
        detector = new StepCounter(StepService.this);
        // The hardware step detector is preferred, with the same API and brand test that
        // StepCounter applies to each event; otherwise the accelerometer feeds the wave detector.
        if (Build.VERSION.SDK_INT > 18
                && sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR) != null && !DeviceUtil.getBrand().toLowerCase().contains("meizu")) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
        } else if (sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        } else {
            // With neither sensor only a toast informs the user, and sensor stays null for the
            // registration below.
            Toast.makeText(getApplicationContext(), "您的手机没有相应传感器，无法使用计步功能！",
                    Toast.LENGTH_SHORT).show();
        }
        // SENSOR_DELAY_GAME gives the fast sampling the accelerometer wave detection works from.
        sensorManager.registerListener(detector, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(detector);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }
}
