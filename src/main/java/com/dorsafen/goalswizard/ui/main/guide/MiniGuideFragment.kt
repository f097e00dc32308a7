/*
 * Shows a list of mini guides for one guide type, which comes from the fragment arguments and
 * defaults to Goals when there are none. onCreate reads that type. onViewCreated asks the
 * activity-scoped view model for the matching guides and fills the adapter. Tapping a guide opens
 * WebActivity with the guide's title and link. A close menu item pops the navigation back stack.
 */
package com.dorsafen.goalswizard.ui.main.guide

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.web.WebActivity

class MiniGuideFragment : BaseFragment(true) {

    /**
     * Scoped to the host activity, so fragments of that activity share one instance.
     */
    private val miniGuideViewModel: MiniGuideViewModel by activityViewModels()

    /**
     * Replaced in onCreate only when arguments exist, and it must be set before onViewCreated
     * reads it.
     */
    private var guideType = MiniGuideType.Goals

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the close item never appears.
        setHasOptionsMenu(true)
        arguments?.let {
            // The cast throws if arguments exist but GUIDE_TYPE is missing or holds a value of
            // another type.
            guideType = it.get(GUIDE_TYPE) as MiniGuideType
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        setTitle(getString(R.string.mini_guides))
        return inflater.inflate(R.layout.fragment_mini_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.guides_header_tv).apply {
            // The header is shown only for All and hidden for every single-category list.
            visibility = if (guideType == MiniGuideType.All) View.VISIBLE else View.GONE
        }
        val guidesAdapter = MiniGuidesAdapter()
        requireView().findViewById<RecyclerView>(R.id.guides_rv).adapter = guidesAdapter
        val data = miniGuideViewModel.initializeData(guideType)
        guidesAdapter.setData(data)
        guidesAdapter.setOnGuideSelectedListener { miniGuide ->
            val intent =
                Intent(requireActivity(), WebActivity::class.java).apply {
                    this.putExtra("title", miniGuide.title)
                    this.putExtra("url", miniGuide.link)
                }
            startActivity(intent)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.close, menu)
    }

    /**
     * Returns true for every item, so any selection, not only close, is treated as handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.close) {
            getNavController()?.popBackStack()
        }
        return true
    }

    override fun getScreenEventName() = "Mini_Guide"


    companion object {
        /**
         * Bundle key under which callers must put a MiniGuideType.
         */
        const val GUIDE_TYPE = "GUIDE_TYPE"
    }
}
