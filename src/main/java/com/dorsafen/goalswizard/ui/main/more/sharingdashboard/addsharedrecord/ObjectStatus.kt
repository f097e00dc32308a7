/*
 * Sharing mode attached to each record in the pager lists.
 */
package com.dorsafen.goalswizard.ui.main.more.sharingdashboard.addsharedrecord

enum class ObjectStatus {
    Share,
    Collaborate,
    Assign,
    UnShare;

    companion object {
        /**
         * Case-sensitive substring check: a type containing "Share" gives Share, and anything else
         * gives Collaborate.
         */
        fun statusWithType(type: String): ObjectStatus {
            return if (type.contains("Share")) {
                Share
            } else {
                Collaborate
            }
        }
    }
}
