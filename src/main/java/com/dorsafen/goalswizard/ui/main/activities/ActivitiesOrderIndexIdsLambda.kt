/*
 * Turns each element into the text of its task id.
 */
package com.dorsafen.goalswizard.ui.main.activities

import com.dorsafen.goalswizard.wizard.database.models.Task

internal object ActivitiesOrderIndexIdsLambda : (Any) -> CharSequence {
    /**
     * Values that are not a Task yield an empty string instead of throwing.
     */
    override operator fun invoke(it: Any): CharSequence = when (it) {
        is Task -> it.objectId.toString()
        else    -> ""
    }
}
