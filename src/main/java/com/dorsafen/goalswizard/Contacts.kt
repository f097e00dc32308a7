package com.dorsafen.goalswizard

import android.content.ContentResolver
import android.provider.ContactsContract.CommonDataKinds.Email
import com.dorsafen.goalswizard.wizard.database.models.Collaborator
import com.dorsafen.goalswizard.wizard.database.models.SWFriend

/**
 * The device's contacts that have an e-mail address, one entry per address: the display name's
 * first word as first name, the rest as second name. Rows without an address are skipped.
 */
private fun ContentResolver.readEmailContacts(): List<Triple<String, String, String>> {
    val result = mutableListOf<Triple<String, String, String>>()
    query(Email.CONTENT_URI, arrayOf(Email.DISPLAY_NAME_PRIMARY, Email.ADDRESS), null, null,
        Email.DISPLAY_NAME_PRIMARY)?.use { cursor ->
        while (cursor.moveToNext()) {
            val email = cursor.getString(1)
            if (email.isNullOrBlank()) continue
            val name = (cursor.getString(0) ?: "").trim()
            val first = name.substringBefore(' ')
            val second = if (name.contains(' ')) name.substringAfter(' ').trim() else ""
            result.add(Triple(first, second, email.trim()))
        }
    }
    return result
}

/** The contacts that can be invited as collaborators; none is pending yet (empty status). */
fun ContentResolver.getContacts(): MutableList<Collaborator> =
    readEmailContacts().map { (first, second, email) ->
        Collaborator(email = email, status = "", firstName = first, secondName = second)
    }.toMutableList()

/** The contacts that can be invited as friends for the gift; none is pending yet (empty status). */
fun getFriendContacts(contentResolver: ContentResolver): MutableList<SWFriend> =
    contentResolver.readEmailContacts().map { (first, second, email) ->
        SWFriend(firstName = first, lastName = second, email = email)
    }.toMutableList()
