/*
 * Holds one user's ratings on six paired emotion scales for a date, and maps each scale to a fixed
 * position from 0 to 5. Readers get a scale as a Triple of its stored value, its negative-pole
 * label and its positive-pole label, either one at a time by position or as ordered lists. The
 * setter writes by the same position. Every member uses the same order, so index i in any list
 * matches position i, and a new scale must be added to all of them together.
 */
package com.dorsafen.goalswizard.wizard.database.emotionsmeter

import com.dorsafen.goalswizard.wizard.JsonIgnore
import com.dorsafen.goalswizard.wizard.database.models.DataModel

data class EmotionsMeter(
    var userId: Long = 0,
    var happyOrSad:Int = 0,
    var focusedOrConfused:Int = 0,
    var inspiredOrDiscouraged:Int = 0,
    var relaxedOrStressed:Int = 0,
    var energeticOrExhausted:Int = 0,
    var progressOrStuck:Int = 0,
    var date: String = "",
) : DataModel() {

        /**
         * This is the number of scales, matching positions 0 to 5. Because it is declared in the
         * body, it is left out of the generated equals, hashCode and copy.
         */
        @JsonIgnore
        val count = 6

        /**
         * For example, position 3 yields (relaxedOrStressed, "Stressed", "Relaxed"). Any position
         * outside 0 to 5 falls through to (0, "", "").
         */
        fun getEmotionsMeterValue(position:Int): Triple<Int,String,String>{
                when(position){
                    0->{
                        return Triple(happyOrSad,"Depressed","Happy")
                    }
                    1->{
                        return Triple(focusedOrConfused,"Confused","Focused")
                    }
                    2->{
                        return Triple(inspiredOrDiscouraged,"Discouraged","Motivated")
                    }
                    3->{
                        return Triple(relaxedOrStressed,"Stressed","Relaxed")
                    }
                    4->{
                        return Triple(energeticOrExhausted,"Exhausted","Energetic")
                    }
                    5->{
                        return Triple(progressOrStuck,"Stuck","Making Progress")
                    }
                }
            return Triple(0,"","")
        }

        /**
         * Builds a new list on each call, so adding to or removing from it leaves this object's
         * fields unchanged.
         */
        fun getEmotionsMeterAllValueList(): MutableList<Triple<Int, String, String>> {
        val list = mutableListOf<Triple<Int,String,String>>()
                list.add(Triple(happyOrSad,"Depressed","Happy"))
                list.add(Triple(focusedOrConfused,"Confused","Focused"))
                list.add(Triple(inspiredOrDiscouraged,"Discouraged","Motivated"))
                list.add(Triple(relaxedOrStressed,"Stressed","Relaxed"))
                list.add(Triple(energeticOrExhausted,"Exhausted","Energetic"))
                list.add(Triple(progressOrStuck,"Stuck","Making Progress"))
        return list
    }

    /**
     * Each negative label is right-padded with spaces to eleven characters, the length of
     * "Discouraged". This keeps the positive labels in one column when printed in a fixed-width
     * font.
     */
    fun getEmotionsMeterAllValueListForPrinting(): MutableList<Triple<Int, String, String>> {
        val list = mutableListOf<Triple<Int,String,String>>()
        list.add(Triple(happyOrSad,"Depressed  ","Happy"))
        list.add(Triple(focusedOrConfused,"Confused   ","Focused"))
        list.add(Triple(inspiredOrDiscouraged,"Discouraged","Motivated"))
        list.add(Triple(relaxedOrStressed,"Stressed   ","Relaxed"))
        list.add(Triple(energeticOrExhausted,"Exhausted  ","Energetic"))
        list.add(Triple(progressOrStuck,"Stuck      ","Making Progress"))
        return list
    }

        /**
         * Returns only the scales at positions 0 to 2.
         */
        fun getEmotionsMeterHalfValueList(): MutableList<Triple<Int, String, String>> {
            val list = mutableListOf<Triple<Int,String,String>>()
            list.add(Triple(happyOrSad,"Depressed","Happy"))
            list.add(Triple(focusedOrConfused,"Confused","Focused"))
            list.add(Triple(inspiredOrDiscouraged,"Discouraged","Motivated"))
            return list
        }

        /**
         * Positions outside 0 to 5 are ignored. The value is stored without a range check.
         */
        fun setEmotionsMeterList(position:Int,value:Int){
            when(position){
                0->{
                    happyOrSad = value
                }
                1->{
                    focusedOrConfused = value
                }
                2->{
                    inspiredOrDiscouraged = value
                }
                3->{
                    relaxedOrStressed = value
                }
                4->{
                    energeticOrExhausted = value
                }
                5->{
                    progressOrStuck = value
                }
            }
        }

    companion object : CompanionController<EmotionsMeter>(EmotionsMeter::class) {

        @JsonIgnore
        const val DEFAULT_VALUE = 5
    }

}
