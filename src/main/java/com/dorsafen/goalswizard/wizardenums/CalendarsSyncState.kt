/*
 * Two constants: one that pairs import with export, and one with import alone.
 */
package com.dorsafen.goalswizard.wizardenums

enum class CalendarsSyncState {
    ImportExport,
    Import
}
