/*
 * Shows a coaching offer dialog and records in PrefManager how the user left it. Both coaching
 * buttons open a URL from string resources and then take the remind-later path, as do the
 * remind-later text and the close listener. The decline text dismisses directly. The
 * shouldDisabledPopup field decides which preference is written: it starts true and is reset to
 * true by showDialog, and remindMeLaterLogic clears it before dismissing, so only the decline path
 * sets personalGuidanceDisabled.
 */
package com.dorsafen.goalswizard.dialogs

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.main.journal.lists.CloseMenuDialogListener
import com.dorsafen.goalswizard.ui.openURL

class PersonalGuidanceDialogFragment : BaseDialogFragment() {
    /**
     * While true, dismissDialog marks the guidance popup as disabled; only remindMeLaterLogic sets
     * it to false.
     */
    private var shouldDisabledPopup = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.fragment_personal_guidance_dialog)
        showCancelButton(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.one_to_one_session_btn).setOnClickListener {
            openURL(requireContext(), getString(R.string.one_on_one_coaching_session_url))
            remindMeLaterLogic()
        }
        requireView().findViewById<Button>(R.id.unlimited_coaching_plan_btn).setOnClickListener {
            openURL(requireContext(), getString(R.string.unlimited_coaching_session_url))
            remindMeLaterLogic()
        }
        requireView().findViewById<TextView>(R.id.remind_later_tv).setOnClickListener {
            remindMeLaterLogic()
        }
        // Declining leaves the flag true, so this dismissal sets personalGuidanceDisabled.
        requireView().findViewById<TextView>(R.id.decline_offer_tv).setOnClickListener {
            dismissDialog()
        }
        closeDialogListener(object : CloseMenuDialogListener {
            override fun onClose() {
                remindMeLaterLogic()
            }
        })
    }

    /**
     * The flag must be cleared before dismissDialog runs, or a remind-later dismissal would also
     * mark the popup as disabled.
     */
    fun remindMeLaterLogic() {
        shouldDisabledPopup = false
        PrefManager.personalGuidanceRemindLater = true
        dismissDialog()
    }

    fun showDialog(manager: FragmentManager, tag: String?) {
        // Resetting here means an instance that was dismissed through remind-later treats a later
        // decline as disabling again.
        shouldDisabledPopup = true
        super.show(manager, tag)
    }

    private fun dismissDialog() {
        if (shouldDisabledPopup) {
            PrefManager.personalGuidanceDisabled = true
        }
        this.dismiss()
    }


    companion object {
        @JvmStatic
        fun newInstance() = PersonalGuidanceDialogFragment()
    }
}
