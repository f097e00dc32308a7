// Stand-in for the TimerX library (package timerx), which no registry serves: only the members the app calls.
package timerx;

/** Work run at a given time of a stopwatch or at a timer's end. */
public interface Action {
    void run();
}
