/*
 * Builds a styled text card for a coach mark. The Builder collects the text, colours, size and
 * type face, and build() passes the builder itself to the view's constructor. The init block
 * copies those values onto the view once, so later changes to the builder do not reach a view that
 * is already built. The builder also answers layout queries about size, gravity, margin, padding,
 * alignment and attachment.
 */
package com.dorsafen.goalswizard.ui.main.coachmarks.components

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.dorsafen.goalswizard.ui.main.coachmarks.configuration.CoachMarkConfig
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.Gravity
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.TypeFace
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.Utils
import kotlin.math.roundToInt

/**
 * The text of a coach mark, shown beside the highlighted view on a rounded card.
 */
class CoachMarkInfo(context: Context, builder: Builder) : AppCompatTextView(context) {

    init {
        text = builder.getInfoText()
        setTextColor(builder.textColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize)
        // The when is used as a value, so these four branches must cover every TypeFace. The style
        // is applied over the view's current typeface, which changes only bold and italic.
        setTypeface(typeface, when (builder.typeFace) {
            TypeFace.BOLD -> Typeface.BOLD
            TypeFace.ITALIC -> Typeface.ITALIC
            TypeFace.BOLD_ITALIC -> Typeface.BOLD_ITALIC
            TypeFace.NORMAL -> Typeface.NORMAL
        })
        background = GradientDrawable().apply {
            setColor(builder.backgroundColor)
            // The 8 dp radius is converted to pixels for the screen's density.
            cornerRadius = Utils.dpToPx(context, 8).toFloat()
        }
    }

    class Builder(private val context: Context) {
        private var infoText: String = ""
        internal var textColor = Color.BLACK
        internal var backgroundColor = Color.WHITE
        internal var textSize = 15f
        internal var typeFace = TypeFace.NORMAL
        private var gravity = Gravity.BOTTOM
        private val margin = Rect()
        private val padding = Rect()

        init {
            // The padding is 12 dp on every side, rounded to whole pixels. For example, at density
            // 2.0 that is 24 px per side.
            val p = Utils.dpToPx(context, 12).roundToInt()
            padding.set(p, p, p, p)
        }

        /**
         * Only the type face comes from the shared config, so colours and size keep their defaults
         * of black on white at 15 sp.
         */
        fun setConfig(config: CoachMarkConfig) = apply {
            typeFace = config.infoTextTypeface
        }

        fun setInfoText(text: String) = apply { infoText = text }

        fun getInfoText(): String = infoText

        /**
         * Both dimensions wrap the text, and the alignment and attachment answers below are fixed
         * at false.
         */
        fun getInfoViewWidth(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

        fun getInfoViewHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

        fun isInfoViewCenterAlignment(): Boolean = false

        fun getInfoViewGravity(): Gravity = gravity

        fun isNotAttachedToTarget(): Boolean = false

        fun getMargin(): Rect = margin

        fun getPadding(): Rect = padding

        fun build(): CoachMarkInfo = CoachMarkInfo(context, this)
    }
}
