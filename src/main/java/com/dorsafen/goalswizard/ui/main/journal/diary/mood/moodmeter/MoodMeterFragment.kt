/*
 * Shows today's mood-meter entry in a RecyclerView and saves it when the user taps Next. The view
 * model loads the entry in the background and publishes it through dataSource. The observer stores
 * that entry, sets loaded and passes it to the adapter. The adapter's listener then keeps the
 * fragment's copy current after each edit. Next saves and moves to the my-mood screen only after
 * loading has finished, and Back pops the back stack.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary.mood.moodmeter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeter

class MoodMeterFragment : BaseFragment(false) {

    private lateinit var moodMeterViewModel: MoodMeterViewModel
    /**
     * Starts as a blank entry that Next does not save. The observer replaces it once
     * loading finishes, and the adapter replaces it on every edit.
     */
    private var emotionsMeter: EmotionsMeter = EmotionsMeter()
    /**
     * Only the observer sets this, so Next stays inert until a loaded entry has replaced the blank
     * one.
     */
    private var loaded = false

    override fun getScreenEventName(): String = "Mood_Meter"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never called, so
        // neither Back nor Next would appear.
        this.setHasOptionsMenu(true)
        // The view model is scoped to this fragment, and it starts loading in its init, so loading
        // runs once rather than once per view.
        moodMeterViewModel =
                ViewModelProvider(this).get(MoodMeterViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.mood_meter)
        return inflater.inflate(R.layout.fragment_mood_meter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CoachMarkController.addPage(requireActivity(), Page.PageNames.MoodMeterFragment)
        // When the fragment is first created the adapter starts with the blank entry. The listener
        // swaps the fragment's reference and does not change the adapter's.
        val adapter = MoodMeterAdapter(emotionsMeter, object : MoodMeterListener {
            override fun onChange(emotion: EmotionsMeter) {
                emotionsMeter = emotion
            }
        })
        val rv: RecyclerView = requireView().findViewById(R.id.mood_meter_rv)
        rv.adapter = adapter
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed.
        // LiveData resends its latest value to a new observer, so a recreated view gets the loaded
        // entry again without another load.
        moodMeterViewModel.dataSource.observe(viewLifecycleOwner, object :
                Observer<EmotionsMeter> {
            override fun onChanged(it: EmotionsMeter?) {
                // A null value is ignored, so loaded and the adapter both stay as they were.
                if (it != null) {
                    loaded = true
                    emotionsMeter = it
                    adapter.setData(emotionsMeter)
                }

            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_next, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                navController?.popBackStack()
            }
            R.id.next -> {
                navController?.currentDestination?.let {
                    // The navigate action starts from moodMeterFragment. After one navigate the
                    // current destination changes, so a repeated tap neither saves again nor calls
                    // the action from the wrong destination.
                    if (it.id == R.id.moodMeterFragment && loaded) {
                        moodMeterViewModel.save(emotionsMeter)
                        navController?.navigate(R.id.moodMeterFragment_to_myMoodFragment)
                    }
                }
            }
        }
        // Returning true for every id marks even unlisted menu items as handled.
        return true
    }

    override fun onDestroyView() {
        // Removes the coach-mark page that onViewCreated added, so each created view registers it
        // once and removes it once.
        CoachMarkController.removePage(Page.PageNames.MoodMeterFragment)
        super.onDestroyView()
    }

}
