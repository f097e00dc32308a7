/*
 * Shows a congratulation dialog with no cancel button, filled with an optional icon, title,
 * content and name passed to show(); the OK button dismisses it. show() stores those values after
 * super.show(), which only commits a fragment transaction, so onViewCreated still reads them
 * later. A null value leaves the layout's own default for that view.
 */
package com.dorsafen.goalswizard.dialogs

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.dorsafen.goalswizard.R
import kotlin.jvm.JvmStatic

class CongratulationDialogFragment: BaseDialogFragment() {
    private var iconId: Int? = null
    private var title: CharSequence? = null
    private var content: CharSequence? = null
    private var name: CharSequence? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both calls must come before the base onCreateView and onViewCreated, which read these
        // settings.
        setContentLayout(R.layout.fragment_congratulation_dialog)
        showCancelButton(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iconId?.let {
            requireView().findViewById<ImageView>(R.id.iv_icon).setImageResource(it)
        }
        title?.let {
            requireView().findViewById<TextView>(R.id.tv_title).text = it
        }
        content?.let {
            requireView().findViewById<TextView>(R.id.tv_content).text = it
        }
        name?.let {
            requireView().findViewById<TextView>(R.id.motivation_tv).text = it
        }

        requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener {
            dismiss()
        }
    }

    fun dismissDialog() {
    dismiss()
    }

    /**
     * Because the base show() ignores repeat calls while the dialog is added, a second call only
     * overwrites the fields, and they are not applied to the visible view.
     */
    fun show(
        manager: FragmentManager,
        tag: String?,
        iconId: Int? = null,
        title: CharSequence? = null,
        content: CharSequence? = null,
        name: CharSequence? = null,
   ) {
        // The commit is asynchronous, so the assignments below still happen before the view
        // exists.
        super.show(manager, tag)
        this.iconId = iconId
        this.title = title
        this.content = content
        this.name = name
    }



    companion object {
        @JvmStatic
        fun newInstance(): CongratulationDialogFragment = CongratulationDialogFragment()

    }
}
