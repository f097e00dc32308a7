/*
 * Adds a header with two labels as the first child of this vertical LinearLayout. Clicking the
 * header can toggle the layout's height inside the ConstraintLayout held in root, switching
 * between minimumHeight and wrap_content with a ChangeBounds animation. The expanded state is
 * never stored: it is read from layoutParams.height each time. The second label's hint and icon,
 * and a TransitionDrawable background, are updated after its text changes and again when each
 * height transition ends. Until root is set, collapsing and expanding do nothing.
 */
package com.dorsafen.goalswizard.widgets

import android.content.Context
import android.graphics.drawable.TransitionDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.dorsafen.goalswizard.R

class LCollapsingLayout : LinearLayout {

    constructor(context: Context) : super(context) {
        initialize()
    }

    constructor(context: Context, attributes: AttributeSet?) : super(context, attributes) {
        // initialize must run first, because it assigns the lateinit label views that
        // setHeaderLabel1Text writes to.
        initialize()
        ensureAttributes(context, attributes)
    }

    constructor(context: Context, attributes: AttributeSet?, defStyleAttr: Int) : super(context, attributes, defStyleAttr) {
        initialize()
    }

    var root: ConstraintLayout? = null

    /**
     * Counts as expanded whenever the layout height differs from minimumHeight. For example, with
     * minimumHeight 120, a height of WRAP_CONTENT (-2) reads as expanded and a height of 120 reads
     * as collapsed.
     */
    val isExpanded: Boolean
        get() = minimumHeight != layoutParams.height

    /**
     * Header views are found by these tags with findViewWithTag, so the inflated header layout
     * must set the same tag strings.
     */
    private val headerLayoutTag: String = "layout_header"
    private val headerLabel1Tag: String = "tv_label_1"
    private val headerLabel2Tag: String = "tv_label_2"

    private val animationDuration: Int = 300

    private lateinit var headerLabelTextView1: TextView
    private lateinit var headerLabelTextView2: TextView

    private fun ensureAttributes(
        context: Context,
        attributes: AttributeSet?
    ) {
        // Only label 1's text is applied to a view, after the typed array has been recycled.
        val typedArray = context.obtainStyledAttributes(attributes, R.styleable.LCollapsingLayout)
        val label1Text = typedArray.getString(R.styleable.LCollapsingLayout_header_label_1_text)
        typedArray.getString(R.styleable.LCollapsingLayout_header_label_2_text)
        typedArray.recycle()

        setHeaderLabel1Text(label1Text)
    }

    private fun initialize() {
        // With attachToRoot false the header is not attached yet, so the label lookups search only
        // the header before addView makes it the first child.
        val header = LayoutInflater.from(context).inflate(
            R.layout.abc_collapsing_layout_header,
            this,
            false
        )

        headerLabelTextView1 = header.findViewWithTag(headerLabel1Tag)
        headerLabelTextView2 = header.findViewWithTag(headerLabel2Tag)

        addView(header)
    }

    fun setOnHeaderClickListener(listener: (View) -> Unit) {
        // The lookup searches this layout and its children, so if no view carries the header tag,
        // no listener is attached.
        findViewWithTag<View>(headerLayoutTag)?.setOnClickListener {
            listener(it)
        }
    }

    fun setHeaderLabel1Text(text: CharSequence?) {
        headerLabelTextView1.text = text
    }

    fun setHeaderLabel2Text(text: CharSequence?) {
        headerLabelTextView2.text = text
        // Setting the text also resets the colour, then updates the hint, icon and background for
        // the current expanded state.
        headerLabelTextView2.setTextColor(ContextCompat.getColor(context, R.color.add_activity_text_color))

        invalidateLabel()
        invalidateBackground()
    }

    private fun invalidateLabel() {
        // Hint and icon change only while label 2 is empty. Expanded shows the "Set" hint with no
        // icon, and collapsed shows a right-hand plus icon with 15px padding and no hint.
        if (headerLabelTextView2.text.isNullOrEmpty()) {
            if (isExpanded) {
                headerLabelTextView2.hint = "Set"
                headerLabelTextView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                headerLabelTextView2.hint = null
                headerLabelTextView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_plus_small, 0)
                headerLabelTextView2.compoundDrawablePadding = 15
            }
        } else {
            headerLabelTextView2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
    }

    /**
     * Unlike collapseWithTransition, which toggles, this only ever shrinks, and only from the
     * expanded state.
     */
    fun closeSection(animateBackground: Boolean = false) {
        if (isExpanded) {
            collapseWithTransition(animateBackground)
        }
    }

    fun collapseWithTransition(animateBackground: Boolean = false) {
        root?.let {
            // The layout is addressed through its own id in a clone of root's constraints, so its
            // id must match a view that root's ConstraintSet covers.
            val constraintSet = ConstraintSet()
            constraintSet.clone(it)

            // isExpanded still reflects the old height here, so an expanded layout is set to
            // minimumHeight and a collapsed one to WRAP_CONTENT.
            if (isExpanded) {
                constraintSet.constrainHeight(id, minimumHeight)
            } else {
                constraintSet.constrainHeight(id, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            val headerLabelText = headerLabelTextView2.text

            // The background animates only while label 2 is empty. Reverse plays when shrinking
            // and forward when growing. With text present, invalidateBackground keeps the drawable
            // at its end state.
            if (animateBackground && headerLabelText.isNullOrEmpty()) {
                val transitionDrawable = background as? TransitionDrawable
                if (isExpanded) {
                    transitionDrawable?.reverseTransition(animationDuration)
                } else {
                    transitionDrawable?.startTransition(animationDuration)
                }
            }

            val changeBounds = ChangeBounds()
            changeBounds.duration = animationDuration.toLong()
            changeBounds.addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {}
                override fun onTransitionResume(transition: Transition) {}
                override fun onTransitionPause(transition: Transition) {}
                override fun onTransitionCancel(transition: Transition) {}
                // Runs only on a normal end, when layoutParams already hold the new height, so the
                // hint and icon match the new state. A cancelled transition leaves them as they
                // were.
                override fun onTransitionEnd(transition: Transition) {
                    invalidateLabel()
                }
            })

            // Must come before applyTo so ChangeBounds records the starting bounds before the
            // constraints change.
            TransitionManager.beginDelayedTransition(it, changeBounds)
            constraintSet.applyTo(it)
        }
    }

    private fun invalidateBackground() {
        val text = headerLabelTextView2.text
        // A label with text on a collapsed layout jumps the drawable straight to its end state
        // (duration 0). Backgrounds that are not a TransitionDrawable are ignored.
        if (!text.isNullOrEmpty() && !isExpanded) {
            val transitionDrawable = background as? TransitionDrawable
            transitionDrawable?.startTransition(0)
        }
    }

}
