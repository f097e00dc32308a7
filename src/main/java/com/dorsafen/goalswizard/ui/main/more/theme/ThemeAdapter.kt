/*
 * Shows the available themes as a list, tinting each row with its theme's colour, using dark or
 * light text and background, and putting a check mark on the selected theme. The owning screen
 * passes in the list and a click listener once through setThemeData, then pushes the current
 * choice through setSelectedTheme, which redraws every row. A row click sends that row's ThemeData
 * back to the listener; this class never changes the selection itself.
 */
package com.dorsafen.goalswizard.ui.main.more.theme

import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.wizard.database.models.ThemeData

class ThemeAdapter() : RecyclerView.Adapter<ThemeAdapter.ThemeHolder>() {

    private var listener: OnThemeItemClickListener? = null
    /**
     * Rows are compared with this by name only, so every row sharing the selected theme's name
     * gets the check mark.
     */
    private var selectedThemeData: ThemeData? = null
    private var themeList: List<ThemeData>? = null

    fun setSelectedTheme(theme: ThemeData) {
        selectedThemeData = theme
        notifyDataSetChanged()
    }

    /**
     * Does not notify the adapter, so it must run before the adapter is attached, as the fragment
     * does, or be followed by a refresh.
     */
    fun setThemeData(themeList: List<ThemeData>, listener: OnThemeItemClickListener) {
        this.themeList = themeList
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_theme, parent, false)
        return ThemeHolder(view)

    }

    /**
     * Zero until setThemeData has run, so an attached adapter shows no rows before then.
     */
    override fun getItemCount(): Int = themeList?.size ?: 0

    /**
     * Each bind sets the text colour, both colour filters, the click listener and the checkbox
     * visibility, because holders are reused and would otherwise keep an earlier row's look.
     */
    override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
        themeList?.getOrNull(position)?.let { e ->
            holder.name.text = e.name

            // SRC_IN keeps the drawable's shape and replaces its colour with the theme colour.
            holder.footerView.background.setColorFilter(
                e.color,
                PorterDuff.Mode.SRC_IN
            )

            if (e.isDark) {
                holder.name.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.rv_item_title_text_color_dark))
                holder.root.background.setColorFilter(
                    ContextCompat.getColor(holder.itemView.context, R.color.rv_item_background_color_dark),
                    PorterDuff.Mode.SRC_IN
                )
            } else {
                holder.name.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.rv_item_title_text_color_light))
                holder.root.background.setColorFilter(
                    ContextCompat.getColor(holder.itemView.context, R.color.rv_item_background_color_light),
                    PorterDuff.Mode.SRC_IN
                )
            }

            holder.itemView.setOnClickListener { listener?.themeItemClicked(e) }

            if (selectedThemeData?.name == e.name) {
                holder.checkbox.visibility = View.VISIBLE
            } else {
                holder.checkbox.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Looks up the row views once per inflated item; a cast throws if the layout lacks one of
     * these IDs.
     */
    class ThemeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root: View = itemView.findViewById(R.id.main_container) as View
        var name: TextView = itemView.findViewById<View>(R.id.tv_title) as TextView
        var footerView: View = itemView.findViewById<View>(R.id.footer_container) as View
        var checkbox: ImageView = itemView.findViewById<View>(R.id.iv_checkbox) as ImageView
    }
}
