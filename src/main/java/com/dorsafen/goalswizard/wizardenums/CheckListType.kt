/*
 * Declares four fixed constants, CHECKLIST, ANY, ALL and NONE, with no other state.
 */
package com.dorsafen.goalswizard.wizardenums

enum class CheckListType {
    CHECKLIST, ANY, ALL, NONE
}
