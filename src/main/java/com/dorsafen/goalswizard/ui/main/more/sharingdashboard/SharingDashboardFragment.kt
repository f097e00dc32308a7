/*
 * Shows the sharing dashboard, a searchable list of collaborators and shared records, with an
 * options menu for going back, picking display options and adding a contact. The view model owns
 * the state. Search text is posted into it, and its data set and display-option LiveData flow
 * back, into a local list that the adapter renders and into the options dialog. Adapter callbacks
 * for adding a shared record, closing a collaborator, changing the share type and deleting a
 * collaborator are passed to the view model. Assigning is confirmed in a dialog first.
 */
package com.dorsafen.goalswizard.ui.main.more.sharingdashboard

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.datamodels.MenuItem
import com.dorsafen.goalswizard.init
import com.dorsafen.goalswizard.dialogs.DisplayOptionsDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.utils.ThemeUtils
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.database.models.Collaborator
import com.dorsafen.goalswizard.wizard.database.models.ShareObject
import com.dorsafen.goalswizard.wizard.database.models.ShareOption

class SharingDashboardFragment : BaseFragment(true) {

    private var sharingDashboardAdapter: SharingDashboardAdapter? = null
    var sharingDashboardViewModel: SharingDashboardViewModel? = null
    /**
     * Created once with the fragment and shown again each time the display options item is chosen;
     * its items come from the view model.
     */
    private val displayOptionsDialogFragment = DisplayOptionsDialogFragment.newInstance()
    /**
     * The adapter is given this same list instance, and the data set observer refills it in place.
     * Replacing the list with a new object would leave the adapter showing stale rows.
     */
    private val dataSource = mutableListOf<Pair<Int, Any>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Scoped to this fragment, so the view model lives through configuration changes but not
        // through removal of the fragment.
        sharingDashboardViewModel = ViewModelProvider(this).get(SharingDashboardViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTitle(R.string.sharing_dashboard)
        return inflater.inflate(R.layout.fragment_sharing_dashboard, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A chosen option is passed to the view model's menu manager, and then the dialog closes.
        displayOptionsDialogFragment.setOnClickListener {
            sharingDashboardViewModel?.menuManager?.itemClick(it)
            displayOptionsDialogFragment.dismiss()
        }
        requireView().findViewById<SearchView>(R.id.sharing_dashboard_search_view).init()
        // Both submitting and every text change post the text, so filtering follows typing.
        // Returning false leaves the search view's default handling in place.
        requireView().findViewById<SearchView>(R.id.sharing_dashboard_search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                sharingDashboardViewModel?.searchKeyWordLiveData?.postValue(query)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                sharingDashboardViewModel?.searchKeyWordLiveData?.postValue(newText)
                return false
            }
        })
        // A null data set is ignored and the previous rows stay. The adapter is created further
        // down, but LiveData only delivers once the view lifecycle starts, so it exists by then.
        sharingDashboardViewModel?.dataSetLiveData?.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                dataSource.clear()
                dataSource.addAll(it)
                sharingDashboardAdapter?.notifyDataSetChanged()
            }
        })

        sharingDashboardViewModel?.displayOptionsLiveData?.observe(viewLifecycleOwner, Observer {
            displayOptionsDialogFragment.menuItemsLiveData.value = it
        })

        // Callbacks from rows: adding a record opens the add screen, and the other actions are
        // passed to the view model.
        sharingDashboardAdapter = SharingDashboardAdapter(dataSource, requireActivity(), object : SharingDashboardClickListener {
            override fun onAddSharedRecord(collaborator: Collaborator?) {
                openAddSharedFragment(collaborator)
            }

            override fun closeCollaborator(collaborator: Collaborator) {
                sharingDashboardViewModel?.editCloseCollaboratorList(collaborator)
            }

            override fun shareObjectTypeDidChange(model: IShareObject, collaborator: Collaborator) {
                // Only Assign asks for confirmation, and only OK calls assign, while Cancel does
                // nothing. Every other share type is applied at once.
                if (collaborator.shareType == ShareOption.Assign) {
                    val alertDialog = AlertDialog.Builder(
                        ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom)
                    )
                        .setTitle(getString(R.string.assign))
                        .setMessage(getString(R.string.after_you_assign_warning, ShareObject.localizedModelType(
                                model.modelType(), requireContext()), collaborator.email))
                        .setNegativeButton(getString(R.string.cancel)) { _, _ ->

                        }
                        .setPositiveButton(getString(R.string.ok)) { _, _ ->
                            sharingDashboardViewModel?.assign(model, collaborator)
                        }
                        .create()
                    alertDialog.show()

                } else {
                    sharingDashboardViewModel?.shareObjectWithCollaborator(model, collaborator)
                }
            }

            override fun deleteCollaborator(collaborator: Collaborator?) {
                sharingDashboardViewModel?.deleteCollaborator(collaborator)
            }
        })
        requireView().findViewById<RecyclerView>(R.id.rv_sharing_dashboard).adapter = sharingDashboardAdapter

        // In dark mode the list is tinted with the app background colour. In light mode the
        // layout's own background stays.
        if (ThemeUtils.isDarkMode(requireContext())){
            requireView().findViewById<RecyclerView>(R.id.rv_sharing_dashboard).backgroundTintList = ContextCompat.getColorStateList(requireContext(),R.color.pw_background_color)
        }
    }

    fun openAddSharedFragment(collaborator: Collaborator?) {
        // A null collaborator puts a null email under the key, so the add screen receives no
        // email.
        val addSharedBundle = bundleOf("collaborator_email" to collaborator?.email)
        navigateToFragment(
            R.id.dashboard_fragment,
            R.id.sharingDashboardFragment_to_addSharedFragment,
            addSharedBundle
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.sharing_dashboard, menu)
    }


    /**
     * Back pops the navigation stack, display options opens the dialog, and plus goes to the
     * contact screen.
     */
    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                navController?.popBackStack()
            }
            R.id.display_options -> {
                displayOptionsDialogFragment.show(requireActivity().supportFragmentManager, "DisplayOptionsDialogFragment")
            }
            R.id.plus -> {
                navController?.navigate(R.id.shareDashboardFragment_to_contactFragment)
            }
        }
        // True is returned for every item, including unmatched ones, so no other handler receives
        // the selection.
        return true
    }
}
