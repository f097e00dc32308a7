/*
 * Groups named menu items into an ordinary list and an advanced list.
 */
package com.dorsafen.goalswizard.wizard.database.models

data class More(var name: String,
                var items:List<MoreItem>,
                var advanceItems:List<MoreItem>)
