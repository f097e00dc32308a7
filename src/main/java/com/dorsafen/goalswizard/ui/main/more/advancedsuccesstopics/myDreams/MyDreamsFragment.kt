/*
 * Shows the user's dream answers and links to a web page with more background on the topic. The
 * question answers come from an activity-scoped view model. Each answer is wrapped as an Answer1
 * row and pushed into a QuestionAnswersAdapter whenever the observed list changes. The Next menu
 * item saves the answers and navigates to the life vision screen. On the first two presses it also
 * opens a learn-more web page, and it counts those presses in PrefManager. The Back item pops the
 * navigation stack.
 */
package com.dorsafen.goalswizard.ui.main.more.advancedsuccesstopics.myDreams

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.QuestionAnswersAdapter
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.viewmodels.QuestionAnswerListViewModel
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

class MyDreamsFragment : BaseFragment(false) {

    /**
     * Scoping the view model to the activity lets other fragments in the same activity see the
     * same dreams data and save state.
     */
    private val questionAnswerListViewModel by activityViewModels<QuestionAnswerListViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.my_dreams, true)
        val rootView = inflater.inflate(R.layout.fragment_my_dreams, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val iconInfo: ImageView? = infoClickListener()

        val questionsAdapter = QuestionAnswersAdapter()
        // The fragment's view is non-null at this point, because onViewCreated runs only after
        // onCreateView has returned it.
        this.view!!.findViewById<RecyclerView>(R.id.dreams_questions_rv).adapter = questionsAdapter

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed. A
        // null list is ignored, so the rows already shown stay in place.
        questionAnswerListViewModel.dreams.observe(viewLifecycleOwner, Observer { questions ->
            if (questions != null) {
                // Every answer gets the same Answer1 view type. For example, three dreams become
                // three Answer1 pairs in the same order.
                val questionsWithAType = arrayListOf<Pair<QuestionAnswersAdapter.ViewType, QuestionAnswer>>()
                for (question in questions) {
                    questionsWithAType.add(Pair(QuestionAnswersAdapter.ViewType.Answer1, question))
                }
                questionsAdapter.setValues(questionsWithAType)
                // The whole list is redrawn after each update, because setValues replaces every
                // row.
                questionsAdapter.notifyDataSetChanged()
            }
        })

        // The info icon is optional, so if infoClickListener returns null, no learn-more handler
        // is attached.
        iconInfo?.setOnClickListener {
            val title = resources.getString(R.string.learn_more_title_realize_your_dreams)
            val url = resources.getString(R.string.learn_more_url_realize_your_dreams)
            val videoUrl = resources.getString(R.string.learn_more_video_url_realize_your_dreams)
            val previewImg = R.drawable.intro_realize_your_dreams
            openWebPage(title, url, videoUrl, previewImg)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.next -> {
                // The counter limits the extra web page to two presses of Next. A count of 0 or 1
                // opens the page and raises the count. At 2 or above, Next only navigates.
                if (PrefManager.openLifeWebPageCount < 2) {
                    PrefManager.openLifeWebPageCount++
                    openLifeVisionFragment()

                    val title = resources.getString(R.string.learn_more_title_visualize_your_future)
                    val url = resources.getString(R.string.learn_more_url_visualize_your_future)
                    val videoUrl = resources.getString(R.string.learn_more_video_url_visualize_your_future)
                    val previewImg = R.drawable.intro_visualize_your_future
                    openWebPage(title, url, videoUrl, previewImg)
                }
                else {
                    openLifeVisionFragment()
                }
            }
            R.id.back -> {
                getNavController()?.popBackStack()
            }
        }
        // Returning true marks every menu item as handled, including items that are neither Next
        // nor Back.
        return true
    }

    private fun openLifeVisionFragment() {
        // The answers are saved before the navigation, so they are stored even though this screen
        // is then left.
        questionAnswerListViewModel.save("dream")
        navigateToFragment(R.id.dreams_fragment, R.id.dreamsFragment_to_lifeVisionFragment)
    }

    private fun openWebPage(title: String, url: String, videoUrl: String, previewImg: Int) {
        val intent = Intent(requireActivity(), WebActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("url", url)
        intent.putExtra("videoUrl", videoUrl)
        // The preview image is passed as a drawable resource id, not as a loaded image.
        intent.putExtra("imageId", previewImg)
        startActivity(intent)
    }

    override fun getScreenEventName(): String {
        return "My_Dreams"
    }
}
