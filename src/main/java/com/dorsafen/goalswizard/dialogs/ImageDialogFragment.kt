/*
 * Lets the user attach, replace or remove the image of the File held in fileLiveData: take a
 * camera photo, pick one from the gallery, or delete the stored one. Whoever shows the dialog must
 * set fileLiveData. Its observer shows the image and the delete option only when the file is
 * already stored. Camera and gallery results come back through onActivityResult. saveImage then
 * either hands the bitmap to the activity-scoped FilesViewModel or replaces the stored File. Each
 * completed action dismisses the dialog, and onDismiss clears fileLiveData.
 */
package com.dorsafen.goalswizard.dialogs

import android.app.Activity.RESULT_OK
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dispatchTakePictureIntent
import com.dorsafen.goalswizard.toBitmap
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.viewmodels.FilesViewModel
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.loadImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class ImageDialogFragment : BaseDialogFragment() {
    /**
     * Set when a camera capture starts and read back in onActivityResult. It is kept in the saved
     * state, so a photo still arrives if the fragment is recreated while the camera app is in
     * front.
     */
    private var currentPhotoPath: String? = null
    private var filesViewModel: FilesViewModel? = null
    /**
     * objectId > 0 means the File is already stored and has an image to show or delete. modelId <=
     * 0 means no owning model yet, so saveImage only passes the bitmap on.
     */
    val fileLiveData: MediatorLiveData<File> = MediatorLiveData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.fragment_image_dialog)
        showCancelButton(true)
        // Scoped to the activity, so the bitmapLiveData written here is the same instance other
        // screens of that activity observe.
        filesViewModel = ViewModelProvider(requireActivity()).get(FilesViewModel::class.java)
        currentPhotoPath = savedInstanceState?.getString(KEY_CURRENT_PHOTO_PATH)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_CURRENT_PHOTO_PATH, currentPhotoPath)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.tv_take).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_choose).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener(onClickListener)
        // Bound to the view lifecycle, so a null value, such as the one set in onDismiss, hides
        // the image view and the delete option.
        fileLiveData.observe(viewLifecycleOwner) { file ->
            if (file != null && file.objectId > 0) {
                requireView().findViewById<ImageView>(R.id.image_view).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
                loadImage(
                    context,
                    file,
                    image = file.toBitmap(resources.getDimensionPixelSize(R.dimen.image_view_corners)),
                    imageView = requireView().findViewById(R.id.image_view)
                )
            } else {
                requireView().findViewById<ImageView>(R.id.image_view).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Cleared before super so a later showing of this fragment instance starts without the
        // previous file.
        fileLiveData.value = null
        super.onDismiss(dialog)
    }

    private val onClickListener = View.OnClickListener { v: View ->
        when (v.id) {
            R.id.tv_take -> {
                MainActivity.isFromPictureCaptureScreen = true
                // The helper returns the capture intent together with the path it will write to.
                // That path is kept on the fragment for onActivityResult.
                val (intent, currentPhotoPath) = dispatchTakePictureIntent(requireContext())
                this.currentPhotoPath = currentPhotoPath
                startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
            }
            R.id.tv_choose -> {
                MainActivity.isFromPictureCaptureScreen = true
                val intent = Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                )
                startActivityForResult(intent, REQUEST_IMAGE_FROM_GALLERY)
            }
            R.id.tv_delete -> delete()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed pick leaves the dialog open with its current file.
        if (resultCode != RESULT_OK) {
            return
        }
        when (requestCode) {
            // Without a recorded path there is no file to read, so the result is ignored.
            REQUEST_IMAGE_CAPTURE -> if (currentPhotoPath != null) {
                saveImage(java.io.File(currentPhotoPath!!).toBitmap())
            }
            REQUEST_IMAGE_FROM_GALLERY -> {
                val uri = data?.data
                saveImage(
                    MediaStore.Images.Media.getBitmap(
                        requireActivity().contentResolver,
                        uri
                    )
                )
            }
        }
    }

    // Without an owning model the bitmap is only handed to the view model; otherwise the stored image is replaced.
    private fun saveImage(bitmap: Bitmap) = GlobalScope.launch(Dispatchers.Main) {
        // With no file set, nothing is saved and the dialog stays open.
        val file = fileLiveData.value ?: return@launch
        if (file.modelId <= 0) {
            filesViewModel?.bitmapLiveData?.value = bitmap
            dismiss()
            return@launch
        }
        // Read before the old record is deleted so the new File is attached to the same model.
        val modelType = file.modelType
        val modelId = file.modelId
        // The old stored image is deleted first, so the model ends with exactly one new File
        // holding this bitmap.
        if (file.objectId > 0) {
            file.delete().await()
        }
        File(modelType = modelType, modelId = modelId).also { file ->
            file.setBitmap(bitmap)
            file.save().await()
        }
        dismiss()
    }

    /**
     * Also clears the shared bitmap, but only when a stored file exists; otherwise it just
     * dismisses.
     */
    private fun delete() = GlobalScope.launch(Dispatchers.Main) {
        val file = fileLiveData.value
        if (file != null && file.objectId > 0) {
            filesViewModel?.bitmapLiveData?.value = null
            file.delete().await()
        }
        dismiss()
    }

    companion object {
        const val TAG = "ImageDialogFragment"
        /**
         * Request codes that onActivityResult uses to tell camera results from gallery results.
         */
        private const val REQUEST_IMAGE_CAPTURE = 1
        private const val REQUEST_IMAGE_FROM_GALLERY = 2
        private const val KEY_CURRENT_PHOTO_PATH = "currentPhotoPath"

        @JvmStatic
        fun newInstance() = ImageDialogFragment()
    }
}
