/*
 * Shows the user's collaborators from ContactsViewModel and sends invitations, either to an
 * address typed in the search field or again to a listed collaborator. The flow starts in
 * onCreate, which fetches both view models and builds the progress dialog. Next, onViewCreated
 * sets the views from the current READ_CONTACTS permission, links the adapter to the shared
 * dataSource list, observes the view model's LiveData and forwards each edit of the search field
 * to search. The permission button goes through requestContactsPermission and the system prompt to
 * onRequestPermissionsResult, which records a State that an observer turns into view visibility.
 * Each invitation goes through inviteDialog and then sendInvite, and a later false on
 * progressDialog closes the dialog and leaves the screen.
 */
package com.dorsafen.goalswizard.ui.main.shareobject

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.ProgressBarDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.wizard.database.models.Collaborator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ContactFragment : BaseFragment(false) {

    private lateinit var shareViewModel: ShareViewModel
    private lateinit var contactsViewModel: ContactsViewModel

    /**
     * ContactsAdapter is built over this same list instance, so the dataSource observer clears and
     * refills it in place and then notifies, instead of handing the adapter a new list.
     */
    private val dataSource: MutableList<Collaborator> = mutableListOf()

    /**
     * Created once per fragment instance and reused each time progressDialog becomes true.
     */
    private lateinit var progressBarDialog: ProgressBarDialogFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected below are not called.
        setHasOptionsMenu(true)

        // ViewModelProvider(this) scopes both view models to this fragment, so they outlive a
        // recreated view but are not shared with the activity or with other fragments.
        shareViewModel = ViewModelProvider(this).get(ShareViewModel::class.java)
        contactsViewModel = ViewModelProvider(this).get(ContactsViewModel::class.java)

        progressBarDialog = ProgressBarDialogFragment.newInstance()
        // The user cannot close the dialog with back or an outside tap, so only a false from
        // progressDialog removes it.
        progressBarDialog.isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.contacts)
        return inflater.inflate(R.layout.fragment_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The views are shown or hidden by hand here because no observer on state exists yet. The
        // state is still recorded so the observer in requestContactsPermission starts from it.
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_CONTACTS
            ) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            contactsViewModel.setState(ContactsViewModel.State.ContactsPermissionNotGranted)
            requireView().findViewById<RecyclerView>(R.id.add_new_contact_rv).visibility =
                View.GONE
            requireView().findViewById<Button>(R.id.find_new_contact_btn).visibility =
                View.VISIBLE
        } else {
            contactsViewModel.setState(ContactsViewModel.State.ContactsPermissionGranted)
            requireView().findViewById<Button>(R.id.find_new_contact_btn).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.add_new_contact_rv).visibility =
                View.VISIBLE
        }

        // Empty text is ignored. A non-empty address opens the confirmation with newContact true,
        // and sendInvite then calls invite() with no arguments, so the address reaches the view
        // model only through the search calls made by the text watcher.
        requireView().findViewById<ImageView>(R.id.add_new_contact_iv).setOnClickListener {
            if (requireView().findViewById<EditText>(R.id.add_new_contact_et).text.toString().length > 0) {
                inviteDialog(null, requireView().findViewById<EditText>(R.id.add_new_contact_et).text.toString(),true)
            }
        }

        val adapter = ContactsAdapter(dataSource, shareAdapterClickListener)
        requireView().findViewById<RecyclerView>(R.id.add_new_contact_rv).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.add_new_contact_rv).layoutManager =
            LinearLayoutManager(requireContext())

        // Every observer here is tied to viewLifecycleOwner, so it stops when the view is
        // destroyed and is added again when the view is recreated. Null values are skipped.
        contactsViewModel.dataSource.observe(viewLifecycleOwner, Observer {
            it?.let {
                dataSource.clear()
                dataSource.addAll(it)
                adapter.notifyDataSetChanged()
            }
        })

        // true shows the dialog at once with showNow. false dismisses it and pops the back stack,
        // so every false value also leaves this screen.
        contactsViewModel.progressDialog.observe(viewLifecycleOwner, Observer {
            it?.let {
                if (it) {
                    progressBarDialog.showNow(childFragmentManager, "ProgressBarDialogFragment")
                } else {
                    // An answer that comes at once posts false over the true not yet delivered:
                    // then no dialog was shown.
                    if (progressBarDialog.isAdded) progressBarDialog.dismiss()
                    navController?.popBackStack()
                }
            }
        })
        contactsViewModel.toast.observe(viewLifecycleOwner, Observer {
            it?.let {
                Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
            }
        })
        // Turns taps on the invite icon on or off while the click listener stays attached.
        contactsViewModel.showInviteFriendButton.observe(viewLifecycleOwner, Observer {
            it?.let {
                requireView().findViewById<ImageView>(R.id.add_new_contact_iv).isClickable = it
            }
        })

        requireView().findViewById<EditText>(R.id.add_new_contact_et).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Sends the whole current text on every change, including the empty string
                    // after the field is cleared.
                    contactsViewModel.search(s.toString())
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        requireView().findViewById<Button>(R.id.find_new_contact_btn).setOnClickListener {
            requestContactsPermission()
        }
    }

    /**
     * If the permission is missing, the system prompt is shown and its answer arrives in
     * onRequestPermissionsResult under PERMISSIONS_REQUEST_READ_CONTACTS. Either branch records
     * the matching State first.
     */
    private fun requestContactsPermission() {
        when {
            ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_CONTACTS
            ) !=
                    PackageManager.PERMISSION_GRANTED -> {
                contactsViewModel.setState(ContactsViewModel.State.ContactsPermissionNotGranted)
                requestPermissions(
                    arrayOf(
                        Manifest.permission.READ_CONTACTS
                    ), PERMISSIONS_REQUEST_READ_CONTACTS
                )
            }
            else -> {
                contactsViewModel.setState(ContactsViewModel.State.ContactsPermissionGranted)
            }
        }

        // LiveData delivers its current value on registration, so the State just set updates the
        // views at once, and later values from onRequestPermissionsResult update them again. State
        // values other than these two change nothing.
        contactsViewModel.state.observe(viewLifecycleOwner, Observer {
            it?.let {
                when (it) {
                    ContactsViewModel.State.ContactsPermissionGranted -> {
                        requireView().findViewById<Button>(R.id.find_new_contact_btn).visibility =
                            View.GONE
                        requireView().findViewById<RecyclerView>(R.id.add_new_contact_rv).visibility =
                            View.VISIBLE
                    }
                    ContactsViewModel.State.ContactsPermissionNotGranted -> {
                        requireView().findViewById<RecyclerView>(R.id.add_new_contact_rv).visibility =
                            View.GONE
                        requireView().findViewById<Button>(R.id.find_new_contact_btn).visibility =
                            View.VISIBLE
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Passed to ContactsAdapter. A resend asks for the same confirmation using the collaborator's
     * email, or an empty string when the email is null. onChangeCollaborator has no effect in this
     * fragment.
     */
    private val shareAdapterClickListener = object : ShareAdapter.OnItemClickListener {
        override fun onReSendClick(collaborator: Collaborator) {
            inviteDialog(collaborator, collaborator.email ?: "",false)
        }

        override fun onChangeCollaborator(collaborator: List<Collaborator>, position: Int) {

        }
    }

    /**
     * newContact selects which invite call sendInvite makes. The two callers pass either null with
     * true (typed address) or a collaborator with false (resend).
     */
    private fun inviteDialog(collaborator: Collaborator?, email: String, newContact: Boolean) {
        // The email is placed in the format placeholder of the invite_dialog_massage string
        // resource.
        val message = String.format(getString(R.string.invite_dialog_massage), email)
        // Back and outside taps do not close this dialog, and the invitation is sent only when the
        // positive button is pressed.
        AlertDialog.Builder(
            ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom)
        ).setMessage(message)
            .setPositiveButton(getString(R.string.ok)) { _, _ ->
                sendInvite(collaborator, newContact)
            }
            .setCancelable(false)
            .show()
    }

    private fun sendInvite(collaborator: Collaborator?, newContact: Boolean) {
        // Runs on the main dispatcher, so the view lookup and the view model calls happen on the
        // UI thread.
        GlobalScope.launch(Dispatchers.Main) {
            if (newContact) {
                requireView().findViewById<EditText>(R.id.add_new_contact_et)?.clearFocus()
                contactsViewModel.invite()
            } else {
                // collaborator is not null here, because the only caller that passes false is
                // onReSendClick, and it always supplies a collaborator.
                contactsViewModel.invite(collaborator!!)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    /**
     * Reports every item as handled, including ids other than back.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> navController?.popBackStack()
        }
        return true
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Request codes other than PERMISSIONS_REQUEST_READ_CONTACTS are ignored.
        when (requestCode) {
            PERMISSIONS_REQUEST_READ_CONTACTS -> {
                // An empty grantResults array, as when the request is interrupted, counts as a
                // denial.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    contactsViewModel.setState(ContactsViewModel.State.ContactsPermissionGranted)
                } else {
                    // After a denial, a false rationale flag means the system will not prompt
                    // again, so the toast sends the user to the settings instead.
                    permissions.forEach {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                                requireActivity(),
                                it
                            )
                        ) {
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.activate_permission_from_settings),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    // The state observer then shows the find button again and hides the list.
                    contactsViewModel.setState(ContactsViewModel.State.ContactsPermissionNotGranted)
                }
                return
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = ContactFragment()

        /**
         * This request code ties requestPermissions in requestContactsPermission to the branch in
         * onRequestPermissionsResult.
         */
        private const val PERMISSIONS_REQUEST_READ_CONTACTS = 101
    }
}
