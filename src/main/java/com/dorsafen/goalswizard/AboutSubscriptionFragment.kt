/*
 * Shows an explanation of the paid upgrade with three prices filled in, and two links that open
 * the terms and privacy pages in WebActivity. onCreate reads the three prices from the arguments.
 * The argument keys are the subscription identifiers that ApplicationUtil.getString() returns, so
 * whoever opens this fragment must store the prices under those same keys. onViewCreated picks the
 * text resource by app flavor and formats it with the prices. The options menu offers a back item
 * that pops the navigation stack.
 */
package com.dorsafen.goalswizard

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.wizard.Wizard

class AboutSubscriptionFragment : BaseFragment(false) {

    /**
     * Monthly price; stays null when the arguments lack it, and a %s placeholder then shows the
     * text null.
     */
    private var price1: String? = null
    private var price2: String? = null
    private var price3: String? = null
    /**
     * Set in onCreate before any later lifecycle step runs, and used here only as argument keys.
     */
    private lateinit var subscriptionProVersion1m: String
    private lateinit var subscriptionProVersion1y: String
    private lateinit var subscriptionPremiumVersion: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        subscriptionProVersion1m = ApplicationUtil.getString().subscriptionProVersion1M()
        subscriptionProVersion1y = ApplicationUtil.getString().subscriptionProVersion1Y()
        subscriptionPremiumVersion = ApplicationUtil.getString().subscriptionPremiumVersion()
        // With no arguments bundle at all, all three prices stay null.
        price1 = arguments?.getString(subscriptionProVersion1m)
        price2 = arguments?.getString(subscriptionProVersion1y)
        price3 = arguments?.getString(subscriptionPremiumVersion)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.about_subscription)
        return inflater.inflate(R.layout.fragment_about_subscription, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val appFlavor = ApplicationUtil.getFlavor()
        // SuccessWizard and ProductivityWizard each get their own text; every other flavor,
        // GoalsWizard included, gets the _gw text.
        val res: Int = when (appFlavor) {
            Wizard.ApplicationType.SuccessWizard.name -> R.string.learn_more_text_upgrade_account_sw
            Wizard.ApplicationType.ProductivityWizard.name -> R.string.learn_more_text_upgrade_account_pw
            else -> R.string.learn_more_text_upgrade_account_gw
        }

        val contentTv = requireView().findViewById<TextView>(R.id.content_tv)
        // The prices fill the format arguments in order: monthly, yearly, premium.
        contentTv.text = getString(res, price1, price2, price3)

        // Both links share one Intent, and each click overwrites the title and url extras before
        // starting the activity, so the values sent are those of the link just tapped.
        val intent = Intent(requireActivity(), WebActivity::class.java)
        requireView().findViewById<TextView>(R.id.terms_tv).setOnClickListener {
            intent.putExtra("title", resources.getString(R.string.terms_of_service_underline))
            intent.putExtra("url", ApplicationUtil.getString().urlTermsOfUse())
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.privacy_tv).setOnClickListener {
            intent.putExtra("title", resources.getString(R.string.privacy_policy_underline))
            intent.putExtra("url", ApplicationUtil.getString().urlPrivacyPolicy())
            startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back,menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item is reported as handled, but only the back item pops the stack.
        if (item.itemId == R.id.back) {
            navController?.popBackStack()
        }
        return true
    }
}
