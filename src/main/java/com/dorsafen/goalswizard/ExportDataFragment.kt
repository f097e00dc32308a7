package com.dorsafen.goalswizard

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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.adapters.ExportDataOptionsAdapter
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.viewmodels.ExportDataViewModel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ExportDataFragment : BaseFragment(true) {

    private lateinit var exportDataViewModel: ExportDataViewModel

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
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_export_data, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        exportDataViewModel = ViewModelProvider(this).get(ExportDataViewModel::class.java)

        val exportOptionsRecycler = requireView().findViewById<RecyclerView>(R.id.export_options_rv)

        exportOptionsRecycler.adapter = ExportDataOptionsAdapter(requireContext(), exportDataViewModel.dataSet)

        // The chosen format is read back from the label text, so the label and the view model's
        // export field must always be changed together. Any label that isn't exactly the localized
        // PDF string switches to PDF.
        requireView().findViewById<ConstraintLayout>(R.id.export_format_type).setOnClickListener {
            val formatTextView = requireView().findViewById<TextView>(R.id.export_format_tv)

            // Compares against the current locale's string. A label set in another locale would
            // not match and would fall to the PDF branch.
            if(formatTextView.text.toString() == resources.getString(R.string.pdf)) {
                requireView().findViewById<TextView>(R.id.export_format_tv).text =
                    resources.getString(R.string.excel)
                exportDataViewModel.export = exportDataViewModel.EXPORT_EXCEL
            } else {
                requireView().findViewById<TextView>(R.id.export_format_tv).text =
                    resources.getString(R.string.pdf)
                exportDataViewModel.export = exportDataViewModel.EXPORT_PDF
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_export, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            R.id.back -> {
                getNavController()?.popBackStack()
            }
            R.id.export -> {
                export()
            }
        }
        // Every item is reported as handled, including ids not listed here.
        return true
    }

    private fun export() {

        // Wrapping the context applies the custom dialog style without changing the fragment's
        // theme.
        val alertDialog = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AlertDialogCustom
            )
        )
            .setTitle(getString(R.string.confirm_export))
            .setMessage(getString(R.string.your_data_will_be_emailed_to_email, exportDataViewModel.email))
            .setNegativeButton(getString(R.string.cancel)) { dialog, id ->
                // User cancelled the dialog
            }
            .setPositiveButton(getString(R.string.confirm)) { dialog, id ->
                GlobalScope.launch(Dispatchers.Main) {
                    // Runs on the main thread. The completion dialog only follows once export()
                    // has returned.
                    exportDataViewModel.export()
                    showCompleteDialog()
                }
            }.create()

        alertDialog.show()
    }

    private fun showCompleteDialog() {
        // The fragment may have been detached while the export ran. Without this check,
        // requireContext() would throw IllegalStateException.
        if(context == null) {
            return
        }
        val alertDialog = AlertDialog.Builder(
            ContextThemeWrapper(
                requireContext(),
                R.style.AlertDialogCustom
            )
        )
            .setTitle(getString(R.string.data_export))
            .setMessage(getString(R.string.data_export_message))
            .setPositiveButton(getString(R.string.ok)) { dialog, id ->
            }.create()

        alertDialog.show()
    }

    override fun getScreenEventName(): String {
        return "Export_Data"
    }
}
