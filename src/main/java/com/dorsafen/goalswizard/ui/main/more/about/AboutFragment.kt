package com.dorsafen.goalswizard.ui.main.more.about

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.TellFriendBottomDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.googleplay.GooglePlay
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.wizard.getVersionName
import com.dorsafen.goalswizard.wizard.toStringFormat
import java.util.Calendar

class AboutFragment : BaseFragment(false) {

    override fun getScreenEventName() = "About"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu is never called and the back menu never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.about)

        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The year is read from the device clock every time the view is created. The four-digit
        // string fills the placeholder in the rights-reserved text.
        val currentDate = Calendar.getInstance().time

        val year = currentDate.toStringFormat("yyyy")
        val infoFormat = getString(R.string.success_wizard_inc_all_rights_reserved)
        requireView().findViewById<TextView>(R.id.about_page_info).text =
                String.format(infoFormat, year)

        requireView().findViewById<ImageView>(R.id.image_view).setImageResource(
                ApplicationUtil.getRes(
                        R.drawable.ic_success_launcher,
                        R.drawable.ic_goals_launcher,
                        R.drawable.ic_productivity_launcher
                )
        )

        val versionName = getVersionName(requireActivity())
        requireView().findViewById<TextView>(R.id.app_version_tv).text =
                getString(R.string.version_name, versionName)

        requireView().findViewById<ConstraintLayout>(R.id.related_constraint).setOnClickListener {
            try {
                // If startActivity throws, for example when no app handles the market: scheme, the
                // catch retries with the web URL for the same developer id.
                startActivity(
                        Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("market://developer?id=Example+Studio")
                        )
                )
            } catch (e: Exception) {
                // No store app available, open the web store instead
                startActivity(
                        Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/developer?id=Example+Studio")
                        )
                )
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.advanced_constraint)
                .setOnClickListener {
                    val url = ApplicationUtil.getString().appUrl()
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
        requireView().findViewById<ConstraintLayout>(R.id.rate_constraint).setOnClickListener {
            GooglePlay.rateApp()
        }

        requireView().findViewById<ConstraintLayout>(R.id.tell_constraint).setOnClickListener {
            val tellFriendBottomDialogFragment = TellFriendBottomDialogFragment.newInstance()
            // When the fragment is detached, activity is null and the dialog is quietly not shown.
            activity?.supportFragmentManager?.let {
                tellFriendBottomDialogFragment.show(it, "TellFriendBottomDialogFragment")
            }
        }

        // The terms and privacy listeners share this one Intent and differ only in the "title"
        // extra. Each click overwrites it before starting, so WebActivity gets no other cue here
        // about which page to show.
        val intent = Intent(requireActivity(), WebActivity::class.java)
        requireView().findViewById<ConstraintLayout>(R.id.terms_constraint).setOnClickListener {
            intent.putExtra("title", resources.getString(R.string.terms_of_service_underline))
            startActivity(intent)
        }

        requireView().findViewById<ConstraintLayout>(R.id.privacy_constraint).setOnClickListener {
            intent.putExtra("title", resources.getString(R.string.privacy_policy_underline))
            startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for every item, so all menu selections are consumed here, not only back.
        if (item.itemId == R.id.back) getNavController()?.popBackStack()
        return true
    }
}
