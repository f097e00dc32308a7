/*
 * Keeps at most one live MediaPlayer in mediaPlayer: playRecording releases the previous one
 * through stopPlayer before preparing another, and pause, resume and the position getters act on
 * it. cacheFile decodes a recording's content once into recording_<objectId> and reuses that copy;
 * deleteFile removes it along with the record.
 */
package com.dorsafen.goalswizard.ui.main.voicerecord.player

import android.content.Context
import android.media.MediaPlayer
import android.util.Base64
import com.dorsafen.goalswizard.wizard.database.models.File

/**
 * Plays the recordings attached to items. A recording's audio is the file's Base64 content; it is
 * written to the cache folder and played from there.
 */
object PlayerHelper {
    var selectedFile: File? = null
    private var mediaPlayer: MediaPlayer? = null

    val isPlaying: Boolean
        get() = mediaPlayer?.isPlaying == true

    val playerCurrentPosition: Int
        get() = mediaPlayer?.currentPosition ?: 0

    private fun cacheFile(context: Context, file: File): java.io.File {
        val cached = java.io.File(context.cacheDir, "recording_${file.objectId}")
        if (!cached.exists()) {
            // An existing copy is reused as is; with null content nothing is written.
            file.content?.let { cached.writeBytes(Base64.decode(it, Base64.DEFAULT)) }
        }
        return cached
    }

    /**
     * Reads the recording's length in milliseconds into file.audioDuration.
     */
    fun initDuration(context: Context, file: File) {
        // A failed read leaves the duration at 0, so the next call tries again.
        if (file.audioDuration > 0) return
        val player = MediaPlayer()
        try {
            player.setDataSource(cacheFile(context, file).path)
            player.prepare()
            file.audioDuration = player.duration.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            player.release()
        }
    }

    fun playRecording(context: Context, file: File, startSecond: Int) {
        stopPlayer()
        val player = MediaPlayer()
        try {
            player.setDataSource(cacheFile(context, file).path)
            player.prepare()
            // Seconds to milliseconds: startSecond 5 seeks to 5000.
            player.seekTo(startSecond * 1000)
            player.start()
        } catch (e: Exception) {
            // On failure the new player is released and the error rethrown, with mediaPlayer
            // already null.
            player.release()
            throw e
        }
        mediaPlayer = player
    }

    fun pausePlayer() {
        mediaPlayer?.pause()
    }

    fun resumePlayer(second: Int) {
        // Does nothing when no player is held.
        mediaPlayer?.let {
            it.seekTo(second * 1000)
            it.start()
        }
    }

    fun stopPlayer() {
        mediaPlayer?.release()
        mediaPlayer = null
    }

    fun deleteFile(context: Context, file: File) {
        java.io.File(context.cacheDir, "recording_${file.objectId}").delete()
        file.delete()
    }
}
