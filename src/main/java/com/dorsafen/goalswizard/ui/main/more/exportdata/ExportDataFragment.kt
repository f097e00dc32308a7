/*
 * Screen for requesting an export of the user's data. It shows a text containing an export page
 * address, a list of switchable export options, and a row that toggles the format between PDF and
 * Excel. The option list and the format choice live in exportDataViewModel: the adapter edits the
 * view model's dataSet in place, and the format row calls setExport. The export menu item opens a
 * confirmation dialog that shows the view model's email. Confirming runs the view model's export
 * in a coroutine and then shows a completion dialog.
 */
package com.dorsafen.goalswizard.ui.main.more.exportdata

import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ExportDataFragment : BaseFragment(true) {
    /**
     * The viewModels delegate scopes this view model to the fragment, so it outlives view
     * recreation within the fragment.
     */
    private val exportDataViewModel: ExportDataViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.export_data)
        return inflater.inflate(R.layout.fragment_export_data,container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The address shown to the user depends on ApplicationUtil.isGoalsWizard(); it is
        // substituted into the export_ready_details string.
        val url = if (ApplicationUtil.isGoalsWizard()) "https://app.product-one.example/settings/export/" else "https://app.product-two.example/settings/export/"

        requireView().findViewById<TextView>(R.id.export_tv).text = getString(R.string.export_ready_details,url)
        // The adapter receives the view model's own list rather than a copy, so switch changes
        // replace elements that the view model holds.
        requireView().findViewById<RecyclerView>(R.id.export_options_rv).adapter =
            ExportDataOptionsAdapter(exportDataViewModel.dataSet)

        requireView().findViewById<ConstraintLayout>(R.id.export_format_type).setOnClickListener {
            // The current format is read back from the label text and compared with the localized
            // string resources. If the label reads PDF, it flips to Excel and sends
            // "export-excel". Any other text flips it to PDF and sends "export-pdf".
            if(requireView().findViewById<TextView>(R.id.export_format_tv).text.toString() == resources.getString(R.string.pdf)) {
                requireView().findViewById<TextView>(R.id.export_format_tv).text = resources.getString(R.string.excel)
                exportDataViewModel.setExport("export-excel")
            } else {
                requireView().findViewById<TextView>(R.id.export_format_tv).text = resources.getString(R.string.pdf)
                exportDataViewModel.setExport("export-pdf")
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_export, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                getNavController()?.popBackStack()
            }
            R.id.export -> {
                export()
            }
        }
        return true
    }

    private fun export() {
        // ContextThemeWrapper applies the AlertDialogCustom style to this dialog without changing
        // the fragment's own theme.
        val dialog: AlertDialog.Builder = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
        val alertDialog: AlertDialog = dialog.setTitle(getString(R.string.confirm_export))
            .setMessage(getString(R.string.your_data_will_be_emailed_to_email,exportDataViewModel.getEmail()))
            .setNegativeButton(getString(R.string.cancel)) { dialogInterface: DialogInterface, i: Int ->

            }.setPositiveButton(getString(R.string.confirm)) { dialogInterface: DialogInterface, i: Int ->

                GlobalScope.launch(Dispatchers.Main) {
                    // Inside the coroutine, showCompleteDialog runs only after export() returns.
                    // Dispatchers.Main lets both calls touch the UI.
                    exportDataViewModel.export()
                    showCompleteDialog()
                }

            }.create()

        alertDialog.show()
    }

    private fun showCompleteDialog() {
        // The GlobalScope coroutine is not tied to the fragment's lifecycle, so the fragment may
        // be detached when it finishes. In that case requireContext would throw, so the method
        // returns early instead.
        if(context == null) {
            return
        }
        val dialog = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
        val alertDialog: AlertDialog = dialog.setTitle(getString(R.string.data_export))
            .setMessage(getString(R.string.data_export_message))
            .setPositiveButton(getString(R.string.ok)) { dialogInterface: DialogInterface, i: Int ->

            }.create()

        alertDialog.show()
    }

    /**
     * Gives the fixed event name that identifies this screen to BaseFragment.
     */
    override fun getScreenEventName(): String {
        return "Export_Data"
    }
}
