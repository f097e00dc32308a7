/*
 * A list entry model that keeps priority and status as strings and derives numeric sort keys and a
 * PriorityType from them. The companion formats an item as a bullet line, either as HTML or as
 * plain text. checkReminder looks at which properties changed and then adds or removes the item's
 * reminder through Reminder, so it has to run after the edits it should react to.
 */
package com.dorsafen.goalswizard.wizard.database.models

import android.content.Context
import android.graphics.Color
import com.dorsafen.goalswizard.extensions.toDisplayTimeString
import com.dorsafen.goalswizard.wizard.JsonIgnore
import com.dorsafen.goalswizard.wizard.toStringFormat
import com.dorsafen.goalswizard.wizard.toTime
import java.util.Date

data class SWListItem(
        var listId: Long = 0,
        var name: String = "",
        var reminderDate: Date? = null,
        var reminderTime: String? = null,
        var note: String = "",
        var status: String = LIST_ITEM_STATE_NONE,
        var priority: String = "",
        var userId: Long = 0)
    : DataModel() {
    @JsonIgnore
    var visible: Boolean = false

    @JsonIgnore
    var color: String = ""

    @JsonIgnore
    var styleColor: Color? = null

    /**
     * Set once at construction from the constructor's status, so later changes to status do not
     * update it; "none" sorts as 0 and any other status as 1.
     */
    @JsonIgnore
    var sortedStatus: Int = if (status == LIST_ITEM_STATE_NONE) 0 else 1

    // "Must do" ranks the same as "Highest"
    @JsonIgnore
    var sortedPriority: Int = when (priority) {
        "Normal" -> 1
        "High" -> 2
        "Highest" -> 3
        "Must do" -> 3
        else -> {
            // An empty or unknown priority string ranks lowest, below "Normal" (1).
            0
        }
    }

    var priorityLevel: PriorityType?
        get() {
            return when (priority) {
                "Normal" -> PriorityType.Normal
                "High" -> PriorityType.High
                "Highest" -> PriorityType.Highest
                "Must do" -> PriorityType.Highest
                else -> {
                    // An empty or unrecognised priority reads back as null.
                    null
                }
            }
        }
        set(priorityType) {
            // "Must do" reads as Highest but writes back as "Highest", so that string does not
            // survive a get-then-set round trip; null or any other value writes "".
            this.priority = when (priorityType) {
                PriorityType.Normal -> "Normal"
                PriorityType.High -> "High"
                PriorityType.Highest -> "Highest"
                else -> {
                    ""
                }
            }
        }

    @JsonIgnore
    var positionInList: Int = 0

    companion object : DataModel.CompanionController<SWListItem>(SWListItem::class) {
        /**
         * Only this exact string makes checkReminder drop the reminder on a status change.
         */
        const val LIST_ITEM_STATE_COMPLETED = "Completed"
        const val LIST_ITEM_STATE_NONE = "none"

        fun textOfListItem(item: SWListItem, isHTML: Boolean): String {
            // Example, plain text, name "Milk", note "2L", no reminder: "• Milk\n   2L". With a
            // date but a null time, the line ends in a trailing space.
            var text = "\u2022 ${item.name}"
            if (isHTML) {
                if (item.note.isNotEmpty()) {
                    // In HTML the note goes on a new line after <br>, indented by an en space, and
                    // the reminder goes in a grey label.
                    text += "<br>&ensp;" + item.note
                }
                if (item.reminderDate != null) {
                    text += "<label style='color:#959595;font-family:Avenir;'><br>${item.reminderDate?.toStringFormat("MMM d, yyyy")} ${item.reminderTime
                            ?: ""}</label>"
                }
            } else {
                if (item.note.isNotEmpty()) {
                    text += "\n   " + item.note
                }
                if (item.reminderDate != null) {
                    text += "\n${item.reminderDate?.toStringFormat("MMM d, yyyy")} ${item.reminderTime
                            ?: ""}"
                }
            }
            return text
        }
    }

    fun getTime(context: Context): String {
        // Needs a non-null reminderDate or the !! throws. It uses a zero-padded day ("MMM dd"),
        // unlike the "MMM d" format in textOfListItem.
        return "${Date(reminderDate!!.time).toStringFormat("MMM dd, yyyy")} ${reminderTime?.toTime()?.toDisplayTimeString(context) ?: ""}"
    }

    fun checkReminder() {
        try {
            val modified = getModifiedProperties()
            // Does nothing unless the date, the time or the status appears among the modified
            // properties.
            if (modified.has("reminderDate") || modified.has("reminderTime") || modified.has("status")) {
                // Without both a date and a non-empty time, no reminder can be scheduled, so any
                // existing one is removed.
                if (reminderDate == null || reminderTime == null || reminderTime!!.isEmpty()) {
                    Reminder.removeFromListItem(this)
                } else {
                    if (modified.has("status")) {
                        // A status change to Completed removes the reminder, and any other status
                        // schedules it again.
                        when (status) {
                            LIST_ITEM_STATE_COMPLETED -> Reminder.removeFromListItem(this)
                            else -> Reminder.addReminderListItem(this)
                        }
                    } else {
                        Reminder.addReminderListItem(this)
                    }
                }
            }
        }catch (e:Exception){
            // Failures are only printed, so the caller never learns that reminder syncing failed.
            e.printStackTrace()
        }
    }
}
