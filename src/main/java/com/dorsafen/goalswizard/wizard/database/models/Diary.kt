/*
 * Holds one journal entry: subject, body, date, time and tag ids, plus mood-meter or life-chart
 * data, images and share records that @JsonIgnore keeps out of JSON. The companion builds a
 * printable plain or HTML text of an entry and picks meter, chart or body content by subject. The
 * sharing overrides all work from shareObjects: myRelation finds the record whose email matches
 * the current account, and each role check compares that record's type string.
 */
package com.dorsafen.goalswizard.wizard.database.models

import android.graphics.Bitmap

import com.dorsafen.goalswizard.ui.main.more.sharingdashboard.addsharedrecord.SharePagerType
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.JsonIgnore
import com.dorsafen.goalswizard.wizard.database.emotionsmeter.EmotionsMeter
import com.dorsafen.goalswizard.wizard.database.newlifechart.NewLifeChart
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.toDate
import com.dorsafen.goalswizard.wizard.toStringFormat

data class Diary(
    var messageSubject: String? = null,
    var messageBody: String ? = null,
    var messageDate: String? = null,
    var messageTime: String? = null,
    var tagIds: MutableList<Long> = mutableListOf()
): DataModel(), IShareObject {

    companion object : CompanionController<Diary>(Diary::class) {

        /**
         * Builds the subject, a blank line, the content, a blank line, then the date as MMM d,
         * yyyy and the time; HTML mode uses styled labels and <br><br> in place of newlines. Plain
         * example: subject "Trip" and body "Fun" give "Trip\n\nFun\n\n" followed by the date and
         * time.
         */
        fun textOfDiary(diary: Diary, isHTML : Boolean) : String {
            var text : String = ""
            if (isHTML)
                text = "<label style='font-family:Avenir-Medium;'>${diary.messageSubject}</label><br><br>"
            else
                text = "${diary.messageSubject}\n\n"

            // A "My Mood" entry prints the meter lines, then the body after a blank line if there
            // is one. "My Life Chart" prints only the chart lines, so its body is left out. Any
            // other subject prints the body, or nothing when it is null.
            text += if (diary.messageSubject == "My Mood")
                 textOfMeterJournal(diary, isHTML) + if (!diary.messageBody.isNullOrEmpty())  { "${if (!isHTML) "\n\n" else "<br><br>"}${diary.messageBody}"} else ""
            else if (diary.messageSubject == "My Life Chart") textOfChartJournal(diary, isHTML)
            else
                diary.messageBody ?: ""

            text += if (isHTML)
                "<label style='color:#959595;font-family:Avenir;'><br><br>${diary.messageDate?.toDate()?.toStringFormat("MMM d, yyyy")} ${diary.messageTime ?: ""}</label>"
            else   "\n\n${diary.messageDate?.toDate()?.toStringFormat("MMM d, yyyy")} ${diary.messageTime ?: ""}"
            return text
        }

        /**
         * Puts a separator only before the second and later lines, so an absent meter or an empty
         * list yields "". Each line shows the entry's second value, its first value drawn by
         * progressString, and its third value.
         */
        private fun textOfMeterJournal(diary: Diary, isHTML : Boolean) : String {
            val list = diary.emotionsMeter?.getEmotionsMeterAllValueListForPrinting()
            var str = ""
            list?.forEachIndexed() { index, value ->
                str += if (index > 0) if (isHTML) "<br>" else "\n" else ""
                str += "${value.second} ${progressString(value.first)} ${value.third}"
            }
            return str
        }

        /**
         * Joins lines the same way as the meter text, each line being the entry's second value
         * followed by its first.
         */
        private fun textOfChartJournal(diary: Diary, isHTML : Boolean) : String {
            val list = diary.newLifeChart?.getLifeChartAllValueListForPrinting()
            var str = ""
            list?.forEachIndexed { index, value ->
                str += if (index > 0) if (isHTML) "<br>" else "\n" else ""
                str += "${value.second} ${value.first}"
            }
            return str
        }

        // 11-step scale with "#" at the given value and "-" elsewhere
        private fun progressString(value: Int) : String {
            var str = ""
            (0..10).forEach { str += if (it == value) "#" else "-" }
            return str
        }
    }

    @JsonIgnore var emotionsMeter: EmotionsMeter? = null
    @JsonIgnore var newLifeChart: NewLifeChart? = null
    @JsonIgnore
    var tagsDisplayValue: String? = null


    @JsonIgnore
    var image: MutableList<Bitmap> = mutableListOf()
    @JsonIgnore
    var imageFile: MutableList<File> = mutableListOf()

    @JsonIgnore var shareObjects: MutableList<ShareObject> = mutableListOf()

    override fun modelID() : Long = objectId
    override fun sharedObjects() : List<ShareObject> = shareObjects
    override fun shareName() : String = messageSubject?: ""
    override fun myRelation() : ShareObject? {
        // Throws if currentAccount returns null, because of the !!.
        val currentEmail = Account.currentAccount()!!.email
        return shareObjects.firstOrNull { it.email == currentEmail }
    }
    override fun assignerRelation() : ShareObject? {
        return shareObjects.firstOrNull { (it.type == "Assigner" || it.type == "AssignerShare" || it.type == "AssignerCollaborate") }
    }
    override fun sharePagerType() : SharePagerType = SharePagerType.Diary
    /**
     * With no share records the entry is not owned; a relation type of "Owner" or an empty type
     * counts as owner.
     */
    override fun isOwner() : Boolean {
        if (shareObjects.isEmpty()) return false
        else if (myRelation()?.type == "Owner") return true
        else if (myRelation()?.type == "") return true
        return false
    }
    override fun isCollaborator() : Boolean =  shareObjects.isNotEmpty() &&  (myRelation()?.type == "Collaborate" || myRelation()?.type == "AssignerCollaborate")
    override fun isReadOnly() : Boolean =  shareObjects.isNotEmpty() &&  (myRelation()?.type == "Share" || myRelation()?.type == "AssignerShare")
    override fun isAssigner() : Boolean = shareObjects.isNotEmpty() && myRelation()?.type == "Assigner"
    /**
     * True when the user is not the owner, or owns the entry while some record has the "Assigner"
     * type.
     */
    override fun isSharedWithMe() : Boolean {
        if (shareObjects.isEmpty()) return false
        else if (!isOwner()) return  true
        else if (isOwner() && assignerRelation() != null) return true  // Assigner
        return false
    }
    /**
     * True when the user owns the entry with no assigner record, or the user's own record has one
     * of the three Assigner types.
     */
    override fun isSharedByMe() : Boolean {
        if (shareObjects.isEmpty()) return false
        if ((isOwner() && assignerRelation() == null) || myRelation()?.type == "Assigner" ||  myRelation()?.type == "AssignerShare" || myRelation()?.type == "AssignerCollaborate")
            return  true
        return false
    }
    override fun modelType(): String = File.MODEL_TYPE_JOURNAL
}
