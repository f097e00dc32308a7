package com.dorsafen.goalswizard

/**
 * The colour resources that screens read through ApplicationUtil.color, e.g.
 * ContextCompat.getColor(context, ApplicationUtil.color.cardDetailsColor()).
 */
object AppColors {
    fun cardDetailsColor(): Int = R.color.card_details_color
    fun daysViewActiveDayColor(): Int = R.color.days_view_active_day_color
}
