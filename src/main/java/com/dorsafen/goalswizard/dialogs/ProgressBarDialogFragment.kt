package com.dorsafen.goalswizard.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.DialogFragment

/**
 * A spinning progress bar shown over the screen while a request (purchase, sharing, account change)
 * runs; the caller dismisses it when the request ends.
 */
class ProgressBarDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return ProgressBar(requireContext()).apply { isIndeterminate = true }
    }

    companion object {
        fun newInstance(): ProgressBarDialogFragment = ProgressBarDialogFragment().apply {
            isCancelable = false
        }
    }
}
