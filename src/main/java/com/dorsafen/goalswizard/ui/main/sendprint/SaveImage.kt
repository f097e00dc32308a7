/*
 * Renders a view into a bitmap and stores it in the media store, returning a content Uri for share
 * intents. imageURI chains getBitmapFromView and getImageUri; a null from either step comes back
 * as null, which callers treat as failure.
 */
package com.dorsafen.goalswizard.ui.main.sendprint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.core.content.ContextCompat
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.Wizard
import java.io.ByteArrayOutputStream

object SaveImage {

   fun imageURI(context: Context, drawView: View): Uri? {
      val bitMap = getBitmapFromView(context, drawView)
      return bitMap?.let { getImageUri(context, it) }
   }

   private fun getBitmapFromView(context: Context, view: View): Bitmap? {
      // An unmeasured view has zero width or height, and createBitmap throws for zero sizes, so
      // null is returned instead.
      if (view.width == 0 || view.height == 0) return null
      // ARGB_8888 takes 4 bytes per pixel, so a 1080 x 1920 view needs 8,294,400 bytes.
      val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
      val c = Canvas(bitmap)
      val drawable = view.background
      // Painting the backdrop first puts view.draw on top of it; with no background drawable a
      // flavor-dependent color fills the canvas so uncovered pixels are not left transparent.
      if (drawable != null) {
         drawable.draw(c)
      } else {
         val color = if(ApplicationUtil.getFlavor() == Wizard.ApplicationType.ProductivityWizard.name) {
            ContextCompat.getColor(context, R.color.pw_background_color)
         }  else {
            ContextCompat.getColor(context, R.color.start_background_color)
         }
         c.drawColor(color)
      }
      view.draw(c)
      return bitmap
   }

   private fun getImageUri(inContext: Context, inImage: Bitmap): Uri? {
      val bytes = ByteArrayOutputStream()
      inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
      // insertImage returns the stored image's URL string, or null when the insert fails.
      val path = MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "", null)
      return path?.let { Uri.parse(it) }
   }

   private fun splitBitmap(bitmap: Bitmap, yCount: Int): Array<Bitmap?> {
      val bitmaps = arrayOfNulls<Bitmap>(yCount)
      val divisionHeight = bitmap.height / yCount
      for (i in 0 until yCount) {
         bitmaps[i] = Bitmap.createBitmap(
            bitmap,
            0,
            i * divisionHeight,
            bitmap.width,
            divisionHeight
         )
      }
      return bitmaps
   }

}
