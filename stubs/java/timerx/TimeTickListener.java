// Stand-in for the TimerX library (package timerx), which no registry serves: only the members the app calls.
package timerx;

/** Gets the formatted time each time the shown value changes. */
public interface TimeTickListener {
    void onTick(CharSequence time);
}
