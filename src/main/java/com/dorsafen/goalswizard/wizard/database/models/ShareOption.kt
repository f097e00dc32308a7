/*
 * Enumerates the sharing choices: share, collaborate, assign, or none.
 */
package com.dorsafen.goalswizard.wizard.database.models

enum class ShareOption {
    Share, Collaborate, Assign, None
}
