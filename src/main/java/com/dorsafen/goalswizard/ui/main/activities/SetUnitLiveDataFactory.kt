/*
 * A private function object that returns a new, empty String MutableLiveData on each call.
 */
package com.dorsafen.goalswizard.ui.main.activities

import androidx.lifecycle.MutableLiveData

private object SetUnitLiveDataFactory: () -> MutableLiveData<String>{
    override fun invoke(): MutableLiveData<String>{
        return MutableLiveData<String>()
    }

}
