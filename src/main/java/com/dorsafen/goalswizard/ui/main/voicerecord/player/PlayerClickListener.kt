/*
 * Callbacks a recording's player row makes: play, show progress, delete a file.
 */
package com.dorsafen.goalswizard.ui.main.voicerecord.player

import com.dorsafen.goalswizard.wizard.database.models.File

interface PlayerClickListener {
    fun onPlayClick()
    fun showProgressBar()
    fun deleteItem(file: File)
}
