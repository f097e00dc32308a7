/*
 * Declares five plain states with no fields or methods.
 */
package com.dorsafen.goalswizard.ui.main.utils

enum class ChipItemState {
    Default,
    PictureDone,
    Done,
    Picture,
    Hold
}
