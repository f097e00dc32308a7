package com.dorsafen.goalswizard.ui.main.today

import androidx.recyclerview.widget.RecyclerView

/**
 * What the details callback gets when a section of the today list is expanded: the section's
 * subtitle and the header's holder.
 */
class DetailsSectionClick(val subTitle: String?, val viewHolder: RecyclerView.ViewHolder)
