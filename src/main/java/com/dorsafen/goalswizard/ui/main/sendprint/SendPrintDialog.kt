/*
 * Shows three share choices and a cancel button; each choice records its SendPrintTypes, hands it
 * with owner to SendPrintManager.share and closes the dialog. SendPrintManager reads the
 * companion's request code and permission array when saving an image fails.
 */
package com.dorsafen.goalswizard.ui.main.sendprint

import android.Manifest
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorsafen.goalswizard.R

/**
 * Lets the user pick text, image or both; the choice is shared at once through SendPrintManager,
 * with owner supplying the content. Recreated by the system, it has no owner and closes itself.
 */
class SendPrintDialog(private val owner: SocialShareInterface? = null) : DialogFragment() {
    /**
     * Holds only the last tapped type; checkType sets it just before reading it.
     */
    private var checkShareType: SendPrintTypes? = null

    companion object {
        /**
         * Lets the activity's permission-result callback recognise this request among others it
         * makes.
         */
        const val STORAGE_PERMISSION_REQUEST_CODE = 99
        /**
         * SendPrintManager checks index 0 and index 1 separately, so the order and size of this
         * array matter.
         */
        val permissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_fragment_send_print, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Returning before init() means none of the listeners, all of which use owner!!, is
        // attached while owner is null.
        if (owner == null) return dismiss()
        dialog?.window?.setGravity(Gravity.CENTER)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        // A transparent window background removes the default dialog backdrop so only the inflated
        // layout shows.
        dialog?.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    requireContext(),
                    android.R.color.transparent
                )
            )
        )
        init()
    }

    private fun init() {
        requireView().findViewById<TextView>(R.id.send_print_dialog_text_only).setOnClickListener {
            checkType(SendPrintTypes.OnlyText)
        }
        requireView().findViewById<TextView>(R.id.send_print_dialog_image_only).setOnClickListener {
            checkType(SendPrintTypes.OnlyImage)
        }
        requireView().findViewById<TextView>(R.id.send_print_dialog_text_and_image)
            .setOnClickListener {
                checkType(SendPrintTypes.ImageAndText)
            }
        requireView().findViewById<FloatingActionButton>(R.id.send_print_btn_cancel)
            .setOnClickListener {
                dismiss()
            }
    }

    private fun checkType(type:SendPrintTypes) {
        checkShareType = type
        // Passing the activity rather than this fragment keeps the context valid for an image
        // callback that may arrive after dismiss() below.
        SendPrintManager.share(requireActivity(), owner!!, checkShareType!!)
        dismiss()
    }

}
