/*
 * Module-internal enum of four values: NORMAL, BOLD, ITALIC and BOLD_ITALIC.
 */
package com.dorsafen.goalswizard.ui.main.coachmarks.utility

internal enum class TypeFace {

    NORMAL,
    BOLD,
    ITALIC,
    BOLD_ITALIC
}
