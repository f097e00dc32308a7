/*
 * A countdown timer that acts only when it ends: it sets the shared LongRef to zero and closes the
 * fragment's congratulation dialog.
 */
package com.dorsafen.goalswizard.ui.main.goals.myplan

import android.os.CountDownTimer
import kotlin.jvm.internal.Ref

/**
 * The caller owns timerLength, so the reset in onFinish is seen by anything holding the same
 * reference.
 */
class CompleteMilestoneTimer(
    private val fragment: GoalPlanFragment,
    private val timerLength: Ref.LongRef,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
        // Not used
    }

    override fun onFinish() {
        // Dismiss the congratulation dialog when the countdown ends
        timerLength.element = 0
        fragment.congratulationViewModel.dismissDialog()
    }
}
