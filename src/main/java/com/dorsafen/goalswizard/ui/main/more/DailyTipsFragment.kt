/*
 * Shows one daily tip made of an author, the tip text and a label. When PrefManager's stored date
 * matches the start of today, it reuses the stored copy; otherwise it loads the tip through DAL's
 * dailyTipsManager in a coroutine. A failed load shows a network toast when offline and then
 * leaves the screen. The options menu offers back and share. Share goes through
 * SocialShareInterface, which takes a subject and a plain or HTML body built from the texts
 * currently on screen.
 */
package com.dorsafen.goalswizard.ui.main.more

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.utils.InternetUtils
import com.dorsafen.goalswizard.wizard.DAL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.joda.time.DateTime

class DailyTipsFragment : BaseFragment(true), SocialShareInterface {

    /**
     * Kept so onDestroyView can cancel the load; it stays null when the stored tip is used.
     */
    private var dailyTipsJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setTitle(R.string.daily_tips)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_daily_tips, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val lastDailyTipsDate = PrefManager.dailyTipsDate
        val currentDateTime = DateTime.now().withTimeAtStartOfDay()

        // Needs an exact millisecond match with the start of today in the default time zone. Any
        // other stored value, such as one from an earlier day, leads to a fetch.
        if (lastDailyTipsDate == currentDateTime.millis) {
            view.findViewById<TextView>(R.id.daily_tips_author)?.text = PrefManager.dailyTipsAuthor
            view.findViewById<TextView>(R.id.daily_tips_tips)?.text = PrefManager.dailyTipsTip
            view.findViewById<TextView>(R.id.daily_tips_label)?.text = PrefManager.dailyTipsLabel
        } else {
            // GlobalScope is not tied to the fragment's lifecycle, so this Main-dispatched job has
            // to be cancelled by hand in onDestroyView.
            dailyTipsJob = GlobalScope.launch(Dispatchers.Main) {
                val result = DAL.instance.dailyTipsManager.get(false).await()
                if (result != null) {
                    view.findViewById<TextView>(R.id.daily_tips_author)?.text = result.first
                    // Fetched tips are wrapped in double quotes; stored tips are shown exactly as
                    // stored.
                    view.findViewById<TextView>(R.id.daily_tips_tips)?.text = "\"" + result.second + "\""
                    view.findViewById<TextView>(R.id.daily_tips_label)?.text = result.third
                } else {
                    // A null result always pops the screen. The toast is shown only when no
                    // connection is detected.
                    if (!InternetUtils.internetOnAvailable()) {
                        Toast.makeText(
                            requireContext(),
                            getString(R.string.error_message_title_network_unavailable),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    this@DailyTipsFragment.navController?.popBackStack()
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cancelled before the view goes away, so the coroutine stops writing to views that are
        // being destroyed.
        dailyTipsJob?.cancel()
        dailyTipsJob = null
        super.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_share, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                this.navController?.popBackStack()
            }
            R.id.share -> {
                openPrintDialog(this)
            }
        }
        return true
    }

    override fun socialShareMessageSubject(): String {
        return getString(R.string.daily_tips)
    }

    /**
     * Reads the TextViews at call time, so the view must exist. The label is left out. Every part
     * is preceded by the separator, so plain text comes out as two newlines, the author, two
     * newlines, then the tip. The HTML form wraps each part in a styled label after a double br.
     */
    override fun socialShareMessageBody(isHTML: Boolean): String {
        val newline = if (isHTML) "<br><br>" else "\n\n"
        val dailyTipsAuthor = requireView().findViewById<TextView>(R.id.daily_tips_author)
        val dailyTipsTips = requireView().findViewById<TextView>(R.id.daily_tips_tips)
        var shareBody = ""
        if (isHTML) {
            shareBody = shareBody + newline + "<label style='color:#0a376e;font-family:Avenir;'>" + dailyTipsAuthor.text + "</label>"
            shareBody = shareBody + newline + "<label style='color:#959595;font-family:Avenir;'>" + dailyTipsTips.text + "</label>"
        } else {
            shareBody = shareBody + newline + dailyTipsAuthor.text
            shareBody = shareBody + newline + dailyTipsTips.text
        }
        return shareBody
    }

    override fun getScreenEventName(): String {
        return "Daily_Tips"
    }
}
