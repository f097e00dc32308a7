/*
 * Lists the selection modes a menu item can use: none, single or multiple.
 */
package com.dorsafen.goalswizard.datamodels

enum class MenuItemSelectionType {
    None, Single, Multi
}
