/*
 * Shows an introductory screen about the goal process that leads on to the new goal screen. The
 * image, the button and the start menu item all fire the same navigation action. Each of them
 * first checks that the current destination is still this fragment. The back menu item pops the
 * back stack.
 */
package com.dorsafen.goalswizard.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment

class TheProcessFragment: BaseFragment(false) {

    override fun getScreenEventName(): String? =
        "The_Process"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the back and start items never
        // appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.the_process)
        return inflater.inflate(R.layout.fragment_the_process, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.process_iv).setOnClickListener {
            // After the first navigate the current destination changes, so a quick second tap is
            // ignored. Otherwise this fragment's action would be run from a destination that may
            // not define it, which NavController rejects with an exception.
            if (navController?.currentDestination?.id == R.id.the_process_fragment) {
                navController?.navigate(R.id.the_process_fragment_to_set_new_goal_fragment)
            }
        }

        requireView().findViewById<Button>(R.id.process_lets_go_btn).setOnClickListener {
            if (navController?.currentDestination?.id == R.id.the_process_fragment) {
                navController?.navigate(R.id.the_process_fragment_to_set_new_goal_fragment)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_start, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.start -> {
                if (navController?.currentDestination?.id == R.id.the_process_fragment) {
                    navController?.navigate(R.id.the_process_fragment_to_set_new_goal_fragment)
                }
            }
            R.id.back -> {
                navController?.popBackStack()
            }
        }
        // Returns true for every item id, including ids matched by neither branch.
        return true
    }
}
