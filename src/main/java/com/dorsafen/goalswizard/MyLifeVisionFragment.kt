package com.dorsafen.goalswizard

import android.content.Intent
import android.content.SharedPreferences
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
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.fragments.QuizScoreFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.viewmodels.MyLifeVisionViewModel
import com.dorsafen.goalswizard.wizard.Wizard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MyLifeVisionFragment : BaseFragment(false) {

    private lateinit var myLifeVisionViewModel: MyLifeVisionViewModel
    private var hideInfoIcon: Boolean = false
    private var sharedPref: SharedPreferences? = null
    private var openSupportWebPageCount = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        myLifeVisionViewModel = ViewModelProvider(this).get(MyLifeVisionViewModel::class.java)

        val context = requireActivity()

        sharedPref = context.getSharedPreferences(
            "quiz_score", QuizScoreFragment.PRIVATE_MODE
        )

        arguments?.let {
            // When arguments exist, the icon is hidden unless "hideIcon" is explicitly false. With
            // no arguments, hideInfoIcon stays false.
            hideInfoIcon = it.getBoolean("hideIcon", true)
        }
        // sharedPref was assigned just above, so the non-null assertion holds here.
        openSupportWebPageCount = sharedPref!!.getInt("support_team", 0)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {

        setTitle(R.string.my_life_vision, hideInfoIcon)
        val root = inflater.inflate(R.layout.fragment_my_life_vision, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // During onboarding the bottom bar is hidden and the view takes focus so its key listener
        // receives the back key.
        if (onBoardingViewModel.isOnBoardingProcess()) {
            view?.let {
                it.isFocusableInTouchMode = true
                it.requestFocus()
                mainActivity?.bottomNav?.visibility = View.GONE
                // Swallow the back key while onboarding
                it.setOnKeyListener(View.OnKeyListener { _, keyCode, _ ->
                    keyCode == KeyEvent.KEYCODE_BACK
                })
            }
        }

        // Only the SuccessWizard flavor gets an info icon. Elsewhere it stays null and no click
        // handler is attached.
        val infoIcon: ImageView? = if (ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name) {
            infoClickListener()
        } else {
            null
        }

        val text = requireView().findViewById<TextView>(R.id.life_vision_tv)

        text.text = myLifeVisionViewModel.getText()
        val textEditor = requireView().findViewById<EditText>(R.id.life_et)
        textEditor.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        // The saved answer loads asynchronously. The editor is looked up again through getView()
        // because the view may be gone by the time the answer arrives.
        GlobalScope.launch(Dispatchers.Main) {
            val text = myLifeVisionViewModel.getAnswer()
            if(getView()?.findViewById<EditText>(R.id.life_et) != null) {
                getView()?.findViewById<EditText>(R.id.life_et)?.setText(text)
            }
        }

        infoIcon?.setOnClickListener {
            openWebPage(
                resources.getString(R.string.learn_more_title_visualize_your_future),
                resources.getString(R.string.learn_more_url_visualize_your_future),
                resources.getString(R.string.learn_more_video_url_visualize_your_future),
                R.drawable.intro_visualize_your_future
            )
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next -> {
                val textEditor = requireView().findViewById<EditText>(R.id.life_et)
                // The answer is saved before any navigation, on every flavor and path.
                myLifeVisionViewModel.save(textEditor.text.toString())

                if(ApplicationUtil.flavor == Wizard.ApplicationType.SuccessWizard.name){
                    if(onBoardingViewModel.isOnBoardingProcess()){
                        navController?.navigate(R.id.lifeVisionFragment_to_the_process_fragment )
                    } else {
                        // Outside onboarding, this returns to navigation_more and keeps that
                        // destination on the stack.
                        navController?.popBackStack(R.id.navigation_more, false)
                    }

                } else {
                    // The accountability web page opens together with the support team screen only
                    // on the first two Next presses. The count is stored under "support_team", so
                    // it carries over restarts; for example, a stored 1 becomes 2 and the page
                    // opens once more, and at 2 only the navigation happens.
                    if(openSupportWebPageCount < 2) {
                        openSupportWebPageCount += 1
                        sharedPref?.edit()?.run {
                            putInt("support_team", openSupportWebPageCount)
                            apply()
                        }
                        navController?.navigate(R.id.lifeVisionFragment_to_supportTeamFragment)

                        openWebPage(
                            resources.getString(R.string.learn_more_title_accountability_buddy),
                            resources.getString(R.string.learn_more_url_accountability_buddy),
                            resources.getString(R.string.learn_more_video_url_accountability_buddy),
                            R.drawable.intro_accountability_buddy
                        )

                    } else {
                        navController?.navigate(R.id.lifeVisionFragment_to_supportTeamFragment)
                    }
                }
            }

            R.id.back -> {
                navController?.popBackStack()
            }
        }

        // Every item is reported as handled, including ids not matched above.
        return true
    }

    private fun openWebPage(title: String, url: String, videoUrl: String, previewImg: Int) {
        val intent = Intent(requireActivity(), WebActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        intent.putExtra("videoUrl", videoUrl)
        intent.putExtra("imageId", previewImg)
        startActivity(intent)
    }

    override fun getScreenEventName(): String {
        return "My_Life_Vision"
    }
}
