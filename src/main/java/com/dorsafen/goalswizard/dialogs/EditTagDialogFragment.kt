package com.dorsafen.goalswizard.dialogs

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.Tag

class EditTagDialogFragment : BaseDialogFragment() {

    companion object {
        const val TAG = "EditTagDialogFragment"

        @JvmStatic
        fun newInstance(): EditTagDialogFragment {
            return EditTagDialogFragment()
        }
    }

    val tagLiveData = MutableLiveData<Tag>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentLayout(R.layout.fragment_edit_tag_dialog)
        super.showCancelButton(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tagLiveData.observe(viewLifecycleOwner, {
            requireView().findViewById<EditText>(R.id.et_name).setText(it?.name)
        })

        // The tag is read at click time, so while tagLiveData holds no tag none of the three
        // buttons, cancel included, does anything.
        val onClickListener = View.OnClickListener {
            val tag = tagLiveData.value
            if (tag != null) {
                when (it.id) {
                    R.id.tv_save -> {
                        val name = requireView().findViewById<EditText>(R.id.et_name).text.toString()
                        // A blank name such as three spaces returns before dismiss, keeping the
                        // dialog open and the tag unsaved.
                        if (name.isNotBlank() && name.isNotEmpty()) {
                            tag.name = requireView().findViewById<EditText>(R.id.et_name).text.toString()
                            tag.save()
                        } else {
                            return@OnClickListener
                        }
                    }
                    // Cancel matches no branch and falls through to dismiss without touching the
                    // tag.
                    R.id.tv_delete -> tag.delete()
                }
                dismiss()
            }
        }

        requireView().findViewById<TextView>(R.id.tv_save).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener(onClickListener)
        requireView().findViewById<TextView>(R.id.tv_delete).setOnClickListener(onClickListener)
    }
}
