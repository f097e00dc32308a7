/*
 * playSound releases any earlier player before creating one, and a finished sound releases itself;
 * if MediaPlayer.create returns null, nothing plays. stopSound stops without releasing, so
 * stopPlayer frees the player.
 */
package com.dorsafen.goalswizard.ui.main.voicerecord.player

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays one raw sound resource at a time (alert sound previews).
 */
object RawPlayerHelper {
    private var mediaPlayer: MediaPlayer? = null

    fun playSound(context: Context, rawResId: Int) {
        stopPlayer()
        mediaPlayer = MediaPlayer.create(context, rawResId)?.apply {
            setOnCompletionListener { stopPlayer() }
            start()
        }
    }

    fun stopSound() {
        mediaPlayer?.let { if (it.isPlaying) it.stop() }
    }

    fun stopPlayer() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
