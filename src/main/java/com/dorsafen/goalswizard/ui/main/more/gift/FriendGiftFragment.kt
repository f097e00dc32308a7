/*
 * Lets the user invite friends to the app by email and claim a discount once other people have
 * invited them. The view model holds the friend list, toast messages and the contacts-permission
 * state. This fragment observes all three and redraws from them. Typing in the edit text filters
 * the list through search, and shows the send button only for a valid email address. Sending a new
 * invite or resending an old one passes it to the view model first, then opens an email composer
 * with the gift message. Permission checks and results only update the view model state, and the
 * state observer then shows or hides the find-contact button.
 */
package com.dorsafen.goalswizard.ui.main.more.gift

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.GooglePlayAccountDialogFragment
import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.sendEmail
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.wizard.database.models.SWFriend
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Implements the dialog callback so that the account dialog can hand its entered email back
 * through onEmailEntered.
 */
class FriendGiftFragment : BaseFragment(true), GooglePlayAccountDialogFragment.Callback {

    companion object {
        /**
         * Request code for the contacts-permission request; onRequestPermissionsResult matches on
         * it.
         */
        private const val PERMISSIONS_REQUEST_READ_CONTACTS = 101
    }

    /**
     * A resend from a list row passes the existing friend with newContact false, so the email
     * comes from that friend rather than from the edit text.
     */
    private val friendAdapterClickListener = object : FriendsAdapter.OnItemClickListener {
        override fun onReSendClick(friend: SWFriend) {
            sendInvite(friend, false)
        }
    }
    /**
     * Shared by reference with the adapter; the list observer refills it in place instead of
     * reassigning it, so the adapter always reads current data.
     */
    private val dataSource = mutableListOf<SWFriend>()

    private lateinit var friendGiftViewModel: FriendsGiftViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needed for the framework to call onCreateOptionsMenu and add the back item.
        setHasOptionsMenu(true)
        // Scoped to this fragment, so the same view model outlives the fragment's view and keeps
        // its state across view recreation.
        friendGiftViewModel = ViewModelProvider(this).get(FriendsGiftViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.gift_a_friend_get_a_gift)
        return inflater.inflate(R.layout.fragment_friend_gift, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.tv_gift_details)
            .setText(R.string.gift_a_friend_details)


        val discountClaimedButton = requireView().findViewById<Button>(R.id.btn_claim_discount)
        // The claim button shows only when at least one person has invited this user: a count of 0
        // hides it, and 1 or more shows it. The count is read once, when the view is created.
        discountClaimedButton.visibility = when {
            PrefManager.friendsInvitedMeCount > 0 -> View.VISIBLE
            else -> View.GONE
        }

        requireView().findViewById<Button>(R.id.btn_claim_discount).setOnClickListener {
            // The dialog reports the chosen account email through onEmailEntered, which claims the
            // discount.
            GooglePlayAccountDialogFragment().apply {
                callback = this@FriendGiftFragment
                show(this@FriendGiftFragment.requireActivity().supportFragmentManager, "AccountDialogFragment")
            }
        }

        // The first permission check seeds the view model state and also sets the button's
        // visibility directly. After that, the state observer keeps the two in step.
        val permissionResult = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.READ_CONTACTS
        )
        if (permissionResult != PackageManager.PERMISSION_GRANTED) {
            friendGiftViewModel.setState(FriendsGiftViewModel.State.ContactsPermissionNotGranted)
            requireView().findViewById<Button>(R.id.find_new_contact_btn).visibility =
                View.VISIBLE
        } else {
            friendGiftViewModel.setState(FriendsGiftViewModel.State.ContactsPermissionGranted)
            requireView().findViewById<Button>(R.id.find_new_contact_btn).visibility =
                View.GONE
        }
        // Null states are ignored, and any state other than the two permission states leaves the
        // button as it is.
        friendGiftViewModel.state.observe(viewLifecycleOwner, Observer {
            when (it) {
                null -> return@Observer
                FriendsGiftViewModel.State.ContactsPermissionGranted -> {
                    requireView().findViewById<Button>(R.id.find_new_contact_btn).visibility =
                        View.GONE
                }
                FriendsGiftViewModel.State.ContactsPermissionNotGranted -> {
                    requireView().findViewById<Button>(R.id.find_new_contact_btn).visibility =
                        View.VISIBLE
                }
                else -> {
                }
            }
        })

        // A new adapter is built for each view, over the same dataSource list kept by the
        // fragment.
        val friendsAdapter = FriendsAdapter(dataSource, friendAdapterClickListener)
        requireView().findViewById<RecyclerView>(R.id.add_new_contact_rv).adapter = friendsAdapter
        requireView().findViewById<RecyclerView>(R.id.add_new_contact_rv).layoutManager =
            LinearLayoutManager(requireContext())


        // Null emissions are skipped. Otherwise the whole list is replaced and fully redrawn.
        friendGiftViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                dataSource.clear()
                dataSource.addAll(it)
                friendsAdapter.notifyDataSetChanged()
            }
        })

        friendGiftViewModel.toast.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
            }
        })

        // Sends an invite to the address typed in the edit text; the button is visible only while
        // that text matches the email pattern.
        requireView().findViewById<Button>(R.id.btnAction).setOnClickListener {
            sendInvite(null, true)
        }

        requireView().findViewById<EditText>(R.id.add_new_contact_et)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    requireView().findViewById<Button>(R.id.btnAction).visibility =
                        if (Patterns.EMAIL_ADDRESS.matcher(s.toString()).matches())
                            View.VISIBLE
                        else
                            View.GONE
                    friendGiftViewModel.search(s.toString())
                }
            })

        requireView().findViewById<Button>(R.id.find_new_contact_btn).setOnClickListener {
            requestContactsPermission()
        }
    }

    /**
     * Runs the view model's discount claim in a coroutine on the main dispatcher.
     */
    override fun onEmailEntered(email: String) {
        GlobalScope.launch(Dispatchers.Main) {
            friendGiftViewModel.claimDiscount(email)
        }
    }

    /**
     * For a new contact the address comes from the edit text; for a resend it comes from the given
     * friend, which must be non-null in that case. The email composer opens only after invite
     * returns.
     */
    private fun sendInvite(friend: SWFriend?, newContact: Boolean) {
        GlobalScope.launch(Dispatchers.Main) {
            val email: String =
                if (newContact) {
                    val addNewContactEt = requireView().findViewById<EditText>(R.id.add_new_contact_et)
                    addNewContactEt?.clearFocus()

                    val friendEmail: String = requireView().findViewById<EditText>(R.id.add_new_contact_et).text.toString()
                    friendGiftViewModel.invite(friendEmail)
                    friendEmail
                } else {
                    // An empty string stands in when the friend has no email.
                    val friendEmail: String = friend?.email ?: ""
                    friendGiftViewModel.invite(friend!!)
                    friendEmail
                }
            // The coroutine may resume after the fragment is detached, and requireContext in
            // sendGiftEmail would throw then, so the composer opens only while it is added.
            if (isAdded) sendGiftEmail(email)
        }
    }

    /**
     * Fills the subject and body from string resources, formatting the premium app name and the
     * app and upgrade URLs into the body in argument order.
     */
    private fun sendGiftEmail(email: String) {
        val premiumAppName = ApplicationUtil.getString().appNamePremium()
        val appUrl = ApplicationUtil.getString().appUrl()
        val appUrlUpgrade = ApplicationUtil.getString().appUrlUpgrade()
        sendEmail(
            requireContext(),
            email,
            getString(R.string.my_gift_to_you),
            getString(
                R.string.gift_email_body,
                ApplicationUtil.getString().appNamePremium(),
                appUrl,
                premiumAppName,
                appUrlUpgrade
            )
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back, menu)
    }

    /**
     * Every item is reported as handled; only the back item pops the navigation stack.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.back) {
            navController?.popBackStack()
        }
        return true
    }

    /**
     * If the permission is missing, the state is marked not granted and the system dialog is
     * shown. Its answer arrives in onRequestPermissionsResult. If it is already granted, the state
     * change hides the find-contact button through the observer.
     */
    private fun requestContactsPermission() {
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_CONTACTS
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            friendGiftViewModel.setState(FriendsGiftViewModel.State.ContactsPermissionNotGranted)
            requestPermissions(
                arrayOf(Manifest.permission.READ_CONTACTS),
                PERMISSIONS_REQUEST_READ_CONTACTS
            )
        } else {
            friendGiftViewModel.setState(FriendsGiftViewModel.State.ContactsPermissionGranted)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            PERMISSIONS_REQUEST_READ_CONTACTS -> {
                // Only READ_CONTACTS is requested, so only the first result is checked; an empty
                // result, as from a cancelled request, counts as denied.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    friendGiftViewModel.setState(FriendsGiftViewModel.State.ContactsPermissionGranted)
                } else {
                    for (permission in permissions) {
                        val rationale =
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                requireActivity(),
                                permission
                            )
                        // Permanently denied: the user has to enable it from the system settings
                        if (!rationale) {
                            // One toast is shown for each denied permission that no longer shows a
                            // rationale.
                            Toast.makeText(
                                requireContext(),
                                getString(R.string.activate_permission_from_settings),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    // Keeps the find-contact button visible so the user can try again.
                    friendGiftViewModel.setState(FriendsGiftViewModel.State.ContactsPermissionNotGranted)
                }
            }
        }
    }
}
