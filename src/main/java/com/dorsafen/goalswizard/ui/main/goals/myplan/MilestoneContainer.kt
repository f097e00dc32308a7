package com.dorsafen.goalswizard.ui.main.goals.myplan

import com.dorsafen.goalswizard.wizard.database.models.Goal

/**
 * A milestone row of the goal plan, as handed to a milestone click.
 */
data class MilestoneContainer(val milestone: Goal)
