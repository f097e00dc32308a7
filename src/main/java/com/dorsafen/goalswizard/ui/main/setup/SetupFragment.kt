/*
 * Shows the entry screen of the setup flow, offering a way to log in, sign up, or read the privacy
 * policy and terms of use. onViewCreated sets the icon and wires every click handler once the
 * layout from onCreateView exists. The login button and the sign-up container navigate within the
 * navigation graph from setup_fragment. The two text links share one Intent to WebActivity, filled
 * with a title and a url. The options menu comes from R.menu.nun.
 */
package com.dorsafen.goalswizard.ui.main.setup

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
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.web.WebActivity

class SetupFragment : BaseFragment(false) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the framework never invokes onCreateOptionsMenu, so R.menu.nun would
        // not be shown.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ApplicationUtil.getRes picks one of the three launcher drawables, and the icon is set
        // from whichever one it returns.
        view.findViewById<ImageView>(R.id.fragment_setup_icon)
            .setImageResource(ApplicationUtil.getRes(R.drawable.ic_success_launcher,
                R.drawable.ic_goals_launcher, R.drawable.ic_productivity_launcher))
        view.findViewById<Button>(R.id.setup_login_btn).setOnClickListener {
            navigateToFragment(R.id.setup_fragment, R.id.setup_fragment_to_login_fragment)
        }
        view.findViewById<RelativeLayout>(R.id.sign_up_container).setOnClickListener {
            navigateToFragment(R.id.setup_fragment, R.id.setup_fragment_to_sign_up_fragment)
        }
        // Both link listeners share this one Intent. Each click overwrites the "title" and "url"
        // extras before startActivity, because putExtra replaces an existing key. The activity
        // therefore receives only the values set by the link just tapped.
        val intent = Intent(requireActivity(), WebActivity::class.java)
        view.findViewById<TextView>(R.id.setup_privacy).setOnClickListener {
            intent.putExtra("title",
                            resources.getString(R.string.privacy_policy_underline))
            intent.putExtra("url", ApplicationUtil.string.urlPrivacyPolicy())
            startActivity(intent)
        }
        view.findViewById<TextView>(R.id.setup_terms).setOnClickListener {
            intent.putExtra("title",
                            resources.getString(R.string.terms_of_service_underline))
            intent.putExtra("url", ApplicationUtil.string.urlTermsOfUse())
            startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.nun, menu)
    }
}
