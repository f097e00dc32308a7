/*
 * Stores an attachment linked to a model through modelId and modelType, with its image kept as
 * Base64 text in content. setBitmap encodes a picture into content and toBitmap decodes it back,
 * optionally with rounded corners. The audio fields format a duration that is kept only on the
 * client.
 */
package com.dorsafen.goalswizard.wizard.database.models

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.Base64

import com.dorsafen.goalswizard.wizard.JsonIgnore
import com.dorsafen.goalswizard.wizard.resize

import java.io.ByteArrayOutputStream
import java.nio.charset.StandardCharsets

data class File(
    var url: String? = null,
    var content: String? = null,
    var modelId: Long = 0,
    var modelType: String? = null,
    var fileType: String? = null
): DataModel() {

    /**
     * These are the modelType values; Diary reports MODEL_TYPE_JOURNAL.
     */
    companion object : CompanionController<File>(File::class) {
        const val MODEL_TYPE_JOURNAL = "journal"
        const val MODEL_TYPE_NOTE = "note"
        const val MODEL_TYPE_GOAL = "goal"
        const val MODEL_TYPE_ACTIVITY = "activity"
    }

    // A recording's length in milliseconds; the voice player reads it from the audio (PlayerHelper.initDuration).
    @JsonIgnore var audioDuration: Long = 0L
    val audioDurationString: String
        get() = getAudioTimeString(audioDuration.toInt())

    // A position in milliseconds as minutes and seconds: 65000 gives "1:05".
    fun getAudioTimeString(millis: Int): String = String.format("%d:%02d", millis / 60000, millis / 1000 % 60)

    /**
     * Returns null when content is null or decoding throws; BitmapFactory also returns null for
     * bytes it cannot read as an image.
     */
    fun toBitmap() : Bitmap? {
        content?.let {
            return try {
                val image = Base64.decode(it, Base64.DEFAULT)
                BitmapFactory.decodeByteArray(image, 0, image.size)
            } catch (exception: Exception) { null }
        }
        return null
    }

    /**
     * Masks the decoded image. A white rounded rectangle is drawn on a transparent canvas, and
     * SRC_IN then keeps image pixels only where that shape was drawn, so corners of radius
     * cornerSize come out transparent.
     */
    fun toBitmap(cornerSize : Int) : Bitmap? {
        return this.toBitmap()?.run {
            val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(output)
            val paint = Paint()
            val rect = Rect(0, 0, width, height)
            val rectF = RectF(rect)
            val roundPx = cornerSize.toFloat()
            paint.isAntiAlias = true
            canvas.drawARGB(0, 0, 0, 0)
            paint.color = Color.WHITE
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            canvas.drawBitmap(this, rect, rect, paint)
            return output
        }
    }

    /**
     * Passes the image through resize with 600 before encoding. PNG is lossless, so the quality
     * argument 0 is ignored. The Base64.DEFAULT output is what toBitmap decodes.
     */
    fun setBitmap(srcBitmap : Bitmap) {
        val output = resize(srcBitmap, 600.0f)
        val byteStream = ByteArrayOutputStream()
        output.compress(Bitmap.CompressFormat.PNG, 0, byteStream)
        val imageIn : ByteArray = byteStream.toByteArray()
        content = String(Base64.encode(imageIn, Base64.DEFAULT), StandardCharsets.UTF_8)

    }
}
