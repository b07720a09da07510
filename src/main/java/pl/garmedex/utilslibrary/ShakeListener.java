/*
 * Turns accelerometer readings into shake callbacks. The constructor looks up the accelerometer
 * and registers at once, and pause and resume unregister and register around the host's own
 * lifecycle. onSensorChanged tracks the change in acceleration magnitude through a decaying sum.
 * When that sum goes above 8, it calls the listener set with setOnShakeListener and restarts the
 * sum from zero.
 */
package pl.garmedex.utilslibrary;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

public class ShakeListener implements SensorEventListener {

    private static final int FORCE_THRESHOLD = 350;
    private static final int TIME_THRESHOLD = 100;
    private static final int SHAKE_TIMEOUT = 500;
    private static final int SHAKE_DURATION = 1000;
    private static final int SHAKE_COUNT = 3;

    private float mLastX=-1.0f, mLastY=-1.0f, mLastZ=-1.0f;
    private long mLastTime;
    private OnShakeListener mShakeListener;
    private long mLastShake;
    private long mLastForce;
    private int mShakeCount = 0;

    float mAccelLast=0;
    /**
     * Starts at standard gravity, so the first reading of a phone at rest gives a change near zero
     * instead of about 9.8.
     */
    float mAccelCurrent=SensorManager.GRAVITY_EARTH;
    private float mAccel = 0.0f;

    private SensorManager mSensorMgr;
    private final Sensor mAccelerometer;


    public interface OnShakeListener {
        public void onShake();
    }

    public ShakeListener(Context context) {
        mSensorMgr = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAccelerometer = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Registration begins in the constructor, so readings can arrive before a listener is set.
        resume();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    public void resume() {
        mSensorMgr.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        Log.i("ShakeListener", "resume");
    }

    public void pause() {
        if (mSensorMgr != null) {
            mSensorMgr.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        Log.i("ShakeListener", "onAccuracyChanged");
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                mAccelLast = mAccelCurrent;
                // Magnitude of the acceleration vector in m/s² with gravity included, so the way
                // the phone is held does not matter.
                mAccelCurrent = (float) Math.sqrt(x*x + y*y + z*z);
                float delta = mAccelCurrent - mAccelLast;
                // Each step keeps 90% of the old sum and adds the new change. Example: from 0, a
                // jump of 5 gives 5.0, and another jump of 5 gives 4.5 + 5 = 9.5, which passes the
                // threshold. A phone at rest lets the sum decay toward zero.
                mAccel = mAccel * 0.9f + delta; // perform low-cut filter

                if (mAccel > 8)//Shake amplitude threshold
                {
                    // A listener must have been set by now, since it is called without a null
                    // check.
                    mShakeListener.onShake();
                    // The reset makes one shake fire once, instead of on every following reading
                    // while the sum stays high.
                    mAccel = 0.0f;
                }
    }

}
