/*
 * Record type of a pager page, sent to the select-all and deselect-all callbacks.
 */
package com.dorsafen.goalswizard.ui.main.more.sharingdashboard.addsharedrecord

enum class SharePagerType {
    Goal,
    Activity,
    Diary,
    Note,
    List
}
