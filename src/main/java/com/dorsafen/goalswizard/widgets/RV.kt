/*
 * Caps the height of a RecyclerView at 400dp while still letting it wrap shorter content.
 */
package com.dorsafen.goalswizard.widgets

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.wizard.convertDpToPixel

class RV : RecyclerView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, style: Int) : super(context, attrs, style)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // The parent's height spec is ignored, and an AT_MOST spec at the 400dp pixel value is
        // passed instead.
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(400f.convertDpToPixel(context).toInt(), MeasureSpec.AT_MOST))
    }

}
