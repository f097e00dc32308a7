/*
 * Builds the About screen. It fills a rights line with the current year, shows one of three images
 * and shows the app version. It then gives each row its own action: opening the developer's store
 * listing, opening the app's web address, rating the app, showing a share dialog, or opening
 * WebActivity with a title. All views are looked up in onViewCreated, after onCreateView has
 * inflated the layout. The options menu offers a back item that pops the navigation stack.
 */
package com.dorsafen.goalswizard.ui.main.more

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
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the back item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.about)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The four-digit year from the device clock is put into the format placeholder of the
        // rights-reserved string.
        val currentYear = Calendar.getInstance().time.toStringFormat("yyyy")
        val allRightReserved = getString(R.string.success_wizard_inc_all_rights_reserved)
        val about_page_info = String.format(allRightReserved, currentYear)
        requireView().findViewById<TextView>(R.id.about_page_info).text = about_page_info
        requireView().findViewById<ImageView>(R.id.image_view).setImageResource(
            ApplicationUtil.getRes(R.drawable.success_asset_1, R.drawable.goals_asset_1, R.drawable.productivity_asset_1)
        )
        val versionName = requireActivity().getVersionName()
        // The version name is passed as a format argument to the version_name string resource.
        val versionTemplate = getString(R.string.version_name, versionName)
        requireView().findViewById<TextView>(R.id.app_version_tv).text = versionTemplate

        requireView().findViewById<ConstraintLayout>(R.id.related_constraint).setOnClickListener {
            // The market scheme needs an installed app that handles it. If startActivity throws,
            // for example when nothing resolves the intent, the http store page is opened instead.
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://developer?id=Example+Developer")
                    )
                )
            } catch (e: Exception) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/developer?id=Example+Developer")
                    )
                )
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.advanced_constraint)
            .setOnClickListener {
                // Opens whatever address appUrl returns with a plain ACTION_VIEW intent.
                val url = ApplicationUtil.getString().appUrl()
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            }

        requireView().findViewById<ConstraintLayout>(R.id.rate_constraint).setOnClickListener {
            GooglePlay.rateApp()
        }

        requireView().findViewById<ConstraintLayout>(R.id.tell_constraint).setOnClickListener {
            TellFriendBottomDialogFragment.newInstance()
                .show(
                    activity?.supportFragmentManager!!,
                    "TellFriendBottomDialogFragment"
                )
        }

        // Both rows below share this one Intent. Each click overwrites the "title" extra just
        // before launching, so WebActivity receives the title of the row that was tapped.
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
        if (item.itemId == R.id.back) {
            // The navigation controller may be null; in that case the back item does nothing.
            this.getNavController()?.popBackStack()
        }
        // Returns true for every item, so any selection is reported as handled here, not only
        // back.
        return true
    }

    override fun getScreenEventName(): String {
        return "About"
    }
}
