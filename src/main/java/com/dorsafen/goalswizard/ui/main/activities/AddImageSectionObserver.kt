/*
 * Keeps the task image area in step with the observed Task, showing either the task picture or the
 * add-image placeholder. A bitmap in the fragment's view model takes precedence; otherwise the
 * task's stored image file is loaded, and the load result decides which view shows.
 */
package com.dorsafen.goalswizard.ui.main.activities

import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.Task
import com.dorsafen.goalswizard.wizard.loadImage

class AddImageSectionObserver(val fragment: ActivityDetailsFragment) : Observer<Task> {
    override fun onChanged(task: Task?) {
        // The early return keeps the stored file from being loaded over a bitmap already held in
        // the view model.
        if (fragment.activityDetailsViewModel.imageBitmap != null) {
            fragment.requireView().findViewById<ImageView>(R.id.iv_task).visibility =
                VISIBLE
            fragment.requireView().findViewById<ImageView>(R.id.iv_add_image_plus).visibility =
                GONE

            fragment.requireView().findViewById<ImageView>(R.id.iv_task)
                ?.setImageBitmap(fragment.activityDetailsViewModel.imageBitmap)
            return
        }

        if (task!!.imageFile != null) {
            // Visibility changes only in onResult, so both views keep their earlier state until
            // loading reports back; a failed load falls back to the placeholder.
            loadImage(
                fragment.requireContext(),
                task.imageFile,
                task.image,
                null,
                fragment.requireView().findViewById(R.id.iv_task),
                onResult = { isImageLoaded ->
                if (isImageLoaded) {
                    fragment.requireView().findViewById<ImageView>(R.id.iv_task).visibility =
                        VISIBLE
                    fragment.requireView().findViewById<ImageView>(R.id.iv_add_image_plus).visibility =
                        GONE
                } else {
                    fragment.requireView().findViewById<ImageView>(R.id.iv_task).visibility =
                        GONE
                    fragment.requireView().findViewById<ImageView>(R.id.iv_add_image_plus).visibility =
                        VISIBLE
                }
            })
        } else {
            // With no stored file there is nothing to load, so the placeholder shows at once.
            fragment.requireView().findViewById<ImageView>(R.id.iv_task).visibility = GONE
            fragment.requireView().findViewById<ImageView>(R.id.iv_add_image_plus).visibility =
                VISIBLE
        }
    }
}
