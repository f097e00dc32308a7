package com.dorsafen.goalswizard.ui.main.keyboardbulletnumber

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.accessibility.AccessibilityEvent

/**
 * The listeners KeyboardBulletNumber puts on the focused edit text and on the bullet bar's icons.
 */
internal object BulletNumberLongClickListener : View.OnLongClickListener {
    // A long click (text selection) hides the bar at the next refresh; the edit text still handles it.
    override fun onLongClick(v: View?): Boolean {
        KeyboardBulletNumber.longClick = true
        return false
    }
}

internal object BulletNumberClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        KeyboardBulletNumber.longClick = false
        KeyboardBulletNumber.cursorChanged()
    }
}

internal object BulletIconClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        KeyboardBulletNumber.checkBulletOrNumber(true)
    }
}

internal object NumberIconClickListener : View.OnClickListener {
    override fun onClick(v: View?) {
        KeyboardBulletNumber.checkBulletOrNumber(false)
    }
}

internal class BulletNumberTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        KeyboardBulletNumber.setText(s)
    }
}

// The cursor moves without a click (arrow keys, selection handles): the icons follow it.
internal class BulletNumberAccessibilityDelegate : View.AccessibilityDelegate() {
    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        super.sendAccessibilityEvent(host, eventType)
        if (eventType == AccessibilityEvent.TYPE_VIEW_TEXT_SELECTION_CHANGED) {
            KeyboardBulletNumber.cursorChanged()
        }
    }
}

// Puts back the selection captured when the keyboard opened and updates the icons for it.
internal class RefreshEditTextRunnable(private val startPosition: Int, private val endPosition: Int) : Runnable {
    override fun run() {
        val editText = KeyboardBulletNumber.editText ?: return
        val length = editText.text?.length ?: 0
        editText.setSelection(startPosition.coerceIn(0, length), endPosition.coerceIn(0, length))
        KeyboardBulletNumber.cursorChanged()
    }
}
