package com.dorsafen.goalswizard.dialogs

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.manager.PrefManager

class GetGiftDialogFragment : BaseDialogFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): GetGiftDialogFragment {
            return GetGiftDialogFragment()
        }
    }

    var callback: Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentLayout(R.layout.fragment_get_gift_dialog)
        super.showCancelButton(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(R.id.invite_friend_btn).setOnClickListener {
            callback?.onInviteFriend()
            dismissDialog()
        }
        requireView().findViewById<TextView>(R.id.no_thanks_tv).setOnClickListener {
            dismissDialog()
        }
    }

    /**
     * The callback is stored after show is requested; the invite button reads it at click time and
     * does nothing while it is null.
     */
    fun showDialog(manager: FragmentManager, tag: String?, callback: Callback) {
        super.show(manager, tag)
        this.callback = callback
    }

    private fun dismissDialog() {
        // A checked box turns the invite popup setting off before dismissing, while an unchecked
        // box leaves the setting as it was.
        if (requireView().findViewById<CheckBox>(R.id.checkbox_ask_again).isChecked) {
            PrefManager.setInviteFriendPopupEnabled(false)
        }
        dismiss()
    }

    interface Callback {
        fun onInviteFriend()
    }
}
