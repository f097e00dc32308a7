/*
 * Key/value model naming a two-ended scale by its key; known keys map to a label pair and a fixed
 * order.
 */
package com.dorsafen.goalswizard.wizard.database.models

data class Chart(
    var key: String,
    var value: String
) : DataModel() {

    companion object : CompanionController<Chart>(Chart::class)

    /**
     * Returns the low end first and the high end second, e.g. "happyOrSad" gives Depressed then
     * Happy; unknown keys get two empty strings.
     */
    fun getLabels(): Pair<String, String> {
        return when (key) {
            "happyOrSad" -> Pair("Depressed", "Happy")
            "focusedOrConfused" -> Pair("Confused", "Focused")
            "inspiredOrDicouraged" -> Pair("Discouraged", "Motivated")
            "relaxedOrStressed" -> Pair("Stressed", "Relaxed")
            "energeticOrExhausted" -> Pair("Exhausted", "Energetic")
            "progressOrStuck" -> Pair("Stuck", "Making Progress")
            else -> Pair("", "")
        }
    }

    /**
     * The six known keys rank 1 to 6; any other key gets 7, so it sorts after all of them.
     */
    fun sortIndex(): Int {
        return when (key) {
            "happyOrSad" -> 1
            "focusedOrConfused" -> 2
            "inspiredOrDicouraged" -> 3
            "relaxedOrStressed" -> 4
            "energeticOrExhausted" -> 5
            "progressOrStuck" -> 6
            else -> 7
        }
    }
}
