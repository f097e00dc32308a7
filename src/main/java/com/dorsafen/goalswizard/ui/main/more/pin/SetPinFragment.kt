/*
 * A PIN screen that, once the entry field holds exactly PinEntryEditText.PIN_LENGTH characters,
 * checks, stores, changes or clears the PIN kept in PrefManager.pinCode, depending on its mode.
 * The mode arrives in the arguments under PIN_TYPE and is read in onCreate. It must be set before
 * onCreateView picks the title and onCreateOptionsMenu picks the menu. A PIN change is a two-step
 * flow in one instance: Old verifies the current PIN, then switches the mode to New so the next
 * full entry is saved. The back press is swallowed, so the screen is left only through
 * popBackStack or the forgot-PIN logout.
 */
package com.dorsafen.goalswizard.ui.main.more.pin

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.showDialog
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.calendar.CalendarActivity
import com.dorsafen.goalswizard.ui.splashscreen.SplashActivity
import com.dorsafen.goalswizard.utils.Utils
import com.dorsafen.goalswizard.widgets.PinEntryEditText
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.logOut

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SetPinFragment : BaseFragment(false) {

    /**
     * Defaults to Enter when no arguments are set; changed from Old to New partway through a PIN
     * change.
     */
    var type: SetPinType = SetPinType.Enter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Hides the main activity's bottom navigation, when both exist, while the PIN screen is
        // up.
        mainActivity?.findViewById<BottomNavigationView>(R.id.nav_view)?.visibility = View.GONE

        arguments?.let {
            // The cast throws if a bundle is present but holds no SetPinType under PIN_TYPE;
            // newInstance always stores one.
            type = it[PIN_TYPE] as SetPinType
        }

        // An enabled callback that does nothing and is bound to this fragment's lifecycle consumes
        // every back press while the screen is shown.
        activity?.onBackPressedDispatcher?.addCallback(this,
            object : OnBackPressedCallback(
                true
                // default to enabled
            ) {
                override fun handleOnBackPressed() {
                    // this should prevent from closing the app
                }
            }
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?
    ): View {
        // Enter and Disable share the enter_pin title; only Old and New get their own strings.
        val sTitle = when (type) {
            SetPinType.Old -> getString(R.string.old_pin)
            SetPinType.New -> getString(R.string.new_pin)
            else -> getString(R.string.enter_pin)
        }
        setTitle(sTitle)
        return inflater.inflate(R.layout.fragment_set_pin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Forces portrait only inside CalendarActivity; onDestroyView puts sensor orientation
        // back.
        if (requireActivity() is CalendarActivity) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        requireView().findViewById<PinEntryEditText>(R.id.txt_pin_entry).addTextChangedListener(
            object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // Partial entries are ignored; only a length exactly equal to PIN_LENGTH is
                    // evaluated.
                    if (s.toString().length == PinEntryEditText.PIN_LENGTH) {
                        if (type == SetPinType.Enter) {
                            if (PrefManager.pinCode == s.toString()) {
                                navController?.popBackStack()
                            } else {
                                // Clearing the field calls afterTextChanged again with empty text,
                                // which the length check ignores.
                                requireView().findViewById<PinEntryEditText>(R.id.txt_pin_entry)
                                    .setText(null)
                                Toast.makeText(context, getString(R.string.incorrect), Toast.LENGTH_SHORT).show()
                            }
                        } else if (type == SetPinType.Disable) {
                            if (PrefManager.pinCode == s.toString()) {
                                // Removing the stored PIN only after the current one matches.
                                PrefManager.pinCode = null
                                navController?.popBackStack()
                            } else {
                                requireView().findViewById<PinEntryEditText>(R.id.txt_pin_entry)
                                    .setText(null)
                                Toast.makeText(context, getString(R.string.incorrect), Toast.LENGTH_SHORT).show()
                            }
                        } else if (type == SetPinType.New) {
                            // Saves any full-length entry at once, with no second confirmation
                            // entry.
                            PrefManager.pinCode = s.toString()
                            navController?.popBackStack()
                        } else if (type == SetPinType.Old) {
                            if (PrefManager.pinCode == s.toString()) {
                                // Switching the mode in place sends the next full entry through
                                // the New branch; the title is updated, but the close menu
                                // inflated for Old stays as it is.
                                type = SetPinType.New
                                setTitle(getString(R.string.new_pin))
                                requireView().findViewById<PinEntryEditText>(R.id.txt_pin_entry)
                                    .setText(null)
                            } else {
                                requireView().findViewById<PinEntryEditText>(R.id.txt_pin_entry)
                                    .setText(null)
                                Toast.makeText(context, getString(R.string.incorrect), Toast.LENGTH_SHORT).show()
                            }
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            })
        // Focus and keyboard are given at once, so digits can be typed without tapping the field.
        requireView().findViewById<PinEntryEditText>(R.id.txt_pin_entry).requestFocus()
        Utils.showKeyboard(requireContext())
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Enter offers only forgot, Disable offers close and forgot, and Old and New offer only
        // close.
        when (type) {
            SetPinType.Enter -> {
                inflater.inflate(R.menu.forgot, menu)
            }
            SetPinType.Disable -> {
                inflater.inflate(R.menu.close_forgot, menu)
            }
            else -> {
                inflater.inflate(R.menu.close, menu)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.forgot -> {
                // After confirmation, the log-out runs on the main thread and is awaited before
                // anything else changes.
                showDialog(requireContext(), getString(R.string.forgot), getString(R.string.forgot_pin_message),
                    getString(R.string.yes), getString(R.string.no), positiveCallback = {
                        GlobalScope.launch(Dispatchers.Main) {
                            try {
                                // A failed log-out returns early, leaving the PIN and screen
                                // untouched; with no current account the safe calls yield null and
                                // the flow continues.
                                Account.currentAccount()?.logOut()?.await()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                return@launch
                            }
                            try {
                                // Clears the PIN, restarts from SplashActivity and finishes this
                                // activity.
                                PrefManager.pinCode = null
                                startActivity(Intent(requireActivity(), SplashActivity::class.java))
                                requireActivity().finish()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    })
            }
            R.id.close -> {
                navController?.popBackStack()
            }
        }
        // Reports every item as handled, including ids not matched above.
        return true
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard that onViewCreated opened.
        Utils.hideKeyboard(requireContext())
    }

    override fun onDestroyView() {
        // Undoes the portrait lock set in onViewCreated.
        if (requireActivity() is CalendarActivity) {
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
        }
        super.onDestroyView()
    }

    companion object {
        /**
         * Storing the mode in arguments lets it be read again in onCreate when the fragment is
         * recreated.
         */
        fun newInstance(type: SetPinType): SetPinFragment {
            return SetPinFragment().apply {
                arguments = bundleOf(PIN_TYPE to type)
            }
        }

        const val PIN_TYPE = "screen_type"
    }
}
