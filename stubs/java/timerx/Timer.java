// Stand-in for the TimerX library (package timerx), which no registry serves: only the members the app calls.
package timerx;

/** Counts down from its start time; tells the listener each new formatted value and runs onFinish at zero. */
public class Timer extends Ticker {
    private final String format;
    private final long startMillis;
    private final TimeTickListener tickListener;
    private final Action finishAction;
    private String lastText;

    Timer(String format, long startMillis, TimeTickListener tickListener, Action finishAction) {
        this.format = format;
        this.startMillis = startMillis;
        this.tickListener = tickListener;
        this.finishAction = finishAction;
    }

    public CharSequence getFormattedStartTime() { return TimeFormat.format(format, startMillis); }


    /** Stops and goes back to the start time. */
    public void reset() {
        lastText = null;
        stop();
        rewind();
    }

    private long remaining(long elapsedMillis) {
        // Rounded up, so the full start time shows for the first second and zero shows at the end.
        long left = startMillis - elapsedMillis;
        return left <= 0 ? 0 : ((left + 999) / 1000) * 1000;
    }

    @Override void onStep(long elapsedMillis) {
        String text = TimeFormat.format(format, remaining(elapsedMillis));
        if (!text.equals(lastText)) {
            lastText = text;
            if (tickListener != null) tickListener.onTick(text);
        }
        if (elapsedMillis >= startMillis) {
            stop();
            lastText = null;
            rewind();
            if (finishAction != null) finishAction.run();
        }
    }
}
