/*
 * Picasso transformation that turns a loaded bitmap into a same-sized copy with all four corners
 * rounded by radiusInPx pixels.
 */
package com.dorsafen.goalswizard.ui.main

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.squareup.picasso.Transformation

class RoundCornersTransform(private val radiusInPx: Float): Transformation {


    override fun transform(source: Bitmap): Bitmap {
        val output = Bitmap.createBitmap(source.width, source.height, source.config)

        val canvas= Canvas(output)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
        // The shader paints source pixels only inside the rounded rectangle, so the areas beyond
        // the corners stay blank in the new bitmap.
        paint.shader= BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        val rect = RectF(0f, 0f, source.width.toFloat(), source.height.toFloat())

        canvas.drawRoundRect(rect, radiusInPx, radiusInPx, paint)
        // Picasso expects the source to be recycled when a different bitmap is returned.
        source.recycle()

        return output
    }

    override fun key(): String {
        return "round_corners"
    }


}
