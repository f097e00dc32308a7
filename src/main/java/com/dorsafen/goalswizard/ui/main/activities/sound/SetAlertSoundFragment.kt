/*
 * Shows the built-in alert sounds so one can be picked as the reminder sound. The adapter reports
 * row taps and play-button taps as positions. A row tap stores the choice through the view model
 * and then plays it; a play tap only plays it. Sounds play through RawPlayerHelper, and the player
 * is stopped when the fragment stops.
 */
package com.dorsafen.goalswizard.ui.main.activities.sound

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.voicerecord.player.RawPlayerHelper

class SetAlertSoundFragment : BaseFragment(false) {

    /**
     * Scoped to the activity, so the instance is shared with other fragments of the same activity
     * that use this view model.
     */
    private val soundsViewModel: SetAlertSoundViewModel by activityViewModels()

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
        setTitle(R.string.set_alert_sound)

        return inflater.inflate(R.layout.set_alert_sound_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val soundOptionsAdapter = SoundOptionsAdapter()

        view.findViewById<RecyclerView>(R.id.sound_options_rv).apply {
            adapter = soundOptionsAdapter
        }

        soundsViewModel.dataSetLiveData.observe(viewLifecycleOwner) {
            soundOptionsAdapter.setData(it)
        }

        // Runs after the observer is registered; postValue delivers the list later on the main
        // thread.
        soundsViewModel.updateData()

        soundOptionsAdapter.setOnItemClickListener(object :
            SoundOptionsAdapter.OnItemClickListener {
            override fun selectedSound(position: Int) {
                soundsViewModel.selectSound(position)
                playSoundOption(position)
            }

            override fun playSound(position: Int) {
                playSoundOption(position)
            }

            private fun playSoundOption(position: Int) {
                soundsViewModel.dataSetLiveData.value?.let {
                    val item = it[position]
                    // The second field holds a raw resource id as a string; an entry with a null
                    // id plays nothing.
                    item.second?.let {
                        // Stops any sound already playing before starting the chosen one.
                        RawPlayerHelper.stopSound()
                        RawPlayerHelper.playSound(requireContext(), it.toInt())
                    }
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.back) {
            navController?.popBackStack()
        }
        // Returns true for every item, so no other handler receives any menu event.
        return true
    }

    override fun onStop() {
        super.onStop()

        // Playback ends whenever the screen stops, including when the user navigates away.
        RawPlayerHelper.stopPlayer()
    }

    override fun getScreenEventName(): String {
        return "Set_Alert_Sound"
    }
}
