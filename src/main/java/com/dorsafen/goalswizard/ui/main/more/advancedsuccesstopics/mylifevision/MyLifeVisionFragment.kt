/*
 * Shows a life-vision prompt with an editable answer, which is loaded through
 * MyLifeVisionViewModel when the view is created and saved when the Next menu item is chosen.
 * During onboarding the back key is swallowed and the bottom navigation is hidden. Where Next
 * leads depends on the build flavor. The SuccessWizard flavor goes to the process screen during
 * onboarding, or otherwise back to the more section. Other flavors open the support team screen,
 * and for the first two times also launch WebActivity with accountability-buddy material. The save
 * only has an effect once the asynchronous answer load has found a stored record.
 */
package com.dorsafen.goalswizard.ui.main.more.advancedsuccesstopics.mylifevision

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.wizard.Wizard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MyLifeVisionFragment : BaseFragment(false) {

    /**
     * Passed to setTitle to decide whether the title's info icon is hidden.
     */
    private var hideInfoIcon = false
    private val myLifeVisionViewModel: MyLifeVisionViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Records this screen's event name as an onboarding step.
        onBoardingViewModel.addStep(getScreenEventName())
        arguments?.apply {
            // A missing "hideIcon" key yields true, but with no arguments bundle at all the field
            // stays false.
            hideInfoIcon = getBoolean("hideIcon", true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.my_life_vision, hideInfoIcon)
        return inflater.inflate(R.layout.fragment_my_life_vision, container, false)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        if (onBoardingViewModel.isOnBoardingProcess) {
            // Key events go to the focused view, so the root must take focus for the back-key
            // listener below to receive anything.
            view?.isFocusableInTouchMode = true
            view?.requestFocus()
            mainActivity?.bottomNav?.visibility = View.GONE
            // Swallow the back key while onboarding is in progress
            view?.setOnKeyListener { _, keyCode, _ ->
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
        }

        // Only the SuccessWizard build gets an info button; elsewhere it stays null and the click
        // listener below is never attached.
        var infoBtn: ImageView? = null
        if (ApplicationUtil.isSuccessWizard) {
            infoBtn = infoClickListener()
        }

        requireView().findViewById<TextView>(R.id.life_vision_tv).text = myLifeVisionViewModel.getText()

        // Requests a text keyboard with sentence capitalization; the raw variant leaves the
        // field's existing key listener unchanged.
        requireView().findViewById<EditText>(R.id.life_et).setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)

        // Tied to the view lifecycle, so the load is cancelled if the view is destroyed first;
        // pressing Next before it finishes saves nothing because no record is cached yet.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            val result = myLifeVisionViewModel.getAnswer()
            if (requireView().findViewById<EditText>(R.id.life_et) != null) {
                requireView().findViewById<EditText>(R.id.life_et).setText(result)
            }
        }

        // Opens the visualize-your-future learning page.
        infoBtn?.setOnClickListener {
            val title =
                resources.getString(R.string.learn_more_title_visualize_your_future)
            val url =
                resources.getString(R.string.learn_more_url_visualize_your_future)
            val videoUrl =
                resources.getString(R.string.learn_more_video_url_visualize_your_future)
            openWebPage(title, url, videoUrl, R.drawable.intro_visualize_your_future)
        }
    }

    /**
     * Also used as the onboarding step name in onCreate.
     */
    override fun getScreenEventName() = "My_Life_Vision"

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next -> {
                // Saves before any navigation, so the answer is stored whichever branch follows.
                myLifeVisionViewModel.save(
                    requireView().findViewById<EditText>(R.id.life_et).text.toString()
                )

                if (ApplicationUtil.getFlavor() == Wizard.ApplicationType.SuccessWizard.name) {
                    if (onBoardingViewModel.isOnBoardingProcess) {
                        navController?.navigate(R.id.lifeVisionFragment_to_the_process_fragment)
                    } else {
                        // Removes every destination above navigation_more but keeps
                        // navigation_more itself.
                        navController?.popBackStack(R.id.navigation_more, false)
                    }
                } else {
                    // The counter goes 0 to 1 and then 1 to 2, with the web page opened each time;
                    // once it reaches 2, only the support team screen opens.
                    if (PrefManager.getOpenSupportWebPageCount() < 2) {
                        PrefManager.setOpenSupportWebPageCount(PrefManager.getOpenSupportWebPageCount() + 1)
                        // Navigation happens first, so the web activity then opens on top of the
                        // support team screen.
                        openSupportTeamFragment()
                        val title =
                            resources.getString(R.string.learn_more_title_accountability_buddy)
                        val url = resources.getString(R.string.learn_more_url_accountability_buddy)
                        val videoUrl =
                            resources.getString(R.string.learn_more_video_url_accountability_buddy)
                        openWebPage(title, url, videoUrl, R.drawable.intro_accountability_buddy)
                    } else {
                        openSupportTeamFragment()
                    }
                }

            }
            R.id.back -> {
                navController?.popBackStack()
            }
        }
        // Returns true for every item, including unhandled ones, so no item reaches the superclass
        // handler.
        return true
    }

    private fun openSupportTeamFragment() {
        navigateToFragment(
            R.id.life_vision_fragment, R.id.lifeVisionFragment_to_supportTeamFragment
        )
    }

    private fun openWebPage(title: String, url: String, videoUrl: String, imageId: Int) {
        // Started as a separate activity, so this fragment stays in place beneath it.
        val intent = Intent(requireActivity(), WebActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        intent.putExtra("videoUrl", videoUrl)
        intent.putExtra("imageId", imageId)
        startActivity(intent)
    }
}
