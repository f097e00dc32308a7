/*
 * Keeps the chosen palette color as a 0-based position in colorLiveData, while stored strings are
 * 1-based; selectColor and selectedColorToSave convert between them, so "3" becomes position 2 and
 * is saved back as "3".
 */
package com.dorsafen.goalswizard.ui.colors

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

import com.dorsafen.goalswizard.ApplicationUtil

class ColorsViewModel(private val app: Application) : AndroidViewModel(app) {
    var originalColors: List<Int> = ApplicationUtil.color.pickerColors()
    val colorLiveData = MutableLiveData<Int?>()

    // Stored color strings are 1-based indices into the palette
    fun colorFromString(colorStr: String) = originalColors[colorStr.toInt() - 1]

    fun selectedColor(): Int? {
        return colorLiveData.value?.let { position ->
            originalColors[position]
        }
    }

    fun selectColor(color: String?) {
        if (!color.isNullOrEmpty())
            colorLiveData.value = color.toInt() - 1
    }

    fun selectedColorToSave(): String {
        // No selection is saved as an empty string, which selectColor skips.
        return if (colorLiveData.value == null) ""
        else
            (colorLiveData.value!! + 1).toString()
    }
}
