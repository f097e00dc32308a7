/*
 * Sends a tap on the list footer to the adapter's footer callback.
 */
package com.dorsafen.goalswizard.ui.main.today

import android.view.View

class FooterClickListener(private val holder: TaskAdapter.FooterViewHolder) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.taskAdapter.footerClickListener.invoke()
    }
}
