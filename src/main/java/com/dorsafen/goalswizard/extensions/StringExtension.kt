/*
 * Email validation with Android's address pattern, and a flag parser where only "1" means true.
 */
package com.dorsafen.goalswizard.extensions

import android.util.Patterns

fun String?.isValidEmail(): Boolean {
    return !this.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

fun String?.toBool(): Boolean {
    return this == "1"
}
