/*
 * Shows four support-team email fields that are filled from MySupportTeamViewModel when the view
 * is created. Their text is written back through done() whenever a field loses focus, before the
 * invite and share buttons act, and when Done is chosen. The view model reads recipients from its
 * stored values, so saving first makes invite and share use what is on screen. The info view opens
 * WebActivity with the accountability-buddy learn-more extras. Done returns to the more screen,
 * popping up to and including navigation_more, while Back pops one entry.
 */
package com.dorsafen.goalswizard.ui.main.more.advancedsuccesstopics.mysupportteam

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.web.WebActivity
import kotlinx.android.synthetic.main.fragment_my_spport_team.view.*

class MySupportTeamFragment : BaseFragment(false) {
    private val mySupportTeamViewModel: MySupportTeamViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called, so the Done
        // and Back items would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.my_support_team, true)
        return inflater.inflate(R.layout.fragment_my_spport_team, container, false)
    }

    override val screenEventName: String
        get() = "My_Support_Team"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // infoClickListener() may return null, in which case no info action is wired.
        infoClickListener()?.setOnClickListener {
            startActivity(
                Intent(requireActivity(), WebActivity::class.java).apply {
                    putExtra("title", resources.getString(R.string.learn_more_title_accountability_buddy))
                    putExtra("url", resources.getString(R.string.learn_more_url_accountability_buddy))
                    putExtra("videoUrl", resources.getString(R.string.learn_more_video_url_accountability_buddy))
                    putExtra("imageId", R.drawable.intro_accountability_buddy)
                }
            )
        }

        // setRawInputType sets the keyboard type without replacing the field's key listener; these
        // flags ask for plain text with sentence capitalization.
        requireView().invite_email_one.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        requireView().invite_email_two.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        requireView().invite_email_tree.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        requireView().invite_email_four.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)

        // Each value is read from the view model's store, so a recreated view shows the last saved
        // values, or an empty string when none is stored.
        requireView().invite_email_one.setText(mySupportTeamViewModel.email1)
        requireView().invite_email_two.setText(mySupportTeamViewModel.email2)
        requireView().invite_email_tree.setText(mySupportTeamViewModel.email3)
        requireView().invite_email_four.setText(mySupportTeamViewModel.email4)

        // Losing focus saves all four fields, not just this one.
        requireView().invite_email_one.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) done()
        }

        requireView().invite_email_two.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) done()
        }

        requireView().invite_email_tree.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) done()
        }

        requireView().invite_email_four.setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) done()
        }

        requireView().support_invite.setOnClickListener {
            // Saving first matters because invite builds its recipient list from the stored
            // values, not from the fields.
            done()
            mySupportTeamViewModel.invite(requireContext())
        }

        requireView().support_share.setOnClickListener {
            done()
            mySupportTeamViewModel.shareGoals(requireContext())
        }

    }

    // Passes the four fields' current text in order one to four, so each lands under its own key.
    private fun done() {
        mySupportTeamViewModel.done(
            requireView().invite_email_one.text.toString(),
            requireView().invite_email_two.text.toString(),
            requireView().invite_email_tree.text.toString(),
            requireView().invite_email_four.text.toString()
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done, menu)
    }

    // Returns true for every item, including ones not matched below.
    override fun onOptionsItemSelected(item: MenuItem): Boolean = with(item) {
        when (itemId) {
            R.id.done -> {
                done()
                // When navController is null, no navigation happens, but the fields are still
                // saved.
                navController?.navigate(
                    R.id.supportTeamFragment_to_moreFragment,
                    null,
                    NavOptions.Builder().setPopUpTo(R.id.navigation_more, true)
                        .build()
                )
            }

            R.id.back -> navController?.popBackStack()
        }
        return true
    }
}
