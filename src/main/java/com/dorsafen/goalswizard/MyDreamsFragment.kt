package com.dorsafen.goalswizard

import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.adapters.QuestionAnswersAdapter
import com.dorsafen.goalswizard.fragments.QuizScoreFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.viewmodels.QuestionAnswerListViewModel
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

class MyDreamsFragment : BaseFragment(false) {

    private lateinit var questionAnswerListViewModel: QuestionAnswerListViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Scoped to the activity, so the answers outlive this fragment and are shared with other
        // fragments of the same activity.
        questionAnswerListViewModel = ViewModelProvider(requireActivity()).get(QuestionAnswerListViewModel::class.java)

        // The "life_vision" key in this file counts how often Next has opened the intro page. It
        // is read once here, defaulting to 0.
        sharedPref =
            requireActivity().getSharedPreferences("quiz_score", QuizScoreFragment.PRIVATE_MODE)

        openLifeWebPageCount = sharedPref!!.getInt("life_vision", 0)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.my_dreams, true)
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_dreams, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val infoView = infoClickListener()
        val adapter = QuestionAnswersAdapter()

        requireView().findViewById<RecyclerView>(R.id.dreams_questions_rv).adapter = adapter

        // Tied to the view lifecycle, so no updates arrive after the view is destroyed. A null
        // list leaves the adapter as it was. Each answer is shown with the Answer1 layout, and the
        // whole list is redrawn.
        questionAnswerListViewModel.dreams.observe(viewLifecycleOwner) { value ->
            if(value != null) {
                val answers = mutableListOf<Pair<QuestionAnswersAdapter.ViewType, QuestionAnswer>>()
                for(q in value) {
                    answers.add(Pair(QuestionAnswersAdapter.ViewType.Answer1, q))
                }
                adapter.setValues(answers)
                adapter.notifyDataSetChanged()
            }
        }

        infoView.setOnClickListener {
                val title = resources.getString(R.string.learn_more_title_realize_your_dreams)
                val url = resources.getString(R.string.learn_more_url_realize_your_dreams)
                val videoUrl = resources.getString(R.string.learn_more_video_url_realize_your_dreams)

                openWebPage(title, url, videoUrl, R.drawable.intro_realize_your_dreams)
            }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.next -> {
                // The intro page opens only on the first two Next presses, across launches. Counts
                // 0 and 1 open it and store 1 and 2. From 2 on, Next only saves and navigates.
                if(openLifeWebPageCount <2) {
                    openLifeWebPageCount++

                    val editor = sharedPref?.edit()
                    editor?.putInt("life_vision", openLifeWebPageCount)
                    // apply() writes in the background. The in-memory count is already updated for
                    // the next press.
                    editor?.apply()

                    // Saved before navigating so the next screen sees the dreams.
                    questionAnswerListViewModel.save("dream")
                    getNavController()?.navigate(R.id.dreamsFragment_to_lifeVisionFragment)

                    val title = resources.getString(R.string.learn_more_title_visualize_your_future)
                    val url = resources.getString(R.string.learn_more_url_visualize_your_future)
                    val videoUrl = resources.getString(R.string.learn_more_video_url_visualize_your_future)

                    // Started after navigating, so closing the web page returns to the life vision
                    // screen.
                    openWebPage(title, url, videoUrl, R.drawable.intro_visualize_your_future)
                } else {
                    questionAnswerListViewModel.save("dream")
                    getNavController()?.navigate(R.id.dreamsFragment_to_lifeVisionFragment)
                }
            }
            R.id.back -> {
                getNavController()?.popBackStack()
            }
        }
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

    /**
     * Set in onCreate before any use. The null start only holds until then.
     */
    private var sharedPref: SharedPreferences? = null
    private var openLifeWebPageCount: Int = 0

    override fun getScreenEventName(): String {
        return "My_Dreams"
    }

}
