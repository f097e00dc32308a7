/*
 * A FrameLayout that inflates a title label, an editable field and a unit label, and keeps them in
 * step with its title, text and unit properties. The styled attributes are read once at
 * construction, after inflation, through the same setters a caller uses. Setting text or unit
 * rewrites the field, shows the unit only when the text is non-empty and adds or removes a
 * trailing plus icon. When the view's own background is a TransitionDrawable, it jumps forward at
 * once for filled text and animates forward and back as an empty field gains and loses focus.
 */
package com.dorsafen.goalswizard.widgets

import android.content.Context
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.dorsafen.goalswizard.R

class WEditText : FrameLayout {
    private var tvTitle: TextView? = null
    private var etText: EditText? = null
    private var tvUnit: TextView? = null
    private var textValue: CharSequence? = null

    /**
     * Milliseconds given to the background transition when focus changes on an empty field.
     */
    internal val animationDuration = 300

    var title: CharSequence? = null
        set(value) {
            field = value
            tvTitle?.text = field
        }

    /**
     * Reads the live EditText content, so it reflects what the user typed and is null until
     * initialize has found the field.
     */
    var text: CharSequence?
        get() = etText?.text
        set(value) {
            textValue = value ?: ""
            invalidateValues(value)
        }

    var unit: CharSequence? = null
        set(value) {
            field = value
            // Re-applies the current text so that the unit label's content and visibility follow
            // the new unit.
            invalidateValues(text)
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // initialize must run first, because the setters called by ensureAttributes write into the
        // views it looks up; before that, the safe calls would drop the values.
        initialize()
        ensureAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize()
        ensureAttributes(context, attrs)
    }

    private fun ensureAttributes(context: Context, attrs: AttributeSet?) {
        // getString returns null for an attribute that is not set, and a null text shows an empty
        // field with the plus icon and a hidden unit.
        val array = context.obtainStyledAttributes(attrs, R.styleable.WEditText)
        title = array.getString(R.styleable.WEditText_title)
        text = array.getString(R.styleable.WEditText_text)
        unit = array.getString(R.styleable.WEditText_unit)
        array.recycle()

        if (!text.isNullOrEmpty()) {
            (background as? TransitionDrawable)?.startTransition(0)
        } else {
            etText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_plus_small, 0)
        }
    }

    private fun initialize() {
        // The layout is inflated without attaching and then added as the only child at the end.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_w_edit_text, this, false)
        tvTitle = view.findViewById(R.id.tv_title_label)
        etText = view.findViewById(R.id.et_text)
        tvUnit = view.findViewById(R.id.tv_unit_label)

        etText?.setTextColor(ContextCompat.getColor(context, R.color.setting_mor_list_title))

        // Property initializers, this listener included, run before any secondary constructor
        // body, so it is already set when initialize is called.
        etText?.onFocusChangeListener = focusChangeListener

        addView(view)
    }

    private val focusChangeListener = object : OnFocusChangeListener {
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            // The transition only runs forward or back while the text is empty, so a filled field,
            // whose background invalidateValues already moved forward, is not reversed on blur.
            val transition = background as? TransitionDrawable
            if (hasFocus) {
                if(text.isNullOrEmpty()) {
                    etText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    transition?.startTransition(animationDuration)
                }
            } else {
                if(text.isNullOrEmpty()) {
                    etText?.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.ic_plus_small,0)
                    transition?.reverseTransition(animationDuration)
                } else {
                    etText?.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0)
                }
            }
        }
    }

    /**
     * The parameter shadows the text property, so the empty check tests the value being written
     * and not the field's old content; for example, the unit setter passes the current text back
     * in.
     */
    private fun invalidateValues(text: CharSequence?) {
        etText?.setText(text)
        tvUnit?.text = unit
        if (!text.isNullOrEmpty()) {
            etText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tvUnit?.isVisible = true
            (background as? TransitionDrawable)?.startTransition(0)
        } else {
            etText?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_plus_small, 0)
            tvUnit?.isVisible = false
        }
    }
}
