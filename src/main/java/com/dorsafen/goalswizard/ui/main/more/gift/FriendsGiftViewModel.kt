/*
 * Merges the stored friends with device contacts when contacts permission is granted, and
 * publishes the result through dataSetLiveData. Each change to the friends and each call to
 * setState rebuilds the list. When permission is granted, contacts are read on a background
 * coroutine, and a generation counter throws away results from builds that a newer one has
 * replaced. The class also sends invites and discount claims, and reports failures through the
 * toast LiveData.
 */
package com.dorsafen.goalswizard.ui.main.more.gift

import android.app.Application
import android.os.Handler
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.getFriendContacts
import com.dorsafen.goalswizard.wizard.database.models.SWFriend

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FriendsGiftViewModel(val app: Application) : AndroidViewModel(app) {
    enum class State {
        ContactsPermissionGranted,
        ContactsPermissionNotGranted
    }

    val state = MutableLiveData<State>()
    private val dataSet = ArrayList<SWFriend>()
    /**
     * Each build that has friends increments this counter, and a background merge publishes only
     * if its own number is still the latest.
     */
    private var buildGeneration = 0
    val toast = MutableLiveData<String>()

    private val friendsLiveData: LiveData<List<SWFriend>> = SWFriend.getLive()
    val dataSetLiveData = MediatorLiveData<List<SWFriend>>()

    init {
        // The emitted value is ignored, because buildData reads friendsLiveData.value directly.
        dataSetLiveData.addSource(friendsLiveData) {
            buildData()
        }
    }

    fun setState(state: State) {
        // This sets the value synchronously, so setState must be called on the main thread.
        this.state.value = state
        buildData()
    }

    private fun buildData() {
        // Nothing is built before the first friends emission, but a state set earlier still takes
        // effect once friends arrive.
        val friends = friendsLiveData.value ?: return
        val generation = ++buildGeneration

        // dataSet is refilled in place, and it is the same list object that is handed to
        // dataSetLiveData.
        dataSet.clear()
        dataSet.addAll(friends)

        if (this.state.value == State.ContactsPermissionGranted) {
            // Append device contacts that are not already in the friends list
            GlobalScope.launch {
                val contentResolver = app.contentResolver
                val list = getFriendContacts(contentResolver)
                // For each friend, only the first contact with the same email is removed.
                for (i in friends) {
                    val c = list.find {
                        it.email == i.email
                    }
                    if (null != c) {
                        list.remove(c)
                    }
                }
                // Posting to the main looper means the generation check and the change to dataSet
                // happen on the same thread as other builds. For example, a result from generation
                // 3 is dropped once buildGeneration has reached 4.
                Handler(Looper.getMainLooper()).post {
                    if (generation == buildGeneration) {
                        dataSet.addAll(list)
                        dataSetLiveData.value = dataSet
                    }
                }
            }
        } else {
            dataSetLiveData.postValue(dataSet)
        }
    }

    suspend fun invite(friend: SWFriend) {
        invite(friend.email)
    }

    fun search(text: String?) {
        // This matches a case-sensitive substring against email over the full dataSet and
        // publishes a new list, leaving dataSet unchanged.
        dataSetLiveData.postValue(dataSet.filter {
            it.email.contains(text!!)
        })
    }

    suspend fun invite(email: String) {
        val success = SWFriend.invite(email).await()
        if (success) {
            if (null == friendsLiveData.value?.find {
                        it.email == email
                    }) {
                SWFriend(email = email, status = "Pending").save()
            }
        } else {
            // Because toast.value is set directly, the caller must resume on the main thread.
            toast.value = app.getString(R.string.error_message_title_network_unavailable)
        }
    }

    suspend fun claimDiscount(email: String) {
        val ok = SWFriend.claimDiscount(email).await()
        toast.value = if (ok) app.getString(R.string.claim_was_sent)
        else app.getString(R.string.error_message_title_network_unavailable)
    }
}
