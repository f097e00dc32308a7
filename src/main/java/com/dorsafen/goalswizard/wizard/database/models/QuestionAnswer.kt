/*
 * QuestionAnswer holds one stored answer to a wizard question, identified by a type string and a
 * key string, with an optional date and up to three free-text values. The companion extends
 * DataModel.CompanionController, bound to this class, and also holds the type constants.
 * getQuestion rebuilds the question text on demand by matching the combined "type key" string
 * against fixed pairs, reading most texts from Android string resources and some variants from
 * Wizard.instance.applicationType. ApplicationUtil.appContext must be set before getQuestion is
 * called; hideQuestion is the only field carrying the JsonIgnore annotation.
 */
package com.dorsafen.goalswizard.wizard.database.models

import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.JsonIgnore
import com.dorsafen.goalswizard.wizard.Wizard

/**
 * As a data class, equals, hashCode, copy and toString cover every constructor property,
 * hideQuestion included; because all of them are var, changing one after the object is placed in a
 * hash-based collection changes its hash code.
 */
data class QuestionAnswer(var type: String, var key: String, var date: String? = null, var value: String? = null
                          , var value2: String? = null, var value3: String? = null,
                          @JsonIgnore
                          var hideQuestion: Boolean = false): DataModel() {

    /**
     * Passing QuestionAnswer::class binds the inherited controller to this type, so both its
     * members and the constants below are reachable as QuestionAnswer.<name>.
     */
    companion object: DataModel.CompanionController<QuestionAnswer>(QuestionAnswer::class) {
        /**
         * getQuestion knows keys 10, 20, 30 and 40 for this type.
         */
        const val TYPE_CORE_VALUE = "corevalue"

        /**
         * Keys 10 and 20 are matched; skill below has only key 10.
         */
        const val TYPE_HABIT = "habit"

        const val TYPE_SKILL = "skill"

        const val TYPE_PASSION = "passion"

        /**
         * Dream has the longest fixed run, keys 10 through 70.
         */
        const val TYPE_DREAM = "dream"

        /**
         * Only key 10 is matched, and its text is an inline English literal rather than a
         * resource, so it is not localized; the [date] token in it is returned as is, not
         * substituted here.
         */
        const val TYPE_LIFE_VISION = "lifevision"

        const val TYPE_REFLECTIONS_1 = "reflections_1"

        const val TYPE_REFLECTIONS_2 = "reflections_2"

        const val TYPE_REFLECTIONS_3 = "reflections_3"

        /**
         * Keys 10–50 pick a _gw resource under GoalsWizard and a plain one otherwise; key 60
         * exists only outside GoalsWizard and gives "" under it.
         */
        const val TYPE_REFLECTIONS_4 = "reflections_4"

        /**
         * Same split as reflections 4, except key 60 is the reverse: it has text only under
         * GoalsWizard and gives "" for every other application type.
         */
        const val TYPE_REFLECTIONS_5 = "reflections_5"

        /**
         * Manual types carry their question in the key itself, so getQuestion returns the key
         * unchanged.
         */
        const val TYPE_REFLECTIONS_MANUAL = "reflections_manual"

        const val TYPE_MORNING_THOUGHTS = "morning_thoughts"

        const val TYPE_MORNING_THOUGHTS_MANUAL = "morning_thoughts_manual"

        /**
         * Keys 10–40 switch to a _sw resource under SuccessWizard, keys 50 and 60 have text only
         * under SuccessWizard, and key 70 is the same for every application type.
         */
        const val TYPE_REALITY_CHECK = "reality_check"

        /**
         * Keys 10–40 have SuccessWizard variants; key 50 is shared by all application types.
         */
        const val TYPE_MIDDAY = "midday"

        const val TYPE_MIDDAY_MANUAL = "midday_manual"

    }

    // Question text for this type and key; manual types use the key itself, unknown pairs give "".
    fun getQuestion(): String {
        // The !! runs before the match, so a null context throws NullPointerException even for
        // manual types and unknown pairs that would never read a resource.
        val context = ApplicationUtil.appContext!!

        // Branches compare whole strings, so the key must be exactly "10", "20" and so on; "010"
        // or " 10" falls to else and yields "". Manual branches interpolate the current key, so
        // they always match their type: type "reflections_manual" with key "Why?" builds
        // "reflections_manual Why?", equal to the branch, and returns "Why?". A manual type whose
        // key is "10" also returns "10", since no fixed branch uses a manual type. Wizard.instance
        // is read only inside the branch actually chosen.
        return when ("$type $key") {
            "$TYPE_CORE_VALUE 10" -> context.getString(R.string.core_value_10)
            "$TYPE_CORE_VALUE 20" -> context.getString(R.string.core_value_20)
            "$TYPE_CORE_VALUE 30" -> context.getString(R.string.core_value_30)
            "$TYPE_CORE_VALUE 40" -> context.getString(R.string.core_value_40)

            "$TYPE_HABIT 10" -> context.getString(R.string.habit_10)
            "$TYPE_HABIT 20" -> context.getString(R.string.habit_20)

            "$TYPE_SKILL 10" -> context.getString(R.string.skill_10)

            "$TYPE_PASSION 10" -> context.getString(R.string.passion_10)
            "$TYPE_PASSION 20" -> context.getString(R.string.passion_20)

            "$TYPE_DREAM 10" -> context.getString(R.string.dream_10)
            "$TYPE_DREAM 20" -> context.getString(R.string.dream_20)
            "$TYPE_DREAM 30" -> context.getString(R.string.dream_30)
            "$TYPE_DREAM 40" -> context.getString(R.string.dream_40)
            "$TYPE_DREAM 50" -> context.getString(R.string.dream_50)
            "$TYPE_DREAM 60" -> context.getString(R.string.dream_60)
            "$TYPE_DREAM 70" -> context.getString(R.string.dream_70)

            "$TYPE_LIFE_VISION 10" -> "Close your eyes and imagine your desired life three years from today. Consider all aspects of your life (work, health, relationships, lifestyle, etc.).\\n\\nDescribe all the elements of a perfect day or week. How does the picture of a successful and fulfilling life look like?\\n\\nToday is\u00a0[date]\u00a0and I am so happy and grateful now that ..."

            "$TYPE_REFLECTIONS_1 10" -> context.getString(R.string.reflection_10)
            "$TYPE_REFLECTIONS_1 20" -> context.getString(R.string.reflection_20)
            "$TYPE_REFLECTIONS_1 30" -> context.getString(R.string.reflection_30)
            "$TYPE_REFLECTIONS_1 40" -> context.getString(R.string.reflection_40)
            "$TYPE_REFLECTIONS_1 50" -> context.getString(R.string.reflection_50)
            "$TYPE_REFLECTIONS_1 60" -> context.getString(R.string.reflection_60)

            "$TYPE_REFLECTIONS_2 10" -> context.getString(R.string.reflection_2_10)
            "$TYPE_REFLECTIONS_2 20" -> context.getString(R.string.reflection_2_20)
            "$TYPE_REFLECTIONS_2 30" -> context.getString(R.string.reflection_2_30)
            "$TYPE_REFLECTIONS_2 40" -> context.getString(R.string.reflection_2_40)
            "$TYPE_REFLECTIONS_2 50" -> context.getString(R.string.reflection_2_50)

            "$TYPE_REFLECTIONS_3 10" -> context.getString(R.string.reflection_3_10)
            "$TYPE_REFLECTIONS_3 20" -> context.getString(R.string.reflection_3_20)
            "$TYPE_REFLECTIONS_3 30" -> context.getString(R.string.reflection_3_30)
            "$TYPE_REFLECTIONS_3 40" -> context.getString(R.string.reflection_3_40)
            "$TYPE_REFLECTIONS_3 50" -> context.getString(R.string.reflection_3_50)

            "$TYPE_REFLECTIONS_4 10" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) context.getString(R.string.reflection_4_10_gw) else context.getString(R.string.reflection_4_10)
            "$TYPE_REFLECTIONS_4 20" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) context.getString(R.string.reflection_4_20_gw) else context.getString(R.string.reflection_4_20)
            "$TYPE_REFLECTIONS_4 30" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) context.getString(R.string.reflection_4_30_gw) else context.getString(R.string.reflection_4_30)
            "$TYPE_REFLECTIONS_4 40" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) context.getString(R.string.reflection_4_40_gw) else context.getString(R.string.reflection_4_40)
            "$TYPE_REFLECTIONS_4 50" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) context.getString(R.string.reflection_4_50_gw) else context.getString(R.string.reflection_4_50)
            "$TYPE_REFLECTIONS_4 60" -> if (Wizard.instance.applicationType != Wizard.ApplicationType.GoalsWizard) context.getString(R.string.reflection_4_60) else ""

            "$TYPE_REFLECTIONS_5 10" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) context.getString(R.string.reflection_5_10_gw) else context.getString(R.string.reflection_5_10)
            "$TYPE_REFLECTIONS_5 20" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) context.getString(R.string.reflection_5_20_gw) else context.getString(R.string.reflection_5_20)
            "$TYPE_REFLECTIONS_5 30" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) context.getString(R.string.reflection_5_30_gw) else context.getString(R.string.reflection_5_30)
            "$TYPE_REFLECTIONS_5 40" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) context.getString(R.string.reflection_5_40_gw) else context.getString(R.string.reflection_5_40)
            "$TYPE_REFLECTIONS_5 50" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) context.getString(R.string.reflection_5_50_gw) else context.getString(R.string.reflection_5_50)
            "$TYPE_REFLECTIONS_5 60" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.GoalsWizard) context.getString(R.string.reflection_5_60_gw) else ""

            "$TYPE_REFLECTIONS_MANUAL $key" -> key

            "$TYPE_MORNING_THOUGHTS 10" -> context.getString(R.string.morning_thoughts_10)
            "$TYPE_MORNING_THOUGHTS 20" -> context.getString(R.string.morning_thoughts_20)

            "$TYPE_MORNING_THOUGHTS_MANUAL $key" -> key

            "$TYPE_REALITY_CHECK 10" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.SuccessWizard) context.getString(R.string.reality_check_10_sw) else context.getString(R.string.reality_check_10)
            "$TYPE_REALITY_CHECK 20" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.SuccessWizard) context.getString(R.string.reality_check_20_sw) else context.getString(R.string.reality_check_20)
            "$TYPE_REALITY_CHECK 30" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.SuccessWizard) context.getString(R.string.reality_check_30_sw) else context.getString(R.string.reality_check_30)
            "$TYPE_REALITY_CHECK 40" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.SuccessWizard) context.getString(R.string.reality_check_40_sw) else context.getString(R.string.reality_check_40)
            "$TYPE_REALITY_CHECK 50" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.SuccessWizard) context.getString(R.string.reality_check_50_sw) else ""
            "$TYPE_REALITY_CHECK 60" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.SuccessWizard) context.getString(R.string.reality_check_60_sw) else ""
            "$TYPE_REALITY_CHECK 70" -> context.getString(R.string.reality_check_70)

            "$TYPE_MIDDAY 10" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.SuccessWizard) context.getString(R.string.midday_10_sw) else context.getString(R.string.midday_10)
            "$TYPE_MIDDAY 20" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.SuccessWizard) context.getString(R.string.midday_20_sw) else context.getString(R.string.midday_20)
            "$TYPE_MIDDAY 30" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.SuccessWizard) context.getString(R.string.midday_30_sw) else context.getString(R.string.midday_30)
            "$TYPE_MIDDAY 40" -> if (Wizard.instance.applicationType == Wizard.ApplicationType.SuccessWizard) context.getString(R.string.midday_40_sw) else context.getString(R.string.midday_40)
            "$TYPE_MIDDAY 50" -> context.getString(R.string.midday_50)

            "$TYPE_MIDDAY_MANUAL $key" -> key

            else -> ""
        }
    }
}
