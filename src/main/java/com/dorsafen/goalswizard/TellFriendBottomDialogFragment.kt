/*
 * Shows a bottom sheet with two ways to share the app. Tapping the email row opens a chooser for a
 * mailto send intent, and tapping the SMS row opens an sms: view intent. Both messages use the
 * same text from body(), which picks a string by build flavor and fills in a store link built from
 * the host activity's package name. newInstance() only constructs the fragment. The click handlers
 * are attached in onViewCreated, after onCreateView has inflated the layout, so both rows can be
 * found.
 */
package com.dorsafen.goalswizard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dorsafen.goalswizard.wizard.Wizard
import kotlin.jvm.JvmStatic

class TellFriendBottomDialogFragment : BottomSheetDialogFragment() {

    companion object {
        const val TAG = "TellFriendBottomDialogFragment"

        @JvmStatic
        fun newInstance(): TellFriendBottomDialogFragment {
            return TellFriendBottomDialogFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_tell_friend_bottom_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView() returns the layout that onCreateView just inflated, so this lookup runs
        // only once the view exists.
        requireView().findViewById<TextView>(R.id.tvEmail).setOnClickListener {
            // ACTION_SENDTO with a mailto URI limits the handlers to email apps, and the empty
            // address leaves the recipient for the user to fill in.
            val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null))
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.tell_a_friend_email_subject))

            intent.putExtra(Intent.EXTRA_TEXT, body())
            // Wrapping the intent in a chooser makes the user pick an app each time.
            startActivity(Intent.createChooser(intent, getString(R.string.send_email)))
        }

        requireView().findViewById<TextView>(R.id.tvSMS).setOnClickListener {
            // Unlike the email path, the text goes in the sms_body extra rather than EXTRA_TEXT,
            // and the activity starts directly with no chooser.
            val smsIntent = Intent(Intent.ACTION_VIEW)
            smsIntent.data = Uri.parse("sms:")
            smsIntent.putExtra(
                "sms_body",
                body()
            )
            startActivity(smsIntent)
        }
    }

    /**
     * The flavor string is compared against the enum constant names, and any value matching
     * neither SuccessWizard nor ProductivityWizard falls back to the gw text. Each branch formats
     * the same URL, so for a package name p the link ends in details?id=p.
     */
    private fun body(): String = when (ApplicationUtil.getFlavor()) {
        Wizard.ApplicationType.SuccessWizard.name -> {
            getString(
                R.string.tell_a_friend_email_body_sw,
                "http://play.google.com/store/apps/details?id=${requireActivity().packageName}"
            )
        }
        Wizard.ApplicationType.ProductivityWizard.name -> {
            getString(
                R.string.tell_a_friend_email_body_pw,
                "http://play.google.com/store/apps/details?id=${requireActivity().packageName}"
            )
        }
        else -> {
            getString(
                R.string.tell_a_friend_email_body_gw,
                "http://play.google.com/store/apps/details?id=${requireActivity().packageName}"
            )
        }
    }
}
