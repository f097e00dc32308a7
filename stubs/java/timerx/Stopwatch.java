// Stand-in for the TimerX library (package timerx), which no registry serves: only the members the app calls.
package timerx;

/** Counts up from zero; tells the listener each new formatted value and runs the action once its time is reached. */
public class Stopwatch extends Ticker {
    private final String format;
    private final TimeTickListener tickListener;
    private final long actionAtMillis;
    private final Action action;
    private boolean actionDone;
    private String lastText;

    Stopwatch(String format, TimeTickListener tickListener, long actionAtMillis, Action action) {
        this.format = format;
        this.tickListener = tickListener;
        this.actionAtMillis = actionAtMillis;
        this.action = action;
    }

    @Override void onStep(long elapsedMillis) {
        String text = TimeFormat.format(format, elapsedMillis);
        if (!text.equals(lastText)) {
            lastText = text;
            if (tickListener != null) tickListener.onTick(text);
        }
        if (action != null && !actionDone && actionAtMillis >= 0 && elapsedMillis >= actionAtMillis) {
            actionDone = true;
            action.run();
        }
    }
}
