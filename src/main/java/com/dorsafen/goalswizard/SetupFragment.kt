/*
 * Entry screen offering login, sign-up and links to the privacy policy and terms of use. Login and
 * sign-up navigate by actions from whichever graph destination currently shows the screen, as
 * chosen by here(). The two links open WebActivity with a title and a URL passed as extras. The
 * header image is the drawable that ApplicationUtil.getRes returns from the three it is given.
 */
package com.dorsafen.goalswizard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.web.WebActivity

class SetupFragment : BaseFragment(false) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_setup, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.fragment_setup_icon).setImageResource(ApplicationUtil.getRes(R.drawable.success_asset_1,
                R.drawable.goals_asset_1,
                R.drawable.productivity_asset_1))

        requireView().findViewById<Button>(R.id.setup_login_btn).setOnClickListener {

            // Passes here(), so the action is paired with whichever destination is current when
            // the button is tapped.
            navigateToFragment(here(), R.id.setup_fragment_to_login_fragment)

        }

        requireView().findViewById<RelativeLayout>(R.id.sign_up_container).setOnClickListener {

            navigateToFragment(here(), R.id.setup_fragment_to_sign_up_fragment)

        }

        // One Intent is shared by both links. Each click overwrites the "title" and "url" extras
        // before starting, so the tapped link's values are the ones sent.
        val intent = Intent(requireActivity(), WebActivity::class.java)

        requireView().findViewById<TextView>(R.id.setup_privacy).setOnClickListener {

            intent.putExtra("title", resources.getString(R.string.privacy_policy_underline))
            intent.putExtra("url", ApplicationUtil.string.urlPrivacyPolicy())
            startActivity(intent)

        }

        requireView().findViewById<TextView>(R.id.setup_terms).setOnClickListener {

            intent.putExtra("title", resources.getString(R.string.terms_of_service_underline))
            intent.putExtra("url", ApplicationUtil.string.urlTermsOfUse())
            startActivity(intent)

        }

    }

    // The graph shows this screen at setup_fragment, and at preview_fragment on a first launch.
    private fun here() = if (navController?.currentDestination?.id == R.id.preview_fragment) R.id.preview_fragment else R.id.setup_fragment

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflates the nun menu resource; this class adds no handling for its items.
        inflater.inflate(R.menu.nun, menu)
    }
}
