/*
 * Turns a focused EditText into a small list editor in which each row can start with a "• " bullet
 * or an "N. " number, toggled from two keyboard icons and kept in order while typing. All state
 * lives in this singleton: the active field, a cached copy of its content, the last cursor offset
 * and a sorted set of row start offsets that most methods rebuild and then scan for the row
 * holding the cursor. Icon toggles go through checkBulletOrNumber into initBullet or initNumber.
 * Typed edits go through setText(Editable), which compares the new content with the cached one to
 * continue a list on Enter or renumber after edits near a number. refreshNumbers numbers all
 * numbered rows 1..n from the top, and cursorChanged mirrors the cursor row's marker in the two
 * icons.
 */
package com.dorsafen.goalswizard.ui.main.keyboardbulletnumber

import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.utils.Utils
import java.util.regex.Pattern

/**
 * A single shared instance, so only one EditText is tracked at a time; initBulletNumber resets the
 * per-field state below when the field changes.
 */
object KeyboardBulletNumber {
    /**
     * Set to null when initBulletNumber reports lost focus, which turns every later editText?.
     * call into a no-op.
     */
    internal var editText: EditText? = null
    internal var mainActivity: MainActivity? = null
    /**
     * Mirrors the hasFocus flag last passed to initBulletNumber.
     */
    var selectBulletEditText = false
    /**
     * Cleared on each processed text change and when focus is lost; while set, refreshEditText
     * hides the bullet container and keyboard instead of refreshing.
     */
    internal var longClick = false
    private var bulletImageView: ImageView? = null
    private var numberImageView: ImageView? = null
    /**
     * Captured by cursorChanged and checkBulletOrNumber; setText(Editable) uses it to find the row
     * where a single-character edit happened, so it must hold the cursor from before that edit.
     */
    private var startCursorPosition = 0
    private var endCursorPosition = 0
    /**
     * Last content seen or written here; setText(Editable) compares against it to detect a change
     * and to find the one inserted or deleted character.
     */
    internal var text = ""
    /**
     * Row start offsets kept sorted, so elementAt(i) and elementAt(i + 1) give a row's start and
     * the next row's start. refreshNumbers rebuilds it too, so a loop over this set must stop
     * after calling refreshNumbers.
     */
    private val newRowPositionSet = sortedSetOf<Int>()
    /**
     * Outputs of checkStartNumber: the digits at a row start, ". " when the digits are followed by
     * that suffix, and in itemNumber the offset to the first non-digit. A row counts as numbered
     * only when both strings are non-empty.
     */
    private var centerNumberElement = ""
    private var endNumberElement = ""
    private var itemNumber = 0
    /**
     * One watcher reused for every field, which lets initBulletNumber remove it before adding it.
     */
    private val bulletNumberTextWatcher by lazy { BulletNumberTextWatcher() }

    /**
     * Must run before initBulletNumber for the icon listeners to attach, and before
     * checkBulletOrNumber, which dereferences mainActivity with !!.
     */
    fun initActivity(activity: MainActivity) {
        mainActivity = activity
        bulletImageView = mainActivity?.findViewById(R.id.keyboard_bullet_icon)
        numberImageView = mainActivity?.findViewById(R.id.keyboard_number_icon)
    }

    /**
     * Called on focus changes. Discards all row and number state and rebuilds the row starts from
     * the field's content; this must come before cursorChanged, which reads text and the row set
     * to pick the icons.
     */
    fun initBulletNumber(newEditText: EditText, hasFocus: Boolean) {
        if (editText != newEditText) {
            editText = newEditText
        }
        if (!hasFocus) {
            editText = null
        }
        newRowPositionSet.clear()
        startCursorPosition = 0
        endCursorPosition = 0
        centerNumberElement = ""
        endNumberElement = ""
        itemNumber = 0
        this.text = editText?.text.toString()
        getNewRowPositionList(text)
        selectBulletEditText = hasFocus
        if (hasFocus) {
            cursorChanged()
        } else {
            longClick = false
        }
        editText?.setOnLongClickListener(BulletNumberLongClickListener)
        editText?.setOnClickListener(BulletNumberClickListener)
        bulletImageView?.setOnClickListener(BulletIconClickListener)
        numberImageView?.setOnClickListener(NumberIconClickListener)
        // Removing first means re-initializing the same field leaves one registration of the
        // shared watcher, not two.
        editText?.removeTextChangedListener(bulletNumberTextWatcher)
        editText?.addTextChangedListener(bulletNumberTextWatcher)
        editText?.accessibilityDelegate = BulletNumberAccessibilityDelegate()
    }

    /**
     * Only acts while focused. Content and selection are captured now and handed to
     * RefreshEditTextRunnable, which is posted to run later on the field's message queue.
     */
    fun refreshEditText(hasFocus: Boolean) {
        if (hasFocus) {
            if (!longClick) {
                try {
                    text = editText?.text.toString()
                    val startPosition = editText?.selectionStart ?: 0
                    val endPosition = editText?.selectionEnd ?: 0
                    editText?.post(RefreshEditTextRunnable(startPosition, endPosition))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // During a long click the bullet bar and soft keyboard are hidden rather than
                // refreshed.
                bulletContainerVisibility(View.GONE)
                if (mainActivity != null) Utils.hideKeyboard(mainActivity!!)
            }
        }
    }

    /**
     * Looks the container up on every call; does nothing when initActivity has not run or the
     * layout has no such view.
     */
    internal fun bulletContainerVisibility(visibility: Int) {
        if (mainActivity != null) {
            val bulletContainer =
                mainActivity?.findViewById<ConstraintLayout>(R.id.bullet_container)
            if (bulletContainer != null) {
                bulletContainer.visibility = visibility
            }
        }
    }

    /**
     * checkBullet true toggles a bullet on the cursor row, false a number. Cursor and row starts
     * are read from the live field first because initBullet and initNumber use them to find the
     * row.
     */
    internal fun checkBulletOrNumber(checkBullet: Boolean) {
        startCursorPosition = editText?.selectionStart ?: 0
        endCursorPosition = editText?.selectionEnd ?: 0
        val text = editText?.text.toString()
        getNewRowPositionList(text)
        if (checkBullet) {
            initBullet(text)
        } else {
            initNumber(text)
        }
        bulletContainerVisibility(View.VISIBLE)
        Utils.showKeyboard(mainActivity!!)
    }

    /**
     * Removes "• " from the cursor row if it has one; otherwise strips any "N. " prefix, inserts
     * the bullet and renumbers the other numbered rows. Empty text becomes "• ". The result
     * replaces the field and the cursor goes to the end.
     */
    private fun initBullet(string: String) {
        var newString = string
        var needRefreshNumbers = false

        if (string.isNotEmpty()) {
            for (i in 0 until newRowPositionSet.size) {
                val endRowPosition = getEndRowPosition(string, i)
                val startElement = newRowPositionSet.elementAt(i)

                // A row covers [start, next start) and the last one ends at length + 1, so at most
                // one row matches and a cursor at the very end still lands in the last row.
                if (startElement <= startCursorPosition && endRowPosition > startCursorPosition) {
                    // For any row but the first, the preceding '\n' is included so the marker
                    // check below matches only at a row start.
                    val firstElement = if (startElement > 0) {
                        startElement - 1
                    } else {
                        startElement
                    }

                    val lastElement = if (startElement + 2 < string.length) {
                        startElement + 2
                    } else {
                        string.length
                    }

                    // The row already starts with a bullet: remove it
                    if (string.length > 1 && (string.substring(firstElement, lastElement) == "\n• " ||
                                firstElement == 0 && string.substring(firstElement, lastElement) == "• ")
                    ) {
                        // Example: "a\n• b" with the cursor on the second row has start 2 and
                        // lastElement 4, giving "a\nb".
                        newString =
                            newString.substring(0, startElement) + newString.substring(lastElement)
                        break
                    }

                    centerNumberElement = ""
                    endNumberElement = ""
                    if (string.isNotEmpty() && string[firstElement] == '\n' || firstElement == 0) {
                        checkStartNumber(string, firstElement)
                        if (centerNumberElement.isNotEmpty() && endNumberElement.isNotEmpty()) {
                            // This is the digit count, since checkStartNumber's itemNumber also
                            // counts the '\n' for rows after the first. Example: "x\n12. y" with
                            // firstElement 1 gives itemNumber 3, so 2 digits, and the cut from 2
                            // to 6 removes "12. ".
                            val deleteItemElement =
                                if (firstElement == 0) itemNumber else itemNumber - 1
                            val lastDeleteNumberElement =
                                startElement + (deleteItemElement) + 2
                            newString =
                                newString.substring(0, startElement) + newString.substring(
                                    lastDeleteNumberElement
                                )
                            needRefreshNumbers = true
                        }
                    }
                    newString = newString.substring(
                        0,
                        startElement
                    ) + "• " + newString.substring(startElement)

                    // Closes the gap left by the removed number, e.g. "1. a\n2. b\n3. c" with the
                    // middle row bulleted ends as "1. a\n• b\n2. c".
                    if (needRefreshNumbers) {
                        newString = refreshNumbers(newString)
                        getNewRowPositionList(newString)
                    }
                    break
                }
            }

        } else {
            newString = "• "
        }
        editText?.setText(newString)
        editText?.setSelection(newString.length)
    }

    /**
     * Removes "N. " from a numbered cursor row; otherwise inserts "1. ", replacing a bullet if the
     * row has one. The renumbering afterwards turns that placeholder into the row's position among
     * all numbered rows. Empty text becomes "1. ".
     */
    private fun initNumber(string: String) {
        var newString = string
        newString = if (string.isEmpty()) {
            "1. "
        } else {
            // The loop does not break, but row ranges never overlap, so at most one row is edited
            // and the offsets used for it are still valid in newString.
            for (i in 0 until newRowPositionSet.size) {
                val endRowPosition = getEndRowPosition(string, i)
                val numberRowPosition = newRowPositionSet.elementAt(i)

                if (numberRowPosition <= startCursorPosition && endRowPosition > startCursorPosition) {
                    val startNumberElement = if (numberRowPosition > 0) {
                        numberRowPosition - 1
                    } else {
                        numberRowPosition
                    }

                    centerNumberElement = ""
                    endNumberElement = ""
                    if (string.isNotEmpty() && string[startNumberElement] == '\n' || startNumberElement == 0) {
                        checkStartNumber(string, startNumberElement)
                        if (centerNumberElement.isNotEmpty() && endNumberElement.isNotEmpty()) {
                            val deleteItemElement =
                                if (startNumberElement == 0) itemNumber else itemNumber - 1
                            val lastDeleteNumberElement =
                                numberRowPosition + (deleteItemElement) + 2
                            newString =
                                newString.substring(0, numberRowPosition) + newString.substring(
                                    lastDeleteNumberElement
                                )
                        } else {
                            newString = addNumberString(
                                newString,
                                string,
                                numberRowPosition,
                                startNumberElement
                            )
                        }
                    } else {
                        newString = addNumberString(
                            newString,
                            string,
                            numberRowPosition,
                            startNumberElement
                        )
                    }
                }
            }

            // Example: "1. a\nb" with the cursor on "b" becomes "1. a\n1. b" and then "1. a\n2.
            // b".
            newString = refreshNumbers(newString)

            newString
        }
        editText?.setText(newString)
        editText?.setSelection(newString.length)
    }

    /**
     * number is the row start and startNumberElement the offset checked for a bullet (the
     * preceding '\n', or 0 for the first row). The check reads string while edits go to
     * newString1; from initNumber both hold the same content.
     */
    private fun addNumberString(
        newString: String,
        string: String,
        number: Int,
        startNumberElement: Int
    ): String {
        var newString1 = newString
        // Clamped so substring stays in range when the row starts within two characters of the
        // end.
        val lastNumberElement = if (number + 2 > string.length) {
            string.length
        } else {
            number + 2
        }

        // Replace an existing bullet with a number
        if (string.length > 2 && string.substring(
                startNumberElement,
                lastNumberElement
            ) == "\n• " ||
            string.length > 1 && startNumberElement == 0 && string.substring(
                startNumberElement,
                lastNumberElement
            ) == "• "
        ) {
            // Drops "• " so the row ends up with a number instead of both markers.
            newString1 =
                newString1.substring(0, number) + newString1.substring(lastNumberElement)
        }

        return newString1.substring(0, number) + "1. " + newString1.substring(number)
    }

    /**
     * True when the string contains at least one ASCII digit anywhere, not only at its start; for
     * a single character this is a digit test.
     */
    private fun itemIsNumber(item: String): Boolean {
        val pattern = "[0-9]"
        val p = Pattern.compile(pattern)
        val m = p.matcher(item)
        return m.find()
    }

    // Renumbers all numbered rows, counting down from the last one
    private fun refreshNumbers(string: String): String {
        var newString = string
        getNewRowPositionList(string)
        // The first pass counts numbered rows; that count becomes the number of the last numbered
        // row.
        var addElements = 0
        for (j in 0 until newRowPositionSet.size) {
            var startNumberElement = newRowPositionSet.elementAt(j)

            if (startNumberElement > 0) {
                startNumberElement -= 1
            }
            centerNumberElement = ""
            endNumberElement = ""
            if (string.isNotEmpty() && startNumberElement < string.length && string[startNumberElement] == '\n'
                || startNumberElement == 0
            ) {
                checkStartNumber(string, startNumberElement)
                if (centerNumberElement.isNotEmpty() && endNumberElement.isNotEmpty()) addElements += 1
            }
        }

        if (addElements > 0) {
            // Walking from the last row upward means each replacement only shifts text after the
            // current row, so the row starts taken from the unmodified string stay valid in
            // newString, and checkStartNumber keeps reading that unmodified string.
            for (j in newRowPositionSet.size - 1 downTo 0) {
                val numberRowPosition = newRowPositionSet.elementAt(j)
                val startNumberElement = if (numberRowPosition > 0) {
                    numberRowPosition - 1
                } else {
                    numberRowPosition
                }
                centerNumberElement = ""
                endNumberElement = ""
                if (string.isNotEmpty() && startNumberElement < string.length && string[startNumberElement] == '\n'
                    || startNumberElement == 0
                ) {
                    checkStartNumber(string, startNumberElement)
                    if (centerNumberElement.isNotEmpty() && endNumberElement.isNotEmpty()) {
                        val deleteItemElement =
                            if (startNumberElement == 0) itemNumber else itemNumber - 1
                        // Covers just the digits and keeps the ". " suffix.
                        val lastDeleteNumberElement =
                            numberRowPosition + deleteItemElement
                        newString =
                            newString.substring(0, numberRowPosition) + newString.substring(
                                lastDeleteNumberElement
                            )
                        // The count runs across the whole text, so plain rows between numbered
                        // ones do not restart it. Example: "3. a\nb\n7. c" becomes "1. a\nb\n2.
                        // c". A number gaining a digit, such as 9 to 10, only lengthens text after
                        // this row.
                        newString =
                            newString.substring(0, numberRowPosition) + addElements + newString.substring(
                                numberRowPosition
                            )
                        addElements -= 1
                        // Stops once every counted row has been renumbered.
                        if (addElements == 0) break
                    }
                }
            }
        }
        return newString
    }

    /**
     * Only single-character insertions or deletions are interpreted; any other change is just
     * recorded in text. Rewrites go through setText(String, Int), which updates text before
     * replacing the content, so a later call with that same content finds text equal and does
     * nothing.
     */
    internal fun setText(s: Editable) {
        var string = s.toString()
        longClick = false
        if (text != string) {
            getNewRowPositionList(string)

            // Old minus new length: -1 means one character was typed, 1 means one was deleted.
            val difference = text.length - string.length

            if (difference == 1 || difference == -1) {
                // The character at the first differing index of the longer string, e.g. "ab" to
                // "axb" gives "x".
                val differenceChar = difference(text, string)

                if (difference == -1) {
                    when {
                        // Enter was pressed. The row holding the old cursor is the row that was
                        // split, and its end is the start of the new row, where a marker is
                        // inserted.
                        differenceChar == "\n" -> {
                            for (i in 0 until newRowPositionSet.size) {
                                val endRowPosition = getEndRowPosition(string, i)
                                val startElement = newRowPositionSet.elementAt(i)

                                if (startElement <= startCursorPosition && endRowPosition > startCursorPosition) {
                                    val firstElement = if (startElement > 0) {
                                        startElement - 1
                                    } else {
                                        startElement
                                    }

                                    val lastElement = if (startElement + 2 < string.length) {
                                        startElement + 2
                                    } else {
                                        string.length
                                    }

                                    // New line after a bulleted row continues the bullet list
                                    if (string.length > 2 && (string.substring(
                                            firstElement,
                                            lastElement
                                        ) == "\n• " ||
                                                firstElement == 0 && string.substring(
                                            firstElement,
                                            lastElement
                                        ) == "• ")
                                    ) {
                                        // The row found is the last one, ending at length + 1, so
                                        // no new row follows it; returning here also skips the
                                        // text update at the end.
                                        if (endRowPosition > string.length) return
                                        if (text == string) return
                                        // Example: "• a" with the cursor at 3 becomes "• a\n"; row
                                        // 0 ends at 4, so "• " goes there giving "• a\n• ", and
                                        // the cursor moves from 4 to 6.
                                        string =
                                            string.substring(0, endRowPosition) + "• " + string.substring(
                                                endRowPosition
                                            )
                                        setText(string, 2)
                                        break
                                    }

                                    centerNumberElement = ""
                                    endNumberElement = ""
                                    if (string.isNotEmpty() && string[firstElement] == '\n' || firstElement == 0) {
                                        if (endRowPosition > string.length) return
                                        if (text == string) return
                                        checkStartNumber(string, firstElement)
                                        var addCursorPosition = 0
                                        if (centerNumberElement.isNotEmpty() && endNumberElement.isNotEmpty()) {
                                            // "2. " is a placeholder that refreshNumbers replaces.
                                            // Example: Enter at 4 in "1. a" gives "1. a\n", then
                                            // "1. a\n2. ", and the cursor moves from 5 to 8.
                                            string =
                                                string.substring(0, endRowPosition) + "2. " + string.substring(
                                                    endRowPosition
                                                )
                                            addCursorPosition = 3
                                        }
                                        // Runs even when the split row has no number, renumbering
                                        // the whole text.
                                        string = refreshNumbers(string)
                                        setText(string, addCursorPosition)
                                        break
                                    }
                                }
                            }
                        }
                        // A digit typed at startCursorPosition and followed by ". " forms or
                        // changes a number, so the text is renumbered.
                        itemIsNumber(differenceChar) -> {
                            if (startCursorPosition + 3 <= string.length && string.substring(
                                    startCursorPosition + 1,
                                    startCursorPosition + 2
                                ) == "."
                            ) {
                                if (string.substring(
                                        startCursorPosition + 2,
                                        startCursorPosition + 3
                                    ) == " "
                                ) {
                                    string = refreshNumbers(string)
                                    setText(string)
                                }
                            }
                        }
                        // A '.' typed between a digit and a space completes "N. ". The digit test
                        // reads the whole rest of the text from the character before the dot.
                        differenceChar == "." -> {
                            if (startCursorPosition - 1 >= 0 && startCursorPosition + 2 <= string.length) {
                                if (itemIsNumber(string.substring(startCursorPosition - 1))) {
                                    if (string.substring(
                                            startCursorPosition + 1,
                                            startCursorPosition + 2
                                        ) == " "
                                    ) {
                                        string = refreshNumbers(string)
                                        setText(string)
                                    }
                                }
                            }
                        }
                        // A space typed right after "." completes the marker; the digit test reads
                        // the rest of the text from two characters before the space.
                        differenceChar == " " -> {
                            if (startCursorPosition - 2 >= 0 && startCursorPosition <= string.length) {
                                if (itemIsNumber(string.substring(startCursorPosition - 2))) {
                                    if (string.substring(
                                            startCursorPosition - 1,
                                            startCursorPosition
                                        ) == "."
                                    ) {
                                        string = refreshNumbers(string)
                                        setText(string)
                                    }
                                }
                            }
                        }
                    }
                } else if (differenceChar == "\n" || itemIsNumber(differenceChar) || differenceChar == "." || differenceChar == " ") {
                    // A newline, digit, '.' or space was deleted. Rows come from the old text so
                    // that the cursor row is found as it was before the delete, and the whole text
                    // is renumbered when that row was numbered.
                    getNewRowPositionList(text)

                    for (i in 0 until newRowPositionSet.size) {
                        // Ends are computed against the new, one-shorter string, and
                        // getEndRowPosition clamps them to its length.
                        val endRowPosition = getEndRowPosition(string, i)
                        val numberRowPosition = newRowPositionSet.elementAt(i)

                        if (numberRowPosition <= startCursorPosition && endRowPosition > startCursorPosition) {
                            val startNumberElement = if (numberRowPosition > 0) {
                                numberRowPosition - 1
                            } else {
                                numberRowPosition
                            }
                            centerNumberElement = ""
                            endNumberElement = ""
                            if (text.isNotEmpty() && text[startNumberElement] == '\n' || startNumberElement == 0) {
                                checkStartNumber(text, startNumberElement)
                                if (centerNumberElement.isNotEmpty() && endNumberElement.isNotEmpty()) {
                                    string = refreshNumbers(string)
                                    setText(string)
                                    break
                                }
                            }
                        }
                    }
                }
            }
            // Records the processed content, also when nothing was rewritten.
            text = string
        }
    }

    // Reads the digits and the ". " suffix of a numbered row starting at startElement
    private fun checkStartNumber(string: String, startElement: Int) {
        centerNumberElement = ""
        endNumberElement = ""
        // startElement is 0 for the first row, otherwise the '\n' before the row, which is
        // skipped. Afterwards itemNumber is the offset of the first non-digit: the digit count for
        // the first row, one more otherwise. Example: "a\n12. b" at 1 ends with itemNumber 3,
        // digits "12" and ". " found.
        itemNumber = if (startElement == 0) 0 else 1
        var needAdd = true
        while (needAdd) {
            if (string.length > startElement + itemNumber && itemIsNumber(string[startElement + itemNumber].toString())) {
                centerNumberElement += string[startElement + itemNumber].toString()
                itemNumber += 1
            } else {
                // At least one digit must have been read before ". " is looked for.
                if (startElement == 0 && itemNumber > 0 || itemNumber > 1) {
                    if (string.length >= startElement + itemNumber + 2
                        && string.substring(
                            startElement + itemNumber,
                            startElement + itemNumber + 2
                        ) == ". "
                    ) {
                        endNumberElement = ". "
                    }
                }
                needAdd = false
            }
        }
    }

    /**
     * The selection is read before setText replaces the content, then shifted by addCursorPosition
     * to step past inserted marker characters.
     */
    private fun setText(string: String, addCursorPosition: Int = 0) {
        val startPosition = (editText?.selectionStart ?: 0) + addCursorPosition
        val endPosition = (editText?.selectionEnd ?: 0) + addCursorPosition
        text = string
        editText?.setText(string)
        try {
            editText?.setSelection(startPosition, endPosition)
        } catch (e: Exception) {
            // If the shifted selection lies outside the new text, setSelection throws and the
            // cursor goes to the end instead.
            editText?.setSelection(string.length)
        }
    }

    /**
     * Gives the next row's start, or length + 1 for the last row; the clamp to length only applies
     * when the set was built from a longer string. Example: "a\nb" has rows {0, 2}; row 0 ends at
     * 2 and row 1 at 4.
     */
    private fun getEndRowPosition(string: String, i: Int): Int {
        val endRowPosition = if (i + 1 < newRowPositionSet.size) {
            newRowPositionSet.elementAt(i + 1)
        } else {
            string.length + 1
        }
        return if (string.length + 1 < endRowPosition) {
            string.length
        } else {
            endRowPosition
        }
    }

    /**
     * Each '\n' at i starts a row at i + 1, so a trailing newline adds a row at the length. Offset
     * 0 is added only when the text does not begin with '\n'. Example: "a\nb" gives {0, 2}, "\nb"
     * gives {1}.
     */
    internal fun getNewRowPositionList(string: String) {
        newRowPositionSet.clear()
        if (string.isNotEmpty() && string[0] != '\n') {
            newRowPositionSet.add(0)
        }
        for (i in string.indices) {
            if (string[i] == '\n') {
                newRowPositionSet.add(i + 1)
            }
        }
    }

    /**
     * Reads the cached text and the row set, which must already match the field. When the cursor
     * is in no row, both icons keep their current image.
     */
    internal fun cursorChanged() {
        startCursorPosition = editText?.selectionStart ?: 0
        endCursorPosition = editText?.selectionEnd ?: 0
        if (text.isEmpty()) {
            mainActivity?.findViewById<ImageView>(R.id.keyboard_bullet_icon)
                ?.setImageResource(R.drawable.ic_keyboard_bullet_unselected)
            mainActivity?.findViewById<ImageView>(R.id.keyboard_number_icon)
                ?.setImageResource(R.drawable.ic_keyboard_number_unselected)
        } else {
            for (i in 0 until newRowPositionSet.size) {
                val endRowPosition = getEndRowPosition(text, i)
                val startElement = newRowPositionSet.elementAt(i)

                if (startElement <= startCursorPosition && endRowPosition > startCursorPosition) {
                    val firstElement = if (startElement > 0) {
                        startElement - 1
                    } else {
                        startElement
                    }

                    // startElement + 1 < length keeps the substring end in range.
                    if (text.length > 1
                        && startElement + 1 < text.length
                        && (
                                text.substring(firstElement, startElement + 2) == "\n• "
                                        || firstElement == 0 && text.substring(
                                    firstElement,
                                    startElement + 2
                                ) == "• "
                                )
                    ) {
                        // Stops once the bullet icon is selected; the unselected branch only runs
                        // for the single row that holds the cursor.
                        mainActivity?.findViewById<ImageView>(R.id.keyboard_bullet_icon)
                            ?.setImageResource(R.drawable.ic_keyboard_bullet_selected)
                        break
                    } else {
                        mainActivity?.findViewById<ImageView>(R.id.keyboard_bullet_icon)
                            ?.setImageResource(R.drawable.ic_keyboard_bullet_unselected)
                    }
                }
            }

            for (i in 0 until newRowPositionSet.size) {
                val endRowPosition = getEndRowPosition(text, i)
                val numberRowPosition = newRowPositionSet.elementAt(i)

                if (numberRowPosition <= startCursorPosition && endRowPosition > startCursorPosition) {
                    val startNumberElement = if (numberRowPosition > 0) {
                        numberRowPosition - 1
                    } else {
                        numberRowPosition
                    }

                    centerNumberElement = ""
                    endNumberElement = ""
                    // The same numbered-row test used elsewhere: digits followed by ". " right
                    // after the row start.
                    if (text.isNotEmpty() && text[startNumberElement] == '\n' || startNumberElement == 0) {
                        checkStartNumber(text, startNumberElement)
                        if (centerNumberElement.isNotEmpty() && endNumberElement.isNotEmpty()) {
                            mainActivity?.findViewById<ImageView>(R.id.keyboard_number_icon)
                                ?.setImageResource(R.drawable.ic_keyboard_number_selected)
                        } else {
                            mainActivity?.findViewById<ImageView>(R.id.keyboard_number_icon)
                                ?.setImageResource(R.drawable.ic_keyboard_number_unselected)
                        }
                    } else {
                        mainActivity?.findViewById<ImageView>(R.id.keyboard_number_icon)
                            ?.setImageResource(R.drawable.ic_keyboard_number_unselected)
                    }
                }
            }

        }
    }

    /**
     * Returns the character at the first index where the strings differ, taken from the longer
     * one. When lengths differ by one this is always a single character, e.g. "axb" against "ab"
     * gives "x".
     */
    private fun difference(str1: String, str2: String): String {
        val at = indexOfDifference(str1, str2)
        var result: String
        if (str2.length > str1.length) {
            val difference = if (str2.isNotEmpty() && at < str2.length) {
                at + 1
            } else {
                at
            }
            result = str2.substring(at, difference)
        } else {
            val difference = if (str1.isNotEmpty() && at < str1.length) {
                at + 1
            } else {
                at
            }
            result = str1.substring(at, difference)
        }
        return result
    }

    /**
     * Length of the common prefix, e.g. "abc" and "abd" give 2.
     */
    private fun indexOfDifference(cs1: CharSequence, cs2: CharSequence): Int {
        var i = 0
        while (i < cs1.length && i < cs2.length && cs1[i] == cs2[i]) {
            i++
        }
        return i
    }
}
