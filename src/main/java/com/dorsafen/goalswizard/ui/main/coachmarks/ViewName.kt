/*
 * Enumerates named on-screen elements as plain constants with no fields or methods; ordinals
 * follow declaration order, so inserting or reordering entries shifts the ordinals of later ones.
 */
package com.dorsafen.goalswizard.ui.main.coachmarks

enum class ViewName {
    /**
     * Entries sharing a prefix are kept together in one block; this first entry has ordinal 0.
     */
    TF_MORNING_ROUTINE,
    TF_RV_ITEM,
    TF_RV_ITEM_BURGER,
    TF_MENU_ITEM_SETTINGS,
    TF_MENU_ITEM_SORTED,
    TF_RV_ITEM_TRACK_PROGRESS_1,
    ACF_ADD_ACTIVITY,
    ACF_RV_ITEM_BURGER,
    ACF_RV_ITEM_1,
    ACF_RV_ITEM_2,
    ACF_MENU_ITEM_SORTED,
    ACF_MENU_ITEM_STATS,
    DRF_MENU_ITEM_SORTED,
    DRF_RV_ITEM,
    DF_RV_BURGER,
    JDF_MENU_ITEM_CHECK_YOURSELF,
    JLF_MENU_ITEM_ADD,
    JLF_RV_ITEM_PLUS,
    JLF_RV_ITEM_ARROW,
    JLF_RV_ITEM,
    MDCF_RV_ITEM,
    MMF_SLIDE_POSITION,
    MTF_RV_ITEM_PLUS,
    MTF_SELECT_ADD_CATEGORIES,
    GF_RV_ITEM_BURGER,
    GF_MENU_ITEM_STATS,
    GF_MENU_ITEM_DISPLAY_OPTIONS,
    GF_RV_ITEM,
    GPF_BURGER,
    GPF_MENU_ITEM_STATS,
    GPF_RV_ITEM_BURGER,
    GPF_RV_ITEM_CHECK_COMPLETE,
    GDF_FIRST_ITEM_PLUS,
    GDF_SECOND_ITEM_PLUS,
    HF_MENU_ITEM_STATS,
    /**
     * Last of 36 entries, so its ordinal is 35.
     */
    TH_SLIDER_THUMB
}
