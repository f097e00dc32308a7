/*
 * Shows a dialog listing menu items, with an optional header title and an optional bottom text
 * button. The caller sets the item listener, headerTitle, showBottomView and the bottom listener
 * before the view is created, because onViewCreated reads each of them once. Item lists posted to
 * menuItemsLiveData then feed the adapter while the view lives.
 */
package com.dorsafen.goalswizard.dialogs

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.adapters.DisplayOptionsAdapter
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.widgets.RV

class DisplayOptionsDialogFragment : BaseDialogFragment() {

    companion object {
        const val TAG = "DisplayOptionsDialogFragment"

        @JvmStatic
        fun newInstance(): DisplayOptionsDialogFragment {
            return DisplayOptionsDialogFragment()
        }
    }

    /**
     * Both lateinit listeners must be assigned before onViewCreated reads them, or the access
     * throws; the bottom one is read only when showBottomView was called.
     */
    private lateinit var listener: (MenuItem) -> Unit
    private lateinit var listenerBottomView: () -> Unit

    val menuItemsLiveData = MutableLiveData<List<MenuItem>>()
    var headerTitle: CharSequence = ""

    fun setOnClickListener(listener: (MenuItem) -> Unit) {
        this.listener = listener
    }

    fun setBottomViewOnClickListener(listener: () -> Unit) {
        listenerBottomView = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentLayout(R.layout.fragment_display_options_dialog)
        super.showCancelButton(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An empty title leaves the layout's own header text in place.
        if (headerTitle.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_header_title).text = headerTitle
        }

        val adapter = DisplayOptionsAdapter(requireContext())
        requireView().findViewById<RV>(R.id.rv_display_options).adapter = adapter
        adapter.setOnClickListener(listener)
        // Observing with the view's lifecycle stops updates once the view is destroyed, and a list
        // posted before the view existed is still delivered when observation starts.
        menuItemsLiveData.observe(viewLifecycleOwner, {
            adapter.setDataSet(it)
        })

        if (showBottom) {
            requireView().findViewById<TextView>(R.id.bottom_tv).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.bottom_tv).setOnClickListener { listenerBottomView() }
        }
    }

    private var showBottom: Boolean = false
    fun showBottomView() {
        showBottom = true
    }


}
