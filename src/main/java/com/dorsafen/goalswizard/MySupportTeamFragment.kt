/*
 * Shows a screen where the user fills in up to four invite email fields, which are held in a
 * fragment-scoped view model, and then invites them or shares goals. onCreate gets the view model,
 * and onViewCreated fills the four fields from email1 to email4. Whenever a field loses focus, or
 * a button or the done menu item is pressed, done() copies all four texts back into the view model
 * before anything else happens. The back item only pops the back stack and does not save.
 */
package com.dorsafen.goalswizard

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavOptions

import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.viewmodels.MySupportTeamViewModel

class MySupportTeamFragment : BaseFragment(false) {

    /**
     * Assigned in onCreate, which runs before onViewCreated and before any listener can fire, so
     * every later read finds it set.
     */
    private lateinit var mySupportTeamViewModel: MySupportTeamViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this flag the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called, and the back/done items would not appear.
        setHasOptionsMenu(true)
        // Scoping to this fragment lets the stored emails outlive the view, so they can be put
        // back when the view is recreated.
        mySupportTeamViewModel = ViewModelProvider(this)[MySupportTeamViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.my_support_team, true)
        return inflater.inflate(R.layout.fragment_my_spport_team, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Opens WebActivity with the accountability buddy title, page URL, video URL and image
        // resource id, passed under the extras keys title, url, videoUrl and imageId.
        infoClickListener().setOnClickListener {
            val intent = Intent(requireActivity(), WebActivity::class.java)
            intent.putExtra("title", resources.getString(R.string.learn_more_title_accountability_buddy))
            intent.putExtra("url", resources.getString(R.string.learn_more_url_accountability_buddy))
            intent.putExtra("videoUrl", resources.getString(R.string.learn_more_video_url_accountability_buddy))
            intent.putExtra("imageId", R.drawable.intro_accountability_buddy)
            startActivity(intent)
        }

        // Uses setRawInputType, so the keyboard is a plain text keyboard with sentence
        // capitalisation and not an email keyboard.
        requireView().findViewById<EditText>(R.id.invite_email_one)
            .setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        requireView().findViewById<EditText>(R.id.invite_email_two)
            .setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        requireView().findViewById<EditText>(R.id.invite_email_tree)
            .setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        requireView().findViewById<EditText>(R.id.invite_email_four)
            .setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)

        // Puts the view model's saved values back into the fields, so entries typed earlier
        // reappear after the view is rebuilt.
        requireView().findViewById<EditText>(R.id.invite_email_one)
            .setText(mySupportTeamViewModel.email1)

        requireView().findViewById<EditText>(R.id.invite_email_two)
            .setText(mySupportTeamViewModel.email2)

        requireView().findViewById<EditText>(R.id.invite_email_tree)
            .setText(mySupportTeamViewModel.email3)

        requireView().findViewById<EditText>(R.id.invite_email_four)
            .setText(mySupportTeamViewModel.email4)

        // Leaving any one field saves all four fields, not just this one.
        requireView().findViewById<EditText>(R.id.invite_email_one).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) done()
            }
        requireView().findViewById<EditText>(R.id.invite_email_two).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) done()
            }
        requireView().findViewById<EditText>(R.id.invite_email_tree).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) done()
            }
        requireView().findViewById<EditText>(R.id.invite_email_four).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) done()
            }

        // Calling done() first matters because the focused field has not lost focus yet. Without
        // it, the view model would invite using stale text.
        requireView().findViewById<Button>(R.id.support_invite).setOnClickListener {
            done()
            mySupportTeamViewModel.invite(requireContext())
        }
        requireView().findViewById<Button>(R.id.support_share).setOnClickListener {
            done()
            mySupportTeamViewModel.shareGoals(requireContext())
        }
    }

    /**
     * Passes the texts in fixed order from one to four. requireView throws if this runs when the
     * fragment has no view.
     */
    private fun done() {
        mySupportTeamViewModel.done(
            requireView().findViewById<EditText>(R.id.invite_email_one).text.toString(),
            requireView().findViewById<EditText>(R.id.invite_email_two).text.toString(),
            requireView().findViewById<EditText>(R.id.invite_email_tree).text.toString(),
            requireView().findViewById<EditText>(R.id.invite_email_four).text.toString()
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_done, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The done item saves the fields first and then navigates to the more screen, popping
            // up to and including navigation_more. If navController is null, the save still
            // happens but nothing navigates.
            R.id.done -> {
                done()
                navController?.navigate(
                    R.id.supportTeamFragment_to_moreFragment, null,
                    NavOptions.Builder().setPopUpTo(R.id.navigation_more, true).build()
                )
            }

            R.id.back -> {
                navController?.popBackStack()
            }
        }
        // Returns true for every item, including ids not matched above, so any menu event is
        // treated as handled here.
        return true
    }

    override fun getScreenEventName(): String = "My_Support_Team"
}
