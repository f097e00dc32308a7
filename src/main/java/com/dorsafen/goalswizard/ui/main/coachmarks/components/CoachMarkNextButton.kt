/*
 * Draws the coach-mark "next" button as a rounded rectangle, using a nested Builder for its
 * settings. The Builder holds the text, size, colours and corner radius, can copy the styling from
 * a CoachMarkConfig's nextButtonBuilder, and build() passes itself to the constructor. init copies
 * those values onto the button once. onDraw then paints the rounded background before the
 * superclass draws the text over it.
 */
package com.dorsafen.goalswizard.ui.main.coachmarks.components

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.TypedValue

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.configuration.CoachMarkConfig
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.Utils

class CoachMarkNextButton(context: Context, builder: Builder) :
    AppCompatButton(context) {

  private lateinit var buttonBuilder: Builder
  private val paint = Paint()

  init {
    init(builder)
  }

  private fun init(builder: Builder) {
    // Clears the will-not-draw flag so the overridden onDraw is run and the rounded background
    // gets painted.
    setWillNotDraw(false)
    buttonBuilder = builder
    paint.color = builder.buttonBackgroundColor
    text = buttonBuilder.text
    setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonBuilder.textSize)
    setTextColor(buttonBuilder.textColor)
    // Horizontal padding is a sixth of the display width, by integer division; for example, 1080
    // px gives 180 px on each side. Vertical padding is zero.
    val padding = CoachMarkController.displayWidth / 6
    setPadding(padding, 0, padding, 0)
    // The button is not clickable, so it does not consume touches as its own clicks.
    isClickable = false
  }

  override fun onDraw(canvas: Canvas?) {
    if (canvas != null) {
      // The rounded background fills the view's full current bounds, so it follows whatever size
      // layout gives the button.
      val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
      // The dp radius is converted through Utils.dpToPx and used for both the x and y radius on
      // every draw.
      canvas.drawRoundRect(
          rectF,
          Utils.dpToPx(context, buttonBuilder.buttonCornerRadius).toFloat(),
          Utils.dpToPx(context, buttonBuilder.buttonCornerRadius).toFloat(),
          paint
      )
    }
    // Called after the background is drawn, so the text ends up on top of it.
    super.onDraw(canvas)
  }

  /**
   * Defaults are 16 sp text, the "next" string resource, white text, a radius of 8 and a colour
   * resource for the background. The setters return the Builder so calls can be chained.
   */
  class Builder(private val context: Context) {

    var textSize = 16f
      private set
    var text: String = context.getString(R.string.next)
      private set
    var textColor = Color.WHITE
      private set
    var buttonCornerRadius = 8f
      private set
    var buttonBackgroundColor =
      ContextCompat.getColor(context, R.color.coach_mark_next_button_background_color)
      private set
    /**
     * Margin and padding are kept in the Builder's own Rect objects. The indexed assignment below
     * calls Rect.set(left, top, right, bottom), which copies the values in.
     */
    private val buttonMargin = Rect()
    private val buttonPadding = Rect()

    /**
     * Copies only styling from the config's next-button builder. The text is left as it is, so a
     * setText call is not undone here.
     */
    fun setConfig(config: CoachMarkConfig) {
      val builder = config.nextButtonBuilder
      setTextColor(builder.textColor)
      setButtonBackgroundColor(builder.buttonBackgroundColor)
      setTextSize(builder.textSize)
      setButtonCornerRadius(builder.buttonCornerRadius)
      setMargin(builder.buttonMargin)
      setPadding(builder.buttonPadding)
    }

    private fun setTextSize(size: Float): Builder {
      textSize = size
      return this
    }

    fun setText(text: String): Builder {
      this.text = text
      return this
    }

    fun setTextColor(textColor: Int): Builder {
      this.textColor = textColor
      return this
    }

    private fun setMargin(margin: Rect): Builder {
      buttonMargin[margin.left, margin.top, margin.right] = margin.bottom
      return this
    }

    private fun setPadding(padding: Rect): Builder {
      buttonPadding[padding.left, padding.top, padding.right] = padding.bottom
      return this
    }

    private fun setButtonCornerRadius(radius: Float): Builder {
      buttonCornerRadius = radius
      return this
    }

    private fun setButtonBackgroundColor(backgroundColor: Int): Builder {
      buttonBackgroundColor = backgroundColor
      return this
    }

    /**
     * Each call creates a new button from this builder's current values.
     */
    fun build(): CoachMarkNextButton {
      return CoachMarkNextButton(context, this)
    }
  }
}
