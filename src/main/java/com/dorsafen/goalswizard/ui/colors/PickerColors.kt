package com.dorsafen.goalswizard.ui.colors

import androidx.core.content.ContextCompat
import com.dorsafen.goalswizard.AppColors
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R

/**
 * The palette that the colour picker offers, as colour ints. A picked colour is stored as its
 * 1-based index in this list (ColorsViewModel).
 */
fun AppColors.pickerColors(): List<Int> = listOf(
    R.color.journal_list_color_1, R.color.journal_list_color_2, R.color.journal_list_color_3,
    R.color.journal_list_color_4, R.color.journal_list_color_5, R.color.journal_list_color_6,
    R.color.journal_list_color_7, R.color.journal_list_color_8, R.color.journal_list_color_9,
    R.color.journal_list_color_10, R.color.journal_list_color_11, R.color.journal_list_color_12
).map { ContextCompat.getColor(ApplicationUtil.appContext!!, it) }
