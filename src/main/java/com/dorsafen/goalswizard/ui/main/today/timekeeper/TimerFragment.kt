/*
 * Runs a countdown timer screen driven by an activity-scoped TimekeeperViewModel, and keeps the
 * start or remaining time in seconds in the time field. Button clicks and LiveData observers both
 * update that field and call initTimer. initTimer releases the previous timerx Timer and builds a
 * new one whose ticks update the label, the progress bar and the view model's timer value. Start,
 * pause, reset and the view model's stop and start signals switch which of the Start and Pause
 * buttons is shown. When the fragment stops while the timer runs, an alarm is scheduled for the
 * remaining seconds, and the next onStart removes it.
 */
package com.dorsafen.goalswizard.ui.main.today.timekeeper

import android.media.RingtoneManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.getSecond
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import timerx.Action
import timerx.TimeTickListener
import timerx.Timer
import timerx.TimerBuilder

class TimerFragment : BaseFragment(false) {

    /**
     * Every use goes through a safe call, so a null model skips the update and falls back to 0 or
     * an empty string.
     */
    private var timekeeperViewModel: TimekeeperViewModel? = null

    /**
     * Held in seconds; for example, a duration of 25 minutes becomes 1500.
     */
    private var time: Long = 0L

    private var timer: Timer? = null

    /**
     * Stays true while the fragment is started. onStop clears it, so a countdown that ends in the
     * background plays no ringtone, and onStart uses it to tell that an alarm may be pending.
     */
    private var playSound = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so any fragment of the same activity that asks for this class
        // gets the same instance.
        timekeeperViewModel = ViewModelProvider(requireActivity()).get(TimekeeperViewModel::class.java)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_timer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.action_start)
            .setOnClickListener {

                val startBtn = requireView().findViewById<TextView>(R.id.action_start)

                // The button reads Start only before the first run or after a reset or finish, and
                // then a fresh timer is built. Otherwise the paused timer continues from where it
                // stopped.
                if (startBtn.text == getString(R.string.start))
                    initTimer()

                timer?.start()
                timekeeperViewModel?.timerWorking = true

                changeStartPauseVisibility(false)
                requireView().findViewById<TextView>(R.id.action_start).text = getString(R.string.continue_str)
                // Marks the timer as the active unit, which the updateKeeper and start observers
                // check before acting.
                timekeeperViewModel?.setUnit(TimekeeperUnitType.TIMER.value)
            }

        requireView().findViewById<TextView>(R.id.action_pause)
            .setOnClickListener {

                timer?.stop()
                timekeeperViewModel?.timerWorking = false
                changeStartPauseVisibility(true)
            }

        requireView().findViewById<TextView>(R.id.action_timekeeper_reset)
            .setOnClickListener {

                // The duration is in minutes, so 30 gives 1800 seconds.
                val newTime = (timekeeperViewModel?.getDuration()?.toLong() ?: 0L) * 60L

                // A changed duration needs a new timer with the new start time. An unchanged one
                // only rewinds the existing timer and restores the label and progress.
                if (newTime != time) {

                    time = newTime

                    initTimer()
                } else {

                    requireView().findViewById<TextView>(R.id.label_text_time).text = timer?.getFormattedStartTime()
                    requireView().findViewById<ProgressBar>(R.id.progressBar)?.progress =
                        timekeeperViewModel?.getPercent(time) ?: 0
                    timer?.reset()
                }
                timekeeperViewModel?.setTimerValue(time.toInt())

                requireView().findViewById<TextView>(R.id.action_start).text = getString(R.string.start)
                timekeeperViewModel?.timerWorking = false

                changeStartPauseVisibility(true)
            }

        requireView().findViewById<TextView>(R.id.action_timekeeper_set).setOnClickListener {

            openTimer()
        }

        requireView().findViewById<ConstraintLayout>(R.id.timekeeper_time_container)
            .setOnClickListener {

                openTimer()
            }

        timekeeperViewModel?.taskName?.observe(viewLifecycleOwner, Observer { name ->

            name?.let { requireView().findViewById<TextView>(R.id.label_name).text = it }
        })

        timekeeperViewModel?.taskNote?.observe(viewLifecycleOwner, Observer { note ->

            note?.let { requireView().findViewById<TextView>(R.id.label_note).text = it }
        })

        timekeeperViewModel?.taskDurationText?.observe(viewLifecycleOwner, Observer { durationText ->

            durationText?.let { requireView().findViewById<TextView>(R.id.text_view_time).text = it }
        })

        // The emitted value is stored directly as the seconds value, and any running timer is
        // stopped and rebuilt.
        timekeeperViewModel?.taskDuration?.observe(viewLifecycleOwner, Observer { duration ->

            duration?.let {

                timer?.stop()
                timekeeperViewModel?.timerWorking = false

                changeStartPauseVisibility(true)

                requireView().findViewById<TextView>(R.id.action_start).text = getString(R.string.start)

                time = duration.toLong()

                initTimer()
            }
        })

        timekeeperViewModel?.updateKeeper?.observe(viewLifecycleOwner,
            Observer { timerValue ->

                timerValue?.let {

                    // Updates are ignored unless the timer is the active unit.
                    if (timekeeperViewModel?.checkUnit(TimekeeperUnitType.TIMER.value) != true) return@let

                    // a positive value is the remaining time in seconds, otherwise restart from the full duration
                    time = if (timerValue > 0L)
                        timerValue.toLong()
                    else (timekeeperViewModel?.getDuration()?.toLong() ?: 0L) * 60L

                    initTimer()
                }
            })

        timekeeperViewModel?.stopTimer?.observe(viewLifecycleOwner, Observer { stop ->

            stop?.let {

                timer?.stop()
                timekeeperViewModel?.timerWorking = false
                changeStartPauseVisibility(true)
            }
        })

        // Acts only when the flag is true and the timer is the active unit. Unlike the Start
        // button, this never rebuilds the timer.
        timekeeperViewModel?.start?.observe(viewLifecycleOwner, Observer { start ->

            if (start)
                if (timekeeperViewModel?.checkUnit(TimekeeperUnitType.TIMER.value) == true) {

                    timer?.start()
                    timekeeperViewModel?.timerWorking = true
                    requireView().findViewById<TextView>(R.id.action_start).text = getString(R.string.continue_str)

                    changeStartPauseVisibility(false)
                }
        })
    }

    private fun initTimer() {

        requireView().findViewById<ProgressBar>(R.id.progressBar)?.progress =
            timekeeperViewModel?.getPercent(time) ?: 0

        // The old timer is released first, so two timers never tick into the same views.
        timer?.release()

        timer = TimerBuilder().startFormat("HH:MM:SS").startTime(time, TimeUnit.SECONDS)
            .onTick(object : TimeTickListener {
                // The parameter shadows the time field, so getPercent here receives the formatted
                // tick text rather than the seconds value.
                override fun onTick(time: CharSequence) {

                    requireView().findViewById<TextView>(R.id.label_text_time).text = time

                    requireView().findViewById<ProgressBar>(R.id.progressBar)?.progress =
                        timekeeperViewModel?.getPercent(time) ?: 0

                    // Converts the shown HH:MM:SS text back to a number with getSecond and stores
                    // it in the view model.
                    timekeeperViewModel?.setTimerValue(requireView().findViewById<TextView>(R.id.label_text_time).text.toString()
                        .getSecond())
                }
            })
            .onFinish(object : Action {
                override fun run() {
                    // Rewinds to the full duration, so the next Start counts it down again.
                    time = (timekeeperViewModel?.getDuration()?.toLong() ?: 0L) * 60L
                    changeStartPauseVisibility(true)
                    requireView().findViewById<TextView>(R.id.action_start).text = getString(R.string.start)

                    // The ringtone is skipped while the fragment is stopped, because the alarm
                    // from onStop covers that case. Exceptions from looking up or playing the
                    // ringtone are only printed.
                    if (playSound)
                        try {
                            val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                            val r = RingtoneManager.getRingtone(context?.applicationContext, notification)
                            r.play()

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                }
            })
            .build()

        // Shows the start value before the first tick arrives.
        requireView().findViewById<TextView>(R.id.label_text_time).text = timer?.getFormattedStartTime()
    }

    /**
     * Exactly one of Start and Pause is visible at any time.
     */
    private fun changeStartPauseVisibility(visible: Boolean) {

        if (visible) {

            requireView().findViewById<TextView>(R.id.action_start).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.action_pause).visibility = View.GONE
        } else {

            requireView().findViewById<TextView>(R.id.action_start).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.action_pause).visibility = View.VISIBLE
        }
    }

    private fun openTimer() {

        // For example, 5400 seconds gives 1 hour and 30 minutes as the picker's initial values.
        val hours = time / 60 / 60
        val minutes = time / 60 % 60

        TimePickerDialog(hours.toInt(), minutes.toInt(), object : TimePickerDialog.TimeChangeListener {
            override fun onCancel() {

            }

            override fun onChangeTime(duration: Int) {
                // The picked duration is treated as minutes, matching the times 60 conversion used
                // on reset and finish.
                timekeeperViewModel?.setDuration(duration)
                timekeeperViewModel?.setTimerValue(duration * 60)
            }
        }).apply {
            val fm: FragmentTransaction = this@TimerFragment.requireActivity().supportFragmentManager.beginTransaction()
            // Not cancelable, so the dialog closes only through its own controls.
            isCancelable = false
            show(fm, "TagTimePickerDialog")
        }
    }

    override fun onStart() {
        super.onStart()

        // playSound is false only after onStop, so this removes the alarm set there (using id 0 if
        // the model is null) and turns the sound back on.
        if (!playSound) {
            DAL.instance.reminderManager.removeAlarm(timekeeperViewModel?.getId() ?: 0)
            playSound = true
        }
    }

    override fun onStop() {

        playSound = false

        // An alarm is scheduled only while the countdown is marked as working; a paused timer
        // schedules nothing.
        if (timekeeperViewModel?.timerWorking == true)
            createNotification()

        super.onStop()
    }

    private fun createNotification() {

        // The remaining seconds come from the visible label; if it parses to 600, the alarm fires
        // ten minutes from now.
        val diff = requireView().findViewById<TextView>(R.id.label_text_time).text.toString().getSecond()

        DAL.instance.reminderManager.addAlarm(
            timekeeperViewModel?.getId() ?: 0,
            timekeeperViewModel?.getApplicationName() ?: "",
            timekeeperViewModel?.getName(getString(R.string.time_is_up)) ?: "",
            DateTime.now().plusSeconds(diff).toDate()
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Released because the tick and finish callbacks call requireView, which throws once the
        // view is gone.
        timer?.release()
    }
}
