/*
 * Every constructor ends in init, so the field behaves the same whether inflated from XML or built
 * in code.
 */
package com.dorsafen.goalswizard.widgets

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The PIN field of SetPinFragment: digits only, at most four, shown as dots.
 */
class PinEntryEditText : AppCompatEditText {
    constructor(context: Context) : super(context) { init() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { init() }

    private fun init() {
        // The number class with the password variation gives a number keypad and masked digits.
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // Typing or pasting past four characters is cut off.
        filters = arrayOf(InputFilter.LengthFilter(PIN_LENGTH))
    }

    companion object {
        const val PIN_LENGTH = 4
    }
}
