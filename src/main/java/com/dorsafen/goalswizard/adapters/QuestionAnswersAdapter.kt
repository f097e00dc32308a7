/*
 * Shows a list of question rows in a RecyclerView and writes what the user types straight back
 * into each row's QuestionAnswer. Each row is an enum view type paired with a QuestionAnswer, and
 * the type decides whether the row has one, two or three text fields. The view type goes from
 * getItemViewType to onCreateViewHolder as the enum's ordinal, which picks one of four layouts and
 * holders; onBindViewHolder casts the holder back using the same enum. Each holder keeps the
 * watchers it attached, so the next bind can detach them before it loads another row. Row 0 also
 * registers a coach mark, and getMenuForPosition picks the swipe menu from the answer's type.
 */
package com.dorsafen.goalswizard.adapters

import android.content.Context
import android.text.Editable
import android.text.InputType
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
import com.dorsafen.goalswizard.wizard.database.models.QuestionAnswer

/**
 * Serves as the RecyclerView adapter and as the RecyclerViewSwipeMenu callback; its state is the
 * values list, the click callback and the context captured when views are created.
 */
open class QuestionAnswersAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(), RecyclerViewSwipeMenu.Callback {

	/**
	 * Set from the parent in onCreateViewHolder and read in onBindViewHolder for the coach mark
	 * text, so it is only usable once a holder has been created.
	 */
	protected lateinit var context: Context

	/**
	 * The ordinals are the int view types, so the order here is the mapping: AnswerReflection1 is
	 * ordinal 3, and values()[3] turns that int back into AnswerReflection1.
	 */
	enum class ViewType {
		Answer1,
		Answer2,
		Answer3,
		AnswerReflection1,
	}

	/**
	 * Called only by ViewHolder1 rows whose type is reflections_manual or midday_manual, when
	 * their container is tapped.
	 */
	interface Callback {
		fun onClick(questionAnswer: QuestionAnswer)
	}

	var callback: Callback? = null
	var values: List<Pair<ViewType, QuestionAnswer>> = listOf()
		/**
		 * The JvmName gives the generated setter a different JVM name, so it does not clash with
		 * the explicit setValues function below, which has the same signature.
		 */
		@JvmName("updateValues") set

	// The screens hand their rows in as setValues(...) as well.
	fun setValues(values: List<Pair<ViewType, QuestionAnswer>>) {
		this.values = values
	}

	/**
	 * Makes the same assignment as setValues; both only replace the list reference.
	 */
	fun setData(values: List<Pair<ViewType, QuestionAnswer>>) {
		this.values = values
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

		context = parent.context

		val inflater = LayoutInflater.from(parent.context)
		// Turns the int back into the enum; any int outside 0..3 would throw
		// ArrayIndexOutOfBoundsException.
		return when (ViewType.values()[viewType]) {
			ViewType.Answer1 -> return ViewHolder1(inflater.inflate(R.layout.list_item_question_answer_1, parent, false))
			ViewType.Answer2 -> return ViewHolder2(inflater.inflate(R.layout.list_item_question_answer_2, parent, false))
			ViewType.Answer3 -> return ViewHolder3(inflater.inflate(R.layout.list_item_question_answer_3, parent, false))
			ViewType.AnswerReflection1 -> return ViewHolderAnswerReflection1(
				inflater.inflate(R.layout.list_item_question_answer_reflection_1, parent, false)
			)
		}
	}

	override fun getItemCount(): Int {
		return values.size
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		val (viewType, model) = values[position]

		// Only the first row goes to CoachMarkController, with the swipe-left hint; this runs on
		// every bind of position 0, including rebinds.
		if (position == 0) {
			CoachMarkController.coachMarkViewList(CoachMarkModel(
				holder.itemView, context.getString(R.string.swipe_left_to_hide_question),
				ViewPosition.getViewPosition(ViewPosition.ViewName.MDCF_RV_ITEM.name), Page.PageNames.MidDayCheckInFragment))
		}

		// Each cast matches because the holder was created from the same enum value that
		// getItemViewType reported for this position.
		when (viewType) {
			ViewType.Answer1 -> (holder as ViewHolder1).bind(model)
			ViewType.Answer2 -> (holder as ViewHolder2).bind(model)
			ViewType.Answer3 -> (holder as ViewHolder3).bind(model)
			ViewType.AnswerReflection1 -> (holder as ViewHolderAnswerReflection1).bind(model)
		}
	}

	override fun getItemViewType(position: Int): Int {
		return values[position].first.ordinal
	}

	inner class ViewHolder1(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val etAnswer: EditText = itemView.findViewById(R.id.etAnswer)
		private val tvQuestion: TextView
		private val container: View = itemView.findViewById(R.id.container)
		fun getContainer(): View = container

		init {
			tvQuestion = itemView.findViewById(R.id.tvQuestion)
			// setRawInputType tells the keyboard to use text with sentence capitalisation, without
			// replacing the field's key listener.
			etAnswer.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
		}

		private var textWatcher: TextWatcher? = null

		fun bind(questionAnswer: QuestionAnswer) {
			// The previous row's watcher must be detached first; otherwise the setText below would
			// fire it and copy this row's text into the previously bound QuestionAnswer.
			textWatcher?.let { etAnswer.removeTextChangedListener(it) }

			// Manual rows show their key as the question and become tappable. Other rows use
			// getQuestion() and clear the listener, so a recycled holder does not keep an earlier
			// row's click.
			if (questionAnswer.type == "reflections_manual" || questionAnswer.type == "midday_manual") {
				tvQuestion.text = questionAnswer.key
				container.setOnClickListener {
					callback?.onClick(questionAnswer)
				}
			} else {
				tvQuestion.text = questionAnswer.getQuestion()
				container.setOnClickListener(null)
			}

			etAnswer.setText(questionAnswer.value)
			// The watcher is attached only after setText, so loading the stored value does not
			// count as an edit.
			val textWatcher = getTextWatcher(questionAnswer, 1)
			this@ViewHolder1.textWatcher = textWatcher
			etAnswer.addTextChangedListener(textWatcher)
			// The listener is replaced on every bind and passes each focus change on to
			// KeyboardBulletNumber for this field.
			etAnswer.setOnFocusChangeListener { view, isFocused ->
				KeyboardBulletNumber.initBulletNumber(etAnswer, isFocused)
			}
		}
	}

	inner class ViewHolder2(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private val tvQuestion: TextView
		private val etAnswer: EditText
		private val etAnswer2: EditText

		init {
			tvQuestion = itemView.findViewById(R.id.tvQuestion)
			etAnswer = itemView.findViewById(R.id.etAnswer)
			etAnswer2 = itemView.findViewById(R.id.etAnswer2)
			etAnswer.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
			etAnswer2.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
		}

		private var textWatcher1: TextWatcher? = null
		private var textWatcher2: TextWatcher? = null

		fun bind(questionAnswer: QuestionAnswer) {
			// Uses the same detach, load, attach order as ViewHolder1, once per field; watchers 1
			// and 2 write to value and value2.
			textWatcher1?.let { etAnswer.removeTextChangedListener(it) }
			textWatcher2?.let { etAnswer2.removeTextChangedListener(it) }

			tvQuestion.text = questionAnswer.getQuestion()
			etAnswer.setText(questionAnswer.value)
			val textWatcher1 = getTextWatcher(questionAnswer, 1)
			this@ViewHolder2.textWatcher1 = textWatcher1
			etAnswer.addTextChangedListener(textWatcher1)
			etAnswer2.setText(questionAnswer.value2)
			val textWatcher2 = getTextWatcher(questionAnswer, 2)
			this@ViewHolder2.textWatcher2 = textWatcher2
			etAnswer2.addTextChangedListener(textWatcher2)
		}
	}

	inner class ViewHolder3(itemView: View) : RecyclerView.ViewHolder(itemView) {

		private val tvQuestion: TextView
		private val etAnswer: EditText
		private val etAnswer2: EditText
		private val etAnswer3: EditText

		init {
			tvQuestion = itemView.findViewById(R.id.tvQuestion)
			etAnswer = itemView.findViewById(R.id.etAnswer)
			etAnswer2 = itemView.findViewById(R.id.etAnswer2)
			etAnswer3 = itemView.findViewById(R.id.etAnswer3)
			etAnswer.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
			etAnswer2.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
			etAnswer3.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
		}

		private var textWatcher1: TextWatcher? = null
		private var textWatcher2: TextWatcher? = null
		private var textWatcher3: TextWatcher? = null

		fun bind(questionAnswer: QuestionAnswer) {
			// Uses the same order for three fields; watcher 3 writes to value3.
			textWatcher1?.let { etAnswer.removeTextChangedListener(it) }
			textWatcher2?.let { etAnswer2.removeTextChangedListener(it) }
			textWatcher3?.let { etAnswer3.removeTextChangedListener(it) }

			tvQuestion.text = questionAnswer.getQuestion()
			etAnswer.setText(questionAnswer.value)
			val textWatcher1 = getTextWatcher(questionAnswer, 1)
			this@ViewHolder3.textWatcher1 = textWatcher1
			etAnswer.addTextChangedListener(textWatcher1)
			etAnswer2.setText(questionAnswer.value2)
			val textWatcher2 = getTextWatcher(questionAnswer, 2)
			this@ViewHolder3.textWatcher2 = textWatcher2
			etAnswer2.addTextChangedListener(textWatcher2)
			etAnswer3.setText(questionAnswer.value3)
			val textWatcher3 = getTextWatcher(questionAnswer, 3)
			this@ViewHolder3.textWatcher3 = textWatcher3
			etAnswer3.addTextChangedListener(textWatcher3)
		}
	}

	inner class ViewHolderAnswerReflection1(itemView: View) : RecyclerView.ViewHolder(itemView) {

		private val tvQuestion: TextView
		private val etAnswer: EditText
		private val etAnswer2: EditText

		init {
			tvQuestion = itemView.findViewById(R.id.tvQuestion)
			etAnswer = itemView.findViewById(R.id.etAnswer)
			etAnswer2 = itemView.findViewById(R.id.etAnswer2)
			etAnswer.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
			etAnswer2.setRawInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
		}

		private var textWatcher1: TextWatcher? = null
		private var textWatcher2: TextWatcher? = null

		fun bind(questionAnswer: QuestionAnswer) {
			// These rows bind like ViewHolder2 and differ only in their layout.
			textWatcher1?.let { etAnswer.removeTextChangedListener(it) }
			textWatcher2?.let { etAnswer2.removeTextChangedListener(it) }

			tvQuestion.text = questionAnswer.getQuestion()
			etAnswer.setText(questionAnswer.value)
			val textWatcher1 = getTextWatcher(questionAnswer, 1)
			this@ViewHolderAnswerReflection1.textWatcher1 = textWatcher1
			etAnswer.addTextChangedListener(textWatcher1)
			etAnswer2.setText(questionAnswer.value2)
			val textWatcher2 = getTextWatcher(questionAnswer, 2)
			this@ViewHolderAnswerReflection1.textWatcher2 = textWatcher2
			etAnswer2.addTextChangedListener(textWatcher2)
		}
	}

	/**
	 * Each watcher is tied to one model object and one field number. 1, 2 and 3 select value,
	 * value2 and value3, and any other number makes the watcher do nothing. The model is updated
	 * after every edit, so it always holds the field's current text, even for rows that have
	 * scrolled away.
	 */
	fun getTextWatcher(questionAnswer: QuestionAnswer, valueNum: Int): TextWatcher = object : TextWatcher {
		override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

		override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

		// Writes the edited text back into the answer field selected by valueNum
		override fun afterTextChanged(s: Editable?) {
			when (valueNum) {
				1 -> questionAnswer.value = s.toString()
				2 -> questionAnswer.value2 = s.toString()
				3 -> questionAnswer.value3 = s.toString()
			}
		}
	}

	override fun getMenuForPosition(position: Int): Int {
		// getOrNull turns an out-of-range position into 0 instead of throwing.
		val (_, model) = values.getOrNull(position) ?: return 0
		// The type must match exactly: only "midday" gets R.menu.swipe_menu_questions, while
		// "midday_manual" and every other type get 0.
		return when (model.type) {
			"midday" -> R.menu.swipe_menu_questions


			else -> 0
		}
	}
}
