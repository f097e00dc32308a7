/*
 * Guide categories. Only All makes MiniGuideFragment show its guides header.
 */
package com.dorsafen.goalswizard.ui.main.guide

enum class MiniGuideType {
    Goals,
    Activities,
    DailyExecution,
    Journaling,
    All
}
