/*
 * Feeds a list dialog of language names, where each row is a label with a radio button, and tracks
 * a single selected index. Clicking a row stores its index, reports it to the
 * LanguageItemClickListener and redraws the list, so only that row's radio button stays checked.
 */
package com.dorsafen.goalswizard.ui.main.more.appsettings

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.RadioButton
import android.widget.TextView
import com.dorsafen.goalswizard.R

class LanguageDialogAdapter(
    ctx: Context,
    private val textList: Array<String>,
    private var selectedPosition: Int,
    private var languageItemClickListener: LanguageItemClickListener
) : BaseAdapter() {

    var inflater: LayoutInflater = LayoutInflater.from(ctx)

    override fun getCount(): Int {
        return textList.size
    }

    override fun getItem(position: Int): Any {
        return textList[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports the same id, 0.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
        // A fresh row is inflated on each call; convertView is not reused, and the holder is never
        // attached as a tag.
        val view: View = inflater.inflate(R.layout.item_language_dialog, parent, false)

        val holder = ViewHolder()
        holder.textName = view.findViewById(R.id.setting_dialog_text) as TextView
        holder.settingDialogRadiobutton =
            view.findViewById(R.id.settings_dialog_radiobutton) as RadioButton

        holder.textName!!.text = textList[position]
        holder.settingDialogRadiobutton!!.isChecked = (selectedPosition == position)
        view.setOnClickListener {
            selectedPosition = position
            languageItemClickListener.clickListener(selectedPosition)
            // The redraw clears the radio button on the previously selected row.
            notifyDataSetChanged()
        }
        return view
    }


    class ViewHolder {
        var textName: TextView? = null
        var settingDialogRadiobutton: RadioButton? = null
    }
}
