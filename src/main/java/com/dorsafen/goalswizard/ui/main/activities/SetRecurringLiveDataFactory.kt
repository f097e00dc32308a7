/*
 * A private function object that returns a new, empty Boolean MutableLiveData on each call.
 */
package com.dorsafen.goalswizard.ui.main.activities

import androidx.lifecycle.MutableLiveData

private object SetRecurringLiveDataFactory: () -> MutableLiveData<Boolean>{
    override fun invoke(): MutableLiveData<Boolean>{
        return MutableLiveData<Boolean>()
    }
}
