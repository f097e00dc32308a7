/*
 * A countdown that, once it runs out, zeroes a shared timer length and dismisses the fragment's
 * congratulation dialog; its ticks do nothing.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.os.CountDownTimer

import kotlin.jvm.internal.Ref

open class CompleteTaskTimer(private val fragment: TodayFragment,
                        private val timerLength: Ref.LongRef,
                        millisInFuture: Long,
                        countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {
    }

    override fun onFinish() {
        // Writing through the shared reference lets whoever holds it see the reset.
        timerLength.element = 0
        fragment.congratulationViewModel.dismissDialog()
    }
}
