/*
 * Lists two picture actions, taking or choosing, as enum constants.
 */
package com.dorsafen.goalswizard.ui.main

enum class RequiredPicturePermissionType {
    TakePicture, ChoosePicture
}
