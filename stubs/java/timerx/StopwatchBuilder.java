// Stand-in for the TimerX library (package timerx), which no registry serves: only the members the app calls.
package timerx;

import java.util.concurrent.TimeUnit;

public class StopwatchBuilder {
    private String format = "MM:SS";
    private TimeTickListener tickListener;
    private long actionAtMillis = -1;
    private Action action;

    public StopwatchBuilder startFormat(String format) { this.format = format; return this; }

    public StopwatchBuilder actionWhen(long time, TimeUnit unit, Action action) {
        this.actionAtMillis = unit.toMillis(time);
        this.action = action;
        return this;
    }

    public StopwatchBuilder onTick(TimeTickListener listener) { this.tickListener = listener; return this; }

    public Stopwatch build() { return new Stopwatch(format, tickListener, actionAtMillis, action); }
}
