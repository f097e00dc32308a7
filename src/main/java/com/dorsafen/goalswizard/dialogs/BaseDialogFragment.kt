/*
 * Shows an optional content layout inside a shared dialog frame. onCreateView inflates the frame
 * and inserts the layout chosen with setContentLayout at index 0 of the content card. Subclasses
 * call setContentLayout and showCancelButton in onCreate, because both fields are read only while
 * the view is built. The cancel button is either hidden, or it notifies the close listener and
 * then dismisses. show() uses a flag, cleared in onDestroy, so that the fragment is not added
 * twice.
 */
package com.dorsafen.goalswizard.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.journal.lists.CloseMenuDialogListener
import kotlin.jvm.JvmStatic

open class BaseDialogFragment : DialogFragment() {
    private var contentLayoutId = 0
    private var showCancelButton: Boolean = true
    private var isFragmentAdded = false
    private var closeDialogListener: CloseMenuDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, theme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_base_dialog, container, false)
        // Zero, the default, means no content layout was set, so only the empty frame is shown.
        if (contentLayoutId > 0) {
            val contentView = inflater.inflate(contentLayoutId, rootView.findViewById<MaterialCardView>(R.id.content), false)
            // Index 0 places the content ahead of any children the frame layout already gives the
            // card.
            rootView.findViewById<MaterialCardView>(R.id.content).addView(contentView, 0)
        }
        // Back presses and outside taps do not close the dialog, so only the cancel button or
        // subclass code can dismiss it.
        this.isCancelable = false
        return rootView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configureWindow()

        if (!showCancelButton) {
            requireView().findViewById<FloatingActionButton>(R.id.btn_cancel).hide()
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.btn_cancel).setOnClickListener {
                // The listener runs before dismiss(), so it sees the dialog still attached.
                closeDialogListener?.onClose()
                dismiss()
            }
        }
    }

    fun setContentLayout(layoutId: Int) {
        contentLayoutId = layoutId
    }

    protected fun showCancelButton(show: Boolean) {
        showCancelButton = show
    }

    /**
     * The flag is set before super.show() commits, so a second call made before the transaction
     * runs is skipped; it is reset only in onDestroy.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        if (!isFragmentAdded) {
            // set the flag to true so that we don't call show() again
            isFragmentAdded = true
            super.show(manager, tag)
        }
    }

    private fun configureWindow() {
        dialog?.window?.apply {
            setBackgroundDrawableResource(R.drawable.transparent)
            setWindowAnimations(R.style.AppTheme_Animat)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isFragmentAdded = false
    }

    companion object {
        const val TAG = "BaseDialogFragment"

        /**
         * The returned dialog has no content layout, so it shows just the frame and cancel button.
         */
        @JvmStatic
        fun newInstance() = BaseDialogFragment()
    }

    fun closeDialogListener(closeListener: CloseMenuDialogListener) {
        closeDialogListener = closeListener
    }
}
