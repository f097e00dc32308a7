// Stand-in for the TimerX library (package timerx), which no registry serves: only the members the app calls.
package timerx;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/** Counts real elapsed time on the main looper and calls onStep about every 100 ms while running. */
public abstract class Ticker {
    private static final long STEP_MS = 100;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long accumulated;      // ms counted before the current run
    private long runStartedAt = -1; // elapsedRealtime of the current run, -1 when stopped

    private final Runnable step = new Runnable() {
        @Override public void run() {
            if (runStartedAt < 0) return;
            onStep(elapsed());
            if (runStartedAt >= 0) handler.postDelayed(this, STEP_MS);
        }
    };

    final long elapsed() {
        return accumulated + (runStartedAt < 0 ? 0 : SystemClock.elapsedRealtime() - runStartedAt);
    }

    final boolean isRunning() { return runStartedAt >= 0; }

    public void start() {
        if (runStartedAt >= 0) return;
        runStartedAt = SystemClock.elapsedRealtime();
        handler.postDelayed(step, STEP_MS);
    }

    public void stop() {
        if (runStartedAt < 0) return;
        accumulated = elapsed();
        runStartedAt = -1;
        handler.removeCallbacks(step);
    }

    void rewind() {
        boolean running = isRunning();
        stop();
        accumulated = 0;
        if (running) start();
    }

    public void release() {
        stop();
        handler.removeCallbacksAndMessages(null);
    }

    abstract void onStep(long elapsedMillis);
}
