/*
 * Shows question-and-answer items in a RecyclerView and writes what the user types straight back
 * into those items. setDataSet replaces the list and refreshes it. getItemViewType picks a
 * two-answer layout for one item, identified by its type and key, and a one-answer layout for all
 * others, and onCreateViewHolder and onBindViewHolder follow that choice. Each holder swaps its
 * TextWatcher on every bind, so edits reach only the item currently shown. The first row is also
 * registered as a coach-mark target, and getMenuForPosition tells the swipe menu helper which menu
 * a row gets, based on its type.
 */
package com.dorsafen.goalswizard.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkModel
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewPosition
import com.dorsafen.goalswizard.ui.main.keyboardbulletnumber.KeyboardBulletNumber
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.utils.Utils
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

class QuestionAnswerAdapter (private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecyclerViewSwipeMenu.Callback {

    /**
     * This stays null until setDataSet is called, and every method that reads it treats null as an
     * empty list.
     */
    private var dataSet: List<QuestionAnswer>? = null
    /**
     * These ids are returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder, so the two values must stay distinct.
     */
    private var viewTypeDefault = 0
    private val viewTypeReflection = 1

    /**
     * The list reference is stored as given, so the watchers change the caller's QuestionAnswer
     * objects in place. notifyDataSetChanged then rebinds every row.
     */
    fun setDataSet(dataSet: List<QuestionAnswer>){
        this.dataSet = dataSet
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        var viewHolder: RecyclerView.ViewHolder
        // Any view type other than viewTypeDefault gets the reflection layout and holder, and
        // onBindViewHolder relies on this when it casts.
        if(viewType == viewTypeDefault) {
            val view = inflater.inflate(R.layout.list_item_question_answer, parent, false)
            viewHolder = QuestionAnswerViewHolder(view)
        } else {
            val view = inflater.inflate(R.layout.list_item_question_answer_reflection, parent, false)
            viewHolder = QuestionAnswerReflectionViewHolder(view)
        }
        return viewHolder
    }

    override fun getItemCount(): Int = dataSet?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        if(dataSet != null) {
            // getOrNull makes an out-of-range position fall back to the default type instead of
            // throwing.
            return dataSet?.getOrNull(position)?.let {
                val type = "${it.type} ${it.key}" //type followed by key, e.g. reflections_1 10
                // A reflections_1 item with key 9 produces "reflections_1 9" and gets the default
                // layout. Only the exact match gets the two-answer layout.
                if("reflections_1 10" == type) viewTypeReflection else viewTypeDefault
            } ?: viewTypeDefault
        }
        return viewTypeDefault
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        dataSet?.getOrNull(position)?.let {
            // On every bind of position 0, that row is handed to CoachMarkController as the target
            // of the swipe-left hint on the DailyReflectionsFragment page.
            if(position == 0){
                CoachMarkController.coachMarkViewList(
                    CoachMarkModel(
                        holder.itemView,
                        context.getString(R.string.swipe_left_to_hide_question),
                        ViewPosition.getViewPosition(ViewPosition.ViewName.DRF_RV_ITEM.name),
                        Page.PageNames.DailyReflectionsFragment
                    )
                )
            }
            // The branch follows the holder's own view type, which was fixed when
            // onCreateViewHolder built the matching holder class, so each cast fits.
            if(holder.itemViewType == viewTypeReflection) {
                (holder as QuestionAnswerReflectionViewHolder).bind(it)
            } else {
                (holder as QuestionAnswerViewHolder).bind(it)
            }
        }
    }

    /**
     * Holder for the one-answer layout, whose single field writes into QuestionAnswer.value.
     */
    inner class QuestionAnswerViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvQuestion = itemView.findViewById<TextView>(R.id.tv_question)
        val etAnswer1 = itemView.findViewById<EditText>(R.id.et_answer_1)
        private var textWatcher: TextWatcher? = null

        fun bind(questionAnswer: QuestionAnswer){
            // The previous watcher is removed before setText. Otherwise setText would fire it and
            // copy the new item's text into the previously bound item, and recycled views would
            // pile up watchers.
            textWatcher?.let { etAnswer1.removeTextChangedListener(it) }
            tvQuestion.text = questionAnswer.getQuestion()
            etAnswer1.setText(questionAnswer.value)
            // The watcher is added only after setText, so loading the stored value does not write
            // it back.
            textWatcher = getTextWatcher(questionAnswer, 1)
            etAnswer1.addTextChangedListener(textWatcher)

            // Each focus change passes the field and its new focus state to KeyboardBulletNumber.
            etAnswer1.onFocusChangeListener = object : View.OnFocusChangeListener{
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    KeyboardBulletNumber.initBulletNumber(etAnswer1, hasFocus)
                }
            }
        }
    }

    /**
     * Holder for the two-answer layout. The first field maps to value and the second to value2,
     * and each field has its own watcher.
     */
    inner class QuestionAnswerReflectionViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val tvQuestion = itemView.findViewById<TextView>(R.id.tv_question)
        private var tvQuestion1: TextView = itemView.findViewById<TextView>(R.id.tv_question_1)
        private var tvQuestion2: TextView = itemView.findViewById<TextView>(R.id.tv_question_2)
        val etAnswer1: EditText = itemView.findViewById<EditText>(R.id.et_answer_1)
        val etAnswer2: EditText = itemView.findViewById<EditText>(R.id.et_answer_2)
        private var textWatcher1: TextWatcher? = null
        private var textWatcher2: TextWatcher? = null

        fun bind(questionAnswer: QuestionAnswer){
            // Both old watchers are detached before either setText, for the same reason as in the
            // one-answer holder.
            textWatcher1?.let { etAnswer1.removeTextChangedListener(it) }
            textWatcher2?.let { etAnswer2.removeTextChangedListener(it) }

            tvQuestion.text = questionAnswer.getQuestion()
            etAnswer1.setText(questionAnswer.value)
            textWatcher1 = getTextWatcher(questionAnswer, 1)
            etAnswer1.addTextChangedListener(textWatcher1)

            etAnswer2.setText(questionAnswer.value2)
            textWatcher2 = getTextWatcher(questionAnswer, 2)
            etAnswer2.addTextChangedListener(textWatcher2)

            // Tapping a sub-question label focuses its matching field and asks Utils to show the
            // keyboard.
            tvQuestion1.setOnClickListener {
                etAnswer1.requestFocus()
                Utils.showKeyboard(itemView.context)
            }

            tvQuestion2.setOnClickListener {
                etAnswer2.requestFocus()
                Utils.showKeyboard(itemView.context)
            }

        }
    }

    /**
     * A valueNum of 1 targets value, and any other number targets value2, such as the 2 passed for
     * the second reflection field. Each watcher keeps the QuestionAnswer it was made for, which is
     * why holders must detach it before binding another item.
     */
    private fun getTextWatcher(questionAnswer: QuestionAnswer, valueNum: Int): TextWatcher{
        // Writes the edited text back into the first or second answer value
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            /**
             * This runs after each edit and stores the field's whole current text, not just the
             * change.
             */
            override fun afterTextChanged(s: Editable?) {
                if (valueNum == 1) {
                    questionAnswer.value = s.toString()
                } else {
                    questionAnswer.value2 = s.toString()
                }
            }
        }
    }

    /**
     * The five reflections types and morning_thoughts get the standard question menu, and the two
     * manual types get the custom-question menu. Unknown types, out-of-range positions and a null
     * list all return 0.
     */
    override fun getMenuForPosition(position: Int): Int {
        dataSet?.getOrNull(position)?. let {
            when (it.type) {
                "reflections_1", "reflections_2",
                "reflections_3", "reflections_4",
                "reflections_5", "morning_thoughts" -> {
                    return R.menu.swipe_menu_questions
                }

                "reflections_manual", "morning_thoughts_manual" -> {
                    return R.menu.swipe_menu_custom_questions
                }
                else -> {}
            }
        }
        return 0
    }

}
