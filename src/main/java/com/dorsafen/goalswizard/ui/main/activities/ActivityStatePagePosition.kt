/*
 * Names the three stats page positions, week, month and year, passed 0 to 2.
 */
package com.dorsafen.goalswizard.ui.main.activities

enum class ActivityStatePagePosition (value: Int){
   Week(0),
   Month(1),
   Year(2)
}
