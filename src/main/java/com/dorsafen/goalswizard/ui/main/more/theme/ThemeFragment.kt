package com.dorsafen.goalswizard.ui.main.more.theme

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.wizard.database.models.ThemeData

class ThemeFragment : BaseFragment(isExpandedAppBar = true), OnThemeItemClickListener {

    private var themeAdapter: ThemeAdapter? = null
    private val themeViewModel: ThemeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.theme)
        return inflater.inflate(R.layout.theme_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rv = view.findViewById<RecyclerView>(R.id.fragment_theme_rv)
        themeAdapter = ThemeAdapter()
        // Themes are set before the adapter is attached, because setThemeData does not notify.
        themeAdapter?.setThemeData(themeViewModel.allThemes, this)
        rv.adapter = themeAdapter

        // LiveData delivers its current value on observe, which places the initial check mark.
        themeViewModel.themesLiveData.observe(viewLifecycleOwner) {
            themeAdapter?.setSelectedTheme(it)
        }

        requireView().findViewById<SwitchCompat>(R.id.automatic_mode_switch).setOnClickListener(null)

        // Restoring the stored state does not fire the click listener, so only user taps reach
        // setIsAutoThemeMode.
        requireView().findViewById<SwitchCompat>(R.id.automatic_mode_switch).isChecked = themeViewModel.isAutoTheme

        requireView().findViewById<SwitchCompat>(R.id.automatic_mode_switch).setOnClickListener {
            // By the time the click listener runs, isChecked already holds the toggled value.
            if (themeViewModel.setIsAutoThemeMode(requireView().findViewById<SwitchCompat>(R.id.automatic_mode_switch).isChecked)) {
                colorThemeDidChange()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.back) {
            getNavController()?.popBackStack()
        }
        // Consumes every menu item, not only back.
        return true
    }

    override fun themeItemClicked(theme: ThemeData) {
        if (themeViewModel.setSelectedTheme(theme)) {
            colorThemeDidChange()
        }
    }

    private fun colorThemeDidChange() {
        // Recreating the activity applies the new theme; this view and its adapter are rebuilt.
        requireActivity().recreate()
    }

    override fun getScreenEventName() = "Theme"
}
