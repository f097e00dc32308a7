/*
 * Shows recorded audio files as rows with play, stop, delete, a seek bar and a time label, and
 * drives playback through the shared PlayerHelper object. At most one file is selected at a time,
 * held in PlayerHelper.selectedFile. While it plays, a java.util.Timer fires every UPDATE_PERIOD
 * ms and posts notifyItemChanged for that row. The rebind reads the player position and either
 * moves the seek bar and label forward or resets the row once playback has ended. The timer,
 * timerIsStarted and playerCurrentTime live on the adapter, so every holder shares them, and the
 * listener's deleteItem is left to remove deleted files from the list.
 */
package com.dorsafen.goalswizard.ui.main.voicerecord.player

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.File
import java.util.Timer
import java.util.TimerTask

class PlayerAdapter(var playerClickListener: PlayerClickListener?) :
    RecyclerView.Adapter<PlayerAdapter.PlayerViewHolder>() {
    /**
     * Entries may be null; onBind skips null entries and leaves their row views as they were.
     */
    internal var dataSet: List<File?>? = null

    fun setDataSet(dataSet: List<File?>) {
        this.dataSet = dataSet
        notifyDataSetChanged()
    }

    fun getData(): List<File?> {
        return dataSet ?: ArrayList()
    }

    /**
     * Stops any ticking and playback before redrawing, so no row keeps showing a running state.
     */
    fun refreshAdapter() {
        stopTimer()
        PlayerHelper.stopPlayer()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerViewHolder {
        val v: View =
            LayoutInflater.from(parent.context).inflate(R.layout.recording_layout, parent, false)
        return PlayerViewHolder(v)
    }

    override fun onBindViewHolder(holder: PlayerViewHolder, position: Int) {
        holder.onBind(position)
    }

    override fun getItemCount(): Int = dataSet?.size ?: 0

    inner class PlayerViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        private val actionPlayAudio = v.findViewById<ImageView>(R.id.action_play_audio)
        private val actionPauseAudio = v.findViewById<ImageView>(R.id.action_pause_audio)
        private val actionDeleteAudio = v.findViewById<ImageView>(R.id.action_delete_audio)
        private val labelAudioDuration = v.findViewById<TextView>(R.id.label_audio_duration)
        private val timeViewSb = v.findViewById<SeekBar>(R.id.time_view_sb)

        fun onBind(position: Int) {
            dataSet?.get(position)?.let { file ->
                PlayerHelper.initDuration(itemView.context, file)
                // Seek bar units are 1/SB_COUNT_IN_ON_SECOND of a second, so a 5000 ms recording
                // gets max 500.
                timeViewSb.max = (file.audioDuration * SB_COUNT_IN_ON_SECOND / 1000).toInt()
                // Rows other than the selected one are drawn at rest. The label shows zero time
                // when nothing is selected and the full duration when another file is selected.
                if (file != PlayerHelper.selectedFile) {
                    timeViewSb.progress = 0
                    labelAudioDuration.text =
                        if (PlayerHelper.selectedFile == null) {
                            file.getAudioTimeString(timeViewSb.progress * 1000 / SB_COUNT_IN_ON_SECOND)
                        } else {
                            file.audioDurationString
                        }
                    setImage(true)
                } else {
                    val newPos = PlayerHelper.playerCurrentPosition
                    var isStop = false

                    // An unchanged position between two ticks while the player is not playing is
                    // taken to mean playback has stopped.
                    if (newPos == playerCurrentTime && !PlayerHelper.isPlaying) {
                        isStop = true
                    }

                    // Saved on the adapter so the next tick's rebind can compare against it.
                    playerCurrentTime = newPos

                    // Compares whole seconds only. With duration 5400 and position 5100, this is
                    // 5000 > 5000, which is false, so the last partial second already resets the
                    // row.
                    if (file.audioDuration / 1000 * 1000 > newPos / 1000 * 1000 && !isStop) {
                        timeViewSb.progress = getTimeViewSbPosition(newPos)
                        labelAudioDuration.text = file.getAudioTimeString(newPos)
                        setImage(false)
                    } else {
                        // Playback ended, so the selection is cleared, the row is reset to its
                        // start and the timer and player are shut down.
                        PlayerHelper.selectedFile = null
                        timerIsStarted = false
                        timeViewSb.progress = 0
                        labelAudioDuration.text = file.audioDurationString
                        setImage(true)
                        stopTimer()
                        PlayerHelper.stopPlayer()
                    }
                }

                // Returning false lets the SeekBar still handle the drag itself. This code only
                // pauses on press and resumes on release.
                timeViewSb.setOnTouchListener { _, motionEvent ->
                    when (motionEvent.action) {
                        MotionEvent.ACTION_DOWN -> {
                            if (file == PlayerHelper.selectedFile) {
                                if (timerIsStarted) {
                                    stopTimer()
                                    PlayerHelper.pausePlayer()
                                }
                            }
                        }

                        MotionEvent.ACTION_UP,
                        -> {
                            if (file == PlayerHelper.selectedFile) {
                                if (timerIsStarted) {
                                    startTimer()
                                    // Resumes at whole seconds: progress 257 becomes second 2.
                                    PlayerHelper.resumePlayer(timeViewSb.progress / SB_COUNT_IN_ON_SECOND)
                                }

                                labelAudioDuration.text =
                                    file.getAudioTimeString(timeViewSb.progress * 1000 / SB_COUNT_IN_ON_SECOND)
                            }
                        }
                    }
                    false
                }
                // Stopping first ensures only one recording plays. The previously selected row is
                // then notified so its rebind shows it at rest with the play icon.
                actionPlayAudio.setOnClickListener {
                    PlayerHelper.stopPlayer()
                    playerClickListener?.onPlayClick()
                    if (PlayerHelper.selectedFile != null) {
                        val selectedFilePosition = getSelectedFilePosition()
                        PlayerHelper.selectedFile = file

                        if (selectedFilePosition >= 0) {
                            notifyItemChanged(selectedFilePosition)
                        }
                    } else {
                        PlayerHelper.selectedFile = file
                    }
                    PlayerHelper.playRecording(
                        itemView.context,
                        file,
                        timeViewSb.progress / SB_COUNT_IN_ON_SECOND
                    )
                    setImage(false)
                    startTimer()
                }

                // Stops rather than pauses: the selection is cleared and the row goes back to
                // position 0.
                actionPauseAudio.setOnClickListener {
                    PlayerHelper.selectedFile = null
                    stopTimer()
                    PlayerHelper.stopPlayer()
                    setImage(true)
                    timerIsStarted = false

                    labelAudioDuration.text = file.audioDurationString
                    timeViewSb.progress = 0

                    notifyItemChanged(position)
                }

                actionDeleteAudio.setOnClickListener {
                    AlertDialog.Builder(
                        ContextThemeWrapper(
                            itemView.context,
                            R.style.AlertDialogCustom,
                        ),
                    )
                        .setTitle(itemView.context.getString(R.string.delete_record_dialog_title))
                        .setPositiveButton(itemView.context.getString(R.string.yes)) { dialog, _ ->
                            playerClickListener?.showProgressBar()
                            // The file is deleted through the helper, while removing it from the
                            // list is passed to the listener after the player and timer are
                            // stopped.
                            PlayerHelper.deleteFile(itemView.context, file)
                            PlayerHelper.selectedFile = null
                            PlayerHelper.stopPlayer()
                            stopTimer()
                            playerClickListener?.deleteItem(file)
                            dialog.dismiss()
                        }
                        .setNegativeButton(itemView.context.getString(R.string.no)) { dialog, _ ->
                            dialog.dismiss()
                        }.show()
                }
            }
        }

        private fun setImage(isPlay: Boolean) {
            actionPlayAudio.visibility = if (isPlay) View.VISIBLE else View.GONE
            actionPauseAudio.visibility = if (isPlay) View.GONE else View.VISIBLE
        }

        private fun getTimeViewSbPosition(playerPosition: Int): Int {
            // Milliseconds to seek bar units. This matches the seek bar scale only because
            // UPDATE_PERIOD (10 ms) times SB_COUNT_IN_ON_SECOND equals 1000.
            return playerPosition / UPDATE_PERIOD.toInt()
        }

        private fun startTimer() {
            timerIsStarted = true
            // Ticks begin one period after the call and repeat at a fixed rate on the timer's
            // background thread.
            timer.scheduleAtFixedRate(
                object : TimerTask() {
                    override fun run() {
                        updateSelectedItem()
                    }
                },
                UPDATE_PERIOD,
                UPDATE_PERIOD,
            )
        }

        internal fun updateSelectedItem() {
            val selectedFilePosition = getSelectedFilePosition()

            if (selectedFilePosition >= 0) {
                // notifyItemChanged must run on the main thread, so it is posted to the view
                // rather than called from the timer thread.
                itemView.post { notifyItemChanged(selectedFilePosition) }
            }
        }

        private fun getSelectedFilePosition(): Int {
            return if (PlayerHelper.selectedFile == null) {
                -1
            } else {
                // Finds the row by equality with the selected file, and gives -1 when the file is
                // no longer in the list.
                dataSet?.indexOf(PlayerHelper.selectedFile) ?: -1
            }
        }
    }

    internal var playerCurrentTime = 0
    internal var timerIsStarted = false
    internal var timer: Timer = Timer()

    internal fun stopTimer() {
        // A cancelled Timer cannot schedule again, so a fresh one replaces it for the next
        // startTimer.
        timer.cancel()
        timer = Timer()
    }

    companion object {
        const val UPDATE_PERIOD = 10L
        const val SB_COUNT_IN_ON_SECOND = 100
    }
}
