/*
 * Builds the contact list for sharing and handles sending invitations. Once setState reports that
 * contacts permission is granted, it reads the device contacts and merges them with the known
 * collaborators. It then publishes the result through dataSource, and search narrows that set by
 * email. When a search finds nothing but the text is a valid email, the address is kept so the
 * no-argument invite() can send to it. Each invite toggles progressDialog, awaits
 * Collaborator.invite and reports the outcome through toast.
 */
package com.dorsafen.goalswizard.ui.main.shareobject

import android.app.Application
import android.util.Patterns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.getContacts
import com.dorsafen.goalswizard.wizard.database.models.Collaborator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactsViewModel(val app: Application) : AndroidViewModel(app) {
    val state = MutableLiveData<State>()
    val dataSet: MutableList<Collaborator> = mutableListOf()
    /**
     * Filled asynchronously by init and read only by the private invite, to decide whether a local
     * pending record is saved.
     */
    private lateinit var collaborators: List<Collaborator>
    val dataSource = MutableLiveData<List<Collaborator>>()
    private var inputEmail: String? = null
    val progressDialog = MutableLiveData<Boolean>()
    val toast = MutableLiveData<String>()
    private val searchLabelText = MutableLiveData<String>()
    val showInviteFriendButton = MutableLiveData<Boolean>()

    enum class State {
        ContactsPermissionGranted,
        ContactsPermissionNotGranted
    }

    init {
        GlobalScope.launch(Dispatchers.Main) {
            collaborators = Collaborator.get().await()
        }
    }

    /**
     * Only ContactsPermissionGranted starts loading; the other state is just published.
     */
    fun setState(state: State) {
        this.state.value = state

        if (state == State.ContactsPermissionGranted) {
            GlobalScope.launch {
                val contentResolver = app.contentResolver
                val contacts = contentResolver.getContacts()
                val friendsCollaborators = Collaborator.get().await()

                // Mark contacts already invited as pending and drop the confirmed ones
                friendsCollaborators.forEach { friend ->
                    val existedContact = contacts.firstOrNull { contact ->
                        contact.email == friend.email
                    }

                    existedContact?.let { contact ->
                        when (friend.status) {
                            "Pending" -> contact.status = "Pending"
                            "Confirmed" -> contacts.remove(contact)
                        }
                    }
                }

                // dataSet is appended on the main thread, and that same list instance is what gets
                // posted to observers.
                withContext(Dispatchers.Main) {
                    dataSet.addAll(contacts)
                    dataSource.postValue(dataSet)
                }
            }
        }
    }

    /**
     * Does nothing when the collaborator has no email.
     */
    suspend fun invite(collaborator: Collaborator) {
        collaborator.email?.let { email -> invite(email) }
    }

    /**
     * Uses the address remembered by the last search that found no matches and passed the email
     * check. A search that finds matches sets it back to null, so this then does nothing.
     */
    suspend fun invite() {
        inputEmail?.let { invite(it) }
    }

    fun search(text: String?) {
        val result = dataSet.filter {
            it.email!!.contains(text!!)
        }

        if (result.isEmpty()) {
            val message =
                if (!Patterns.EMAIL_ADDRESS.matcher(text).matches()) "This is not valid email address." else {
                    inputEmail = text
                    showInviteFriendButton.postValue(true)
                    "There are no contacts that match $text, but you can send invitation to this address anyway."
                }

            searchLabelText.value = message
            // An empty list is posted, so observers clear the displayed rows.
            dataSource.postValue(result)
        } else {
            searchLabelText.value = ""
            inputEmail = null
            showInviteFriendButton.postValue(false)
            dataSource.postValue(result)
        }
    }

    /**
     * toast is set with setValue, so callers must run this on the main thread. progressDialog uses
     * postValue and can be set from any thread.
     */
    private suspend fun invite(email: String) {
        progressDialog.postValue(true)

        val success = Collaborator.invite(email).await()

        progressDialog.postValue(false)
        toast.value =
            if (success) {
                // A local "Pending" record is saved only when the address is not among the
                // collaborators loaded in init.
                if(collaborators.none { it.email == email }) Collaborator(email, "Pending").save()
                app.getString(R.string.toast_re_invite_success)
            } else app.getString(R.string.error_message_title_network_unavailable)
    }
}
