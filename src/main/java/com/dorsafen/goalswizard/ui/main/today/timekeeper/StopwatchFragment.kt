/*
 * Runs a count-up stopwatch for the task held in the activity-scoped TimekeeperViewModel. It shows
 * the elapsed time plus the view model's stored seconds, fills a progress bar, and plays a sound
 * once a set duration is reached. Button clicks and LiveData observers on the view model start,
 * pause, rebuild or reset the stopwatch. Every rebuild goes through initStopwatch, which reads the
 * fields time and seconds, so both must be set before it is called. The view model's
 * stopwatchWorking flag tracks whether the stopwatch runs, and onStop uses it to decide whether to
 * schedule a system reminder.
 */
package com.dorsafen.goalswizard.ui.main.today.timekeeper

import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.getSecond

import java.util.concurrent.TimeUnit

import org.joda.time.DateTime

import timerx.Action
import timerx.Stopwatch
import timerx.StopwatchBuilder
import timerx.TimeTickListener

class StopwatchFragment : BaseFragment(false) {

    /**
     * Fetched from the activity, so it is shared with other fragments of that activity; it stays
     * null until onCreate.
     */
    private var timekeeperViewModel: TimekeeperViewModel? = null
    /**
     * Null until initStopwatch first runs; each rebuild replaces the instance.
     */
    private var stopwatch: Stopwatch? = null
    /**
     * Target duration in seconds, taken from taskDuration; used for the alarm point, the reminder
     * date and the time picker's initial value.
     */
    private var time: Long = 0
    /**
     * False between onStop and the next onStart, so the stopwatch's own alarm stays silent while a
     * system reminder stands in for it.
     */
    private var playSound = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        timekeeperViewModel =
                ViewModelProvider(requireActivity()).get(TimekeeperViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_stopwatch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.action_start).setOnClickListener {
            // The button reads the start text only after a reset, so only then is a fresh
            // stopwatch built; afterwards it reads the continue text and the existing instance
            // resumes where it stopped.
            if (requireView().findViewById<TextView>(R.id.action_start).text == getString(R.string.start))
                initStopwatch()
            stopwatch?.start()
            timekeeperViewModel?.stopwatchWorking = true
            changeStartPauseVisibility(false)
            requireView().findViewById<TextView>(R.id.action_start)
                    .text = getString(R.string.continue_str)
            // Marks the stopwatch as the active unit; the checkUnit tests in the updateKeeper and
            // start observers depend on this.
            timekeeperViewModel?.setUnit(TimekeeperUnitType.STOPWATCH.value)
        }

        requireView().findViewById<TextView>(R.id.action_pause).setOnClickListener {
            stopwatch?.stop()
            timekeeperViewModel?.stopwatchWorking = false
            changeStartPauseVisibility(true)
        }

        requireView().findViewById<ConstraintLayout>(R.id.timekeeper_time_container).setOnClickListener {
            openTimer()
        }

        timekeeperViewModel?.taskName?.observe(viewLifecycleOwner, Observer<String> {
            if (it != null)
                requireView().findViewById<TextView>(R.id.label_name).text = it
        })

        timekeeperViewModel?.taskNote?.observe(viewLifecycleOwner, Observer<String> {
            if (it != null)
                requireView().findViewById<TextView>(R.id.label_note).text = it
        })

        timekeeperViewModel?.taskDurationText?.observe(viewLifecycleOwner, Observer<String> {
            if (it != null)
                requireView().findViewById<TextView>(R.id.text_view_time).text = it
        })

        timekeeperViewModel?.taskDuration?.observe(viewLifecycleOwner, Observer<Int> {
            if (it != null) {
                // Unless startStopwatch is true, a new duration resets everything: stored seconds
                // go to 0, the label goes to zero, and the stopwatch is rebuilt for the new target
                // but not started.
                if (timekeeperViewModel?.startStopwatch != true) {
                    stopwatch?.stop()
                    timekeeperViewModel?.stopwatchWorking = false
                    timekeeperViewModel?.seconds = 0
                    requireView().findViewById<TextView>(R.id.label_text_time).text = "00:00:00"
                    changeStartPauseVisibility(true)
                    requireView().findViewById<TextView>(R.id.action_start)
                            .text = getString(R.string.start)
                    time = it.toLong()
                    initStopwatch()
                }
            }
        })

        timekeeperViewModel?.updateKeeper?.observe(viewLifecycleOwner, Observer<Int> {
            if (it != null) {
                // When startStopwatch is true, the stopwatch is replaced and started at once.
                // Otherwise the emitted value becomes the stored seconds offset, but only while
                // the stopwatch is the active unit, and the rebuilt instance stays stopped.
                if (timekeeperViewModel?.startStopwatch == true) {
                    stopwatch?.stop()
                    // The old instance is released before it is replaced, so it no longer ticks
                    // into the views.
                    stopwatch?.release()
                    initStopwatch()
                    stopwatch?.start()
                    timekeeperViewModel?.stopwatchWorking = true
                } else {
                    if (timekeeperViewModel?.checkUnit(TimekeeperUnitType.STOPWATCH.value) == true) {
                        timekeeperViewModel?.seconds = it
                        initStopwatch()
                    }
                }
            }
        })

        timekeeperViewModel?.stopStopWatch?.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it != null) {
                stopwatch?.stop()
                timekeeperViewModel?.stopwatchWorking = false
                changeStartPauseVisibility(true)
            }
        })

        timekeeperViewModel?.start?.observe(viewLifecycleOwner, Observer<Boolean> {
            if (it) {
                // Resumes the existing instance without rebuilding it, and only when the stopwatch
                // is the active unit.
                if (timekeeperViewModel?.checkUnit(TimekeeperUnitType.STOPWATCH.value) == true) {
                    stopwatch?.start()
                    timekeeperViewModel?.stopwatchWorking = true
                    requireView().findViewById<TextView>(R.id.action_start)
                            .text = getString(R.string.continue_str)
                    changeStartPauseVisibility(false)
                }
            }
        })
    }

    /**
     * The alarm point is the duration minus the stored seconds, so it fires when the shown value
     * reaches the duration. For example, 600 - 120 fires 480 s after start.
     */
    private fun initStopwatch() {
        stopwatch = StopwatchBuilder()
                .startFormat("HH:MM:SS")
                // Plays the default notification sound once the set time has passed
                .actionWhen((time - (timekeeperViewModel?.seconds
                        ?: 0)), TimeUnit.SECONDS, object : Action {
                    override fun run() {
                        if (playSound) {
                            try {
                                val notification: Uri =
                                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                                val r: Ringtone =
                                        RingtoneManager.getRingtone(context?.applicationContext, notification)
                                r.play()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                })
                .onTick(object : TimeTickListener {
                    // time is the formatted elapsed text of this instance alone, without the
                    // stored seconds offset.
                    override fun onTick(time: CharSequence) {
                        requireView().findViewById<ProgressBar>(R.id.progressBar)?.progress =
                                timekeeperViewModel?.getPercent(
                                        time,
                                        timekeeperViewModel?.seconds ?: 0) ?: 0
                        // The view model receives the total, elapsed plus stored; for example,
                        // 00:01:05 shown by the stopwatch with 120 stored gives 185.
                        val stopWatchSeconds = getSecond(time.toString())
                        timekeeperViewModel?.setStopwatchValue(stopWatchSeconds + (timekeeperViewModel?.seconds
                                ?: 0))
                        setText(time.toString())
                    }
                })
                .build()

        // Sets the bar before the first tick, using the one-argument getPercent with the duration
        // plus the stored seconds.
        requireView().findViewById<ProgressBar>(R.id.progressBar)?.progress =
                timekeeperViewModel?.getPercent(
                        time + (timekeeperViewModel?.seconds
                                ?: 0)) ?: 0
        // Passes the label's current text through setText, which adds the stored seconds to the
        // parsed value.
        setText(requireView().findViewById<TextView>(R.id.label_text_time).text.toString())
    }

    private fun setText(timeString: String) {
        // Parsed seconds plus the stored offset are split into hours, minutes and seconds, each
        // padded to two digits; for example, 3725 gives 01:02:05. Hours of three or more digits
        // are kept whole.
        var seconds = getSecond(timeString) + (timekeeperViewModel?.seconds ?: 0)
        var hour = (seconds / 3600).toString()
        var minute = ((seconds % 3600) / 60).toString()
        var second = ((seconds % 3600) % 60).toString()
        hour = if (hour.length == 1) "0$hour" else hour
        minute = if (minute.length == 1) "0$minute" else minute
        second = if (second.length == 1) "0$second" else second
        requireView().findViewById<TextView>(R.id.label_text_time).text =
                "$hour:$minute:$second"
    }

    /**
     * Exactly one of the start and pause buttons is visible at a time.
     */
    private fun changeStartPauseVisibility(startIsVisible: Boolean) {
        if (startIsVisible) {
            requireView().findViewById<TextView>(R.id.action_start).visibility =
                    View.VISIBLE
            requireView().findViewById<TextView>(R.id.action_pause).visibility =
                    View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.action_start).visibility =
                    View.GONE
            requireView().findViewById<TextView>(R.id.action_pause).visibility =
                    View.VISIBLE
        }
    }

    private fun openTimer() {
        // Splits time into hours and minutes for the picker's initial value and drops the leftover
        // seconds; for example, 5400 gives 1 and 30.
        val hour = ((time / 60) / 60).toInt()
        val minute = ((time / 60) % 60).toInt()
        TimePickerDialog(
                hour,
                minute,
                object : TimePickerDialog.TimeChangeListener {
                    override fun onChangeTime(duration: Int) {
                        timekeeperViewModel?.setDuration(duration)
                        // duration * 60 converts the picker's value into the seconds that
                        // setStopwatchValue receives elsewhere.
                        timekeeperViewModel?.setStopwatchValue(duration * 60)
                    }

                    override fun onCancel() {

                    }
                }
        ).apply {
            // Back presses and outside touches do not dismiss the dialog, so it closes only
            // through its own controls.
            isCancelable = false
            show(this@StopwatchFragment.requireActivity().supportFragmentManager.beginTransaction(), "TagTimePickerDialog")
        }
    }

    override fun onStart() {
        super.onStart()
        // playSound is false only after onStop ran, so the reminder keyed by the view model id is
        // removed even if none was scheduled.
        if (!playSound) {
            DAL.instance.reminderManager.removeAlarm(timekeeperViewModel?.getId() ?: 0)
            playSound = true
        }
    }

    override fun onStop() {
        // Silences the in-app sound and hands the alert to a system reminder while the fragment is
        // not visible and the stopwatch is running.
        playSound = false
        if (timekeeperViewModel?.stopwatchWorking == true)
            createNotification()
        super.onStop()
    }

    private fun createNotification() {
        // Elapsed time is read from the label, which already includes the stored seconds.
        val stopWatchSeconds =
                getSecond(requireView().findViewById<TextView>(R.id.label_text_time).text.toString())
        DAL.instance.reminderManager.addAlarm(
                (timekeeperViewModel?.getId() ?: 0),
                timekeeperViewModel?.getApplicationName() ?: "",
                timekeeperViewModel?.getName(getString(R.string.time_is_up)) ?: "",
                DateTime.now().plusSeconds(time.toInt()).minusSeconds(stopWatchSeconds).toDate()
        )
    }

    override fun onDestroyView() {
        // The stopwatch is released before the view goes, since its tick callback calls
        // requireView.
        stopwatch?.release()
        super.onDestroyView()
    }
}
