/*
 * Turns wall-clock time, scaled by the cached "speed" preference, into seconds and pushes it to
 * the bound renderer as the "time" uniform. Each calculate method derives delta in its own shape:
 * a sawtooth wrapping at desiredTime, a sine sweep, or a back-and-forth triangle. getDelta returns
 * the last value.
 */
package pl.garmedex.wallpaperlibv2;

import android.content.SharedPreferences;

public class TimeCalcV2 {

    private long t0 = System.currentTimeMillis();

    private float delta;
    private AbstractQuadRendererV2 rend;

    private String prevSpeed = "1.0";

    private float prevSpeedValue = 1.0f;

    private String TAG = "TimeCalc";

    public TimeCalcV2(AbstractQuadRendererV2 rend) {
        this.rend = rend;
    }

    public float getDelta() {
        return delta;
    }

    /**
     * Example: 70000 ms after construction at speed 1.0 with desiredTime 60000 gives t = 10000 and
     * delta 10.0. Changing the speed rescales all elapsed time, so the value jumps.
     */
    public void calculateTime(SharedPreferences preferences_,
            int desiredTime) {
        getSpeedFromPrefs(preferences_);
        double speed = prevSpeedValue;

        // calculates new time value
        long t1 = System.currentTimeMillis();
        long t = (long) ((t1 - t0) * speed);
        t = t % desiredTime; // calculates maximum period

        delta = t / 1000.0f;
        rend.setUniformF(delta, "time");
    }

    /**
     * Parses again only when the string changes. An unparsable value throws NumberFormatException.
     */
    private void getSpeedFromPrefs(SharedPreferences preferences_) {
        String sSpeed =
                preferences_.getString("speed", "1.0");
        if (!prevSpeed.equals(sSpeed)) {
            prevSpeed = sSpeed;
            prevSpeedValue = Float.valueOf(prevSpeed);
        }
    }

    /**
     * tx rises from 0 to desiredTime/speed and back, with one cycle lasting 2*desiredTime/speed
     * ms. With desiredTime 60000 and speed 1.0, delta swings between 54.0 and 108.0.
     */
    public void calculateSinTime(SharedPreferences preferences_,
            int desiredTime) {
        getSpeedFromPrefs(preferences_);
        double speed = prevSpeedValue;

        // calculates new time value
        long t1 = System.currentTimeMillis();
        long ts = t1 - t0;
        long tx =
                (long) (desiredTime / speed * (Math.sin(
                        ts * (float) Math.PI / (desiredTime / speed)
                                - (float) Math.PI / 2) + 1) / 2);
        delta = (float) ((tx * 0.9f + desiredTime * 0.9f) * speed / 1000.0);
        rend.setUniformF(delta, "time");
    }

    /**
     * dx milliseconds are added to the elapsed time to shift the phase.
     */
    public void calculateSinTime(SharedPreferences preferences_,
            int desiredTime, int dx) {
        getSpeedFromPrefs(preferences_);
        double speed = prevSpeedValue;

        // calculates new time value
        long t1 = System.currentTimeMillis();
        long ts = dx + t1 - t0;
        long tx =
                (long) (desiredTime / speed * (Math.sin(
                        ts * (float) Math.PI / (desiredTime / speed)
                                - (float) Math.PI / 2) + 1) / 2);
        delta = (float) ((tx * 0.9f + desiredTime * 0.9f) * speed / 1000.0);

        rend.setUniformF(delta, "time");
    }

    /**
     * Uses the absolute clock, not t0. Example: with desiredTime 60000, a remainder of 40000
     * mirrors to 20000, giving delta 20.0. The result stays within 0 to 30.0.
     */
    public void calculateLinearLoopTime(SharedPreferences preferences_,
            int desiredTime) {
        getSpeedFromPrefs(preferences_);

        double speed = prevSpeedValue;
        long now = System.currentTimeMillis();
        long t = (long) (now * speed);

        t = t % desiredTime;

        // mirror the second half so the time runs back and forth
        if (t > desiredTime / 2) {
            t = desiredTime - t;
        }

        delta = t / 1000.0f;
        rend.setUniformF(delta, "time");
    }

}
