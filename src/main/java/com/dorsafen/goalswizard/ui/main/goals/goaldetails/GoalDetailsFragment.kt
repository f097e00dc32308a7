/*
 * Edits a goal's details and saves them through GoalDetailsViewModel, with category, unit and
 * colour chosen on other screens or in shared view models. Whenever tempGoalLiveData emits, the
 * form is refilled from the emitted goal and the colour and date sections are rebuilt. Before the
 * units screen opens, and after a save through Next, saveTempData copies the form back into
 * tempGoal. When Next or Done is pressed, the name is checked, target and starting values are
 * normalised, and saveGoal passes every field to the view model. Next then opens the milestones
 * screen, and Done pops back. The two date flags carry state between the pickers, the unset button
 * and both save paths.
 */
package com.dorsafen.goalswizard.ui.main.goals.goaldetails

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.provider.MediaStore
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.singular.sdk.Singular
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.BottomListDialogFragment
import com.dorsafen.goalswizard.extensions.toCalendar
import com.dorsafen.goalswizard.extensions.toDate
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.colors.ColorPickerAdapter
import com.dorsafen.goalswizard.ui.colors.ColorsViewModel
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkModel
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewName
import com.dorsafen.goalswizard.ui.main.coachmarks.getViewPosition
import com.dorsafen.goalswizard.ui.main.goals.goalcategory.EditGoalCategoryViewModel
import com.dorsafen.goalswizard.ui.main.keyboardbulletnumber.KeyboardBulletNumber
import com.dorsafen.goalswizard.ui.main.units.UnitsViewModel
import com.dorsafen.goalswizard.ui.showDialog
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.decimal
import com.dorsafen.goalswizard.wizard.loadImage
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.fragment_goal_details.view.*
import org.json.JSONObject

class GoalDetailsFragment : BaseFragment(false) {

    // region Variables

    private val goalDetailsViewModel: GoalDetailsViewModel by activityViewModels()
    private val unitsViewModel: UnitsViewModel by activityViewModels()
    private val editCategoryViewModel: EditGoalCategoryViewModel by activityViewModels()
    private val colorsViewModel: ColorsViewModel by viewModels()

    /**
     * These flags become true when the user changes a picker or the goal already has that date.
     * The unset button clears the target flag. The save code reads them to decide whether a date
     * counts as chosen.
     */
    private var isStartingDateSelected = false
    private var isTargetDateSelected = false
    /**
     * Zero means no options menu is inflated. It is set only in onCreate, and only when the
     * current goal has a typeId.
     */
    private var menuId = 0
    /**
     * Created once in onCreate. Its click listener is attached in onViewCreated.
     */
    private var bottomListDialogFragment: BottomListDialogFragment? = null
    /**
     * Both launchers stay null until onViewCreated registers them. A launch made through the safe
     * call before that point does nothing.
     */
    private var requestImageCapture: ActivityResultLauncher<Intent>? = null
    private var requestImageFromGallery: ActivityResultLauncher<Intent>? = null

    /**
     * Used as the onboarding step name and as the previous_screen value in the upgrade analytics
     * event.
     */
    override val screenEventName: String
        get() = "Add_Goal"

    // endregion Variables

    // region Life Cycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Records this screen as a step in the onboarding model from BaseFragment.
        onBoardingViewModel.addStep(screenEventName)

        // The order of the three labels fixes the positions handled in onViewCreated: 0 takes a
        // picture, 1 chooses one, 2 cancels.
        bottomListDialogFragment = BottomListDialogFragment.newInstance(
            arrayOf<CharSequence>(
                getString(R.string.take_picture),
                getString(R.string.choose_picture),
                getString(R.string.cancel)
            )
        )

        // If there is no current goal, or it has no typeId, the category selection is left as it
        // was and menuId stays 0.
        goalDetailsViewModel.currentGoal?.typeId?.let {
            editCategoryViewModel.selectedGoalTypeId = it
            menuId = goalDetailsViewModel.getMenuResourceId()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ):View{
        // The title is set before the view is inflated, from whatever title the view model holds
        // at that moment.
        setTitle(goalDetailsViewModel.title)
        return inflater.inflate(R.layout.fragment_goal_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Coach mark
        CoachMarkController.addPage(requireActivity(), Page.PageNames.GoalDetailsFragment)

        requestImageCapture =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == Activity.RESULT_OK) {
                    // The camera activity was launched without an output URI, so any picture comes
                    // back as a small Bitmap in the "data" extra. If that extra is missing or is
                    // not a Bitmap, the result is ignored.
                    val imageBitmap = it.data?.extras?.get("data") as? Bitmap
                    if (imageBitmap != null) {
                        requireView().iv_icon.setImageBitmap(imageBitmap)
                        // The bitmap is shown as it is, and the view model receives it to resize
                        // and store as the goal icon.
                        goalDetailsViewModel.resizeAndSetGoalIcon(imageBitmap)
                    }
                }
            }

        requestImageFromGallery =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                if (it.resultCode == Activity.RESULT_OK) {

                    val data = it.data?.data
                    // The URI returned by the picker is decoded into a full Bitmap through the
                    // content resolver.
                    val bitmap = MediaStore.Images.Media.getBitmap(
                        requireActivity().contentResolver,
                        data
                    )

                    if (bitmap != null) {
                        requireView().iv_icon.setImageBitmap(bitmap)
                        goalDetailsViewModel.resizeAndSetGoalIcon(bitmap)
                    }
                }
            }

        // The empty observer only keeps dataSetLiveData observed, and so active, while the view
        // exists.
        editCategoryViewModel.dataSetLiveData.observe(viewLifecycleOwner) {}

        requireView().tv_image_label.setOnClickListener {
            // The plan comes from the current account if there is one, and otherwise from the
            // account manager's authorized plan.
            val plan = Account.currentAccount()?.plan ?: DAL.instance.getAccountManager()
                .authorizedPlan
            // Free accounts get the upgrade dialog instead of the picture choices.
            if (plan == Account.Plan.Free) {
                openDialog(
                    ApplicationUtil.string.appNamePro(),
                    getString(
                        R.string.add_image_payment_message,
                        ApplicationUtil.string.advancedOrPremium()
                    )
                )
            } else {
                if (bottomListDialogFragment != null) {
                    val fm = requireActivity().supportFragmentManager
                    bottomListDialogFragment!!.show(fm, "")
                }
            }
        }

        // Every click dismisses the sheet first. Position 2, Cancel, matches no branch, so it only
        // dismisses.
        bottomListDialogFragment?.setOnItemClickListener { position ->
            bottomListDialogFragment?.dismiss()
            when (position) {
                0 -> takePicture()
                1 -> choosePicture()
            }
        }

        // Each emission overwrites every form field with the emitted goal. It also rebuilds the
        // colour and date sections, which resets the two date flags from the goal's own dates.
        goalDetailsViewModel.tempGoalLiveData.observe(viewLifecycleOwner) {
            setGoalImage(it)
            requireView().et_name.setText(it.name)
            requireView().et_note.setText(it.note)

            // A positive target shows the filled background and hides the plus icon. Zero or a
            // negative value leaves the field empty.
            if (it.quantitativeTarget > 0) {
                requireView().target_value_container?.background = ContextCompat.getDrawable(requireContext(),R.drawable.edit_text_x_background_focused)
                requireView().target_value_et.setText(it.quantitativeTarget.decimal())

                if (requireView().target_value_et.text.toString().isNotEmpty())
                    requireView().target_value_iv.visibility = View.GONE
            }
            else
                requireView().target_value_et.setText("")

            requireView().tv_unit_label.text = it.targetType?.toString() ?: ""

            // A starting point that is not above zero is shown as an empty field.
            requireView().et_starting_value.setText(if (it.startingPoint > 0) it.startingPoint.decimal() else "")

            requireView().et_starting_value.setUnit(it.unitObject?.name?.toString() ?: "")
            // With a unit, its name is shown and the add icon is hidden. Without one, the add icon
            // shows and the text is cleared.
            val state = it.unitObject != null
            requireView().unit_add_text_tv.visibility = if (state) View.VISIBLE else View.GONE
            requireView().unit_add_iv.visibility = if (state) View.GONE else View.VISIBLE
            requireView().et_unit.background = ContextCompat.getDrawable(requireContext(),if (state) R.drawable.edit_text_x_background_focused else R.drawable.collapsing_layout_background)
            requireView().unit_add_text_tv.text = if (state) it.unitObject?.name.toString() else ""

            initColorPickerSection()

            initTargetDateSection(it)
            initStartingDateSection(it)

            requireView().et_importance.setText(it.importance)
            requireView().et_gain.setText(it.gain)
            requireView().et_price.setText(it.price)
            requireView().et_risk.setText(it.risk)
            requireView().et_obstacle.setText(it.obstacle)
            requireView().et_holding_back.setText(it.holdingBack)
            requireView().et_do_differently.setText(it.doDifferently)
        }

        // The chosen category is written onto currentGoal, not tempGoal. The icon is then redrawn,
        // and it shows the category picture only when the goal has no image of its own.
        editCategoryViewModel.selectedGoalTypeLiveData.observe(viewLifecycleOwner) {
            goalDetailsViewModel.currentGoal?.goalType = it
            requireView().tv_selected_category.text = it.name
            setGoalImage(goalDetailsViewModel.currentGoal)
        }

        requireView().et_category.setOnClickListener {
            navigateToFragment(
                currentFragmentId = R.id.goalDetailsFragment,
                actionId = R.id.action_goalDetailsFragment_to_editCategoryFragment,
                )
        }

        // The form is copied into tempGoal first, so the units screen can seed its selection from
        // the goal's current unit.
        requireView().et_unit.setOnClickListener {
            saveTempData()
            unitsViewModel.selectedUnitLiveData.value =
                goalDetailsViewModel.tempGoal.unitObject

            // This marks the goal screen as the caller of the units screen.
            val bundle = bundleOf("selectedUnitName" to "fromGoal")

            navigateToFragment(
                currentFragmentId = R.id.goalDetailsFragment,
                actionId = R.id.action_goalDetailsFragment_to_unitsFragment,
                bundle = bundle
                )
        }

        // Focus always shows the focused background and hides the plus icon. On losing focus, an
        // empty field goes back to the collapsed background with the plus icon, and a filled field
        // keeps the focused look.
        requireView().target_value_et.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                requireView().target_value_container?.background = ContextCompat.getDrawable(requireContext(),R.drawable.edit_text_x_background_focused)
                if (requireView().target_value_et.text.toString().isEmpty())
                    requireView().target_value_iv.visibility = View.GONE
            } else {
                if (requireView().target_value_et.text.toString().isNotEmpty())
                    requireView().target_value_iv.visibility = View.GONE
                else {
                    requireView().target_value_container?.background = ContextCompat.getDrawable(requireContext(),R.drawable.collapsing_layout_background)
                    requireView().target_value_iv.visibility = View.VISIBLE
                }
            }
        }

        // Two coach marks are queued for this page: one on the target-value plus icon and one on
        // the starting-value icon. Each has its text and a position looked up by view name.
        CoachMarkController.coachMarkViewList(
            CoachMarkModel(
            requireView().target_value_iv,
            getString(R.string.enter_numerical_value_fits_item),
            getViewPosition(ViewName.GDF_FIRST_ITEM_PLUS.name),
            Page.PageNames.GoalDetailsFragment
        ))
        CoachMarkController.coachMarkViewList(
            CoachMarkModel(
            requireView().iv_starting_value,
            getString(R.string.enter_numerical_value_second_item),
            getViewPosition(ViewName.GDF_SECOND_ITEM_PLUS.name),
            Page.PageNames.GoalDetailsFragment
        ))

        // All seven reflection fields, from here through et_do_differently, hand their focus
        // changes to KeyboardBulletNumber, which receives the field and whether it gained or lost
        // focus.
        requireView().et_importance.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                initBulletNumber(requireView().et_importance, hasFocus)
            }

        requireView().et_gain.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                initBulletNumber(requireView().et_gain, hasFocus)
            }

        requireView().et_price.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                initBulletNumber(requireView().et_price, hasFocus)
            }

        requireView().et_risk.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                initBulletNumber(requireView().et_risk, hasFocus)
            }

        requireView().et_obstacle.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                initBulletNumber(requireView().et_obstacle, hasFocus)
            }

        requireView().et_holding_back.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                initBulletNumber(requireView().et_holding_back, hasFocus)
            }

        requireView().et_do_differently.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                initBulletNumber(requireView().et_do_differently, hasFocus)
            }
    }

    // endregion Life Cycle

    // region Setup
    private fun initColorPickerSection() {
        requireView().colorContainer.setRoot(requireView().root)
        requireView().colorContainer.setOnHeaderClickListener {
            requireView().colorContainer.collapseWithTransition(true)
        }

        // The picker starts from tempGoal's colour. The header circle and the adapter then follow
        // colorsViewModel.
        colorsViewModel.selectColor(goalDetailsViewModel.tempGoal.color)

        requireView().colorContainer.setHeaderCircleView(colorsViewModel.selectedColor())
        val adapter = ColorPickerAdapter(colorsViewModel.getOriginalColors())
        requireView().colorContainer.findViewById<View>(R.id.color_picker_container)
            .findViewById<RecyclerView>(R.id.rv_colors).adapter = adapter
        // A tap stores the adapter's value in colorLiveData, and the observer below turns that
        // value into the adapter's selectedPosition. Saving reads selectedColorToSave from the
        // same model.
        adapter.setOnClickListener {
            colorsViewModel.colorLiveData.value = it
            requireView().colorContainer.setHeaderCircleView(colorsViewModel.selectedColor())
        }
        colorsViewModel.colorLiveData.observe(viewLifecycleOwner) {
            adapter.selectedPosition = it
        }
    }

    // endregion Setup

    // region Actions

    private fun takePicture() {
        // The flag on MainActivity is set before the camera or gallery is launched, in both
        // picture paths.
        MainActivity.fromPictureCaptureScreen = true
        takePictureFromCamera()
    }

    private fun takePictureFromCamera() {
        requestImageCapture?.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))

    }

    private fun choosePicture() {
        MainActivity.fromPictureCaptureScreen = true
        choosePictureFromGallery()
    }

    private fun choosePictureFromGallery() {
        requestImageFromGallery?.launch(
            Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
        )
    }

    // endregion Actions

    // region Helper Methods
    private fun setGoalImage(currentGoal: Goal?) {
        if (currentGoal?.image == null) {
            if (currentGoal?.imageFile?.url != null) {
                loadImage(context, currentGoal.imageFile, currentGoal.image, imageView = requireView().iv_icon)
            } else if (currentGoal?.goalType != null) {
                // If categoryBigResID returns null, resource id 0 is passed instead.
                val resId = currentGoal.goalType?.categoryBigResID() ?: 0
                requireView().iv_icon.setImageResource(resId)
            } else {
                // The default is set as the view's background, not its image, so any earlier image
                // stays in place.
                requireView().iv_icon.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.ic_1)
            }
        } else
            loadImage(context, currentGoal.imageFile, currentGoal.image, imageView = requireView().iv_icon)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // No menu is inflated while menuId is 0.
        if (menuId != 0) inflater.inflate(menuId, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Back and Cancel only pop the back stack and save nothing. Every branch, and any other
        // item id, ends by returning true.
        when (item.itemId) {
            R.id.back -> {
                navController?.popBackStack()
            }
            R.id.cancel -> {
                navController?.popBackStack()
            }
            R.id.next,
            R.id.done -> {
                // A goal without a unit is saved with unit id 0.
                val unitId = if (goalDetailsViewModel.tempGoal.unitObject != null)
                    goalDetailsViewModel.tempGoal.unitObject!!.objectId
                else
                    0
                val structTargetDate = requireView().dp_target_date
                // Both dates are read from the pickers whether or not they were touched. saveGoal
                // then decides whether the target date is passed on.
                val targetDate = toDate(
                    structTargetDate.year,
                    structTargetDate.month,
                    structTargetDate.dayOfMonth
                )
                val structStartingDate = requireView().dp_starting_date
                val startingDate = toDate(
                    structStartingDate.year,
                    structStartingDate.month,
                    structStartingDate.dayOfMonth
                )

                var targetValue = requireView().target_value_et.text.toString()
                // Non-empty input is parsed and reformatted with decimal(). Empty or unparsable
                // input becomes an empty string.
                targetValue = if (targetValue.isNotEmpty()) { targetValue.toDoubleOrNull()?.decimal() ?: ""} else ""
                var startingValue = requireView().et_starting_value.text.toString()
                startingValue = if (startingValue.isNotEmpty()) { startingValue.toDoubleOrNull()?.decimal() ?: ""} else ""
                // With an empty name nothing is saved, and only a toast is shown.
                if (requireView().et_name.text.toString() != "") {
                    // The missing-target-date prompt appears only for a new goal, one whose
                    // objectId is 0, when no target date is selected. Yes expands the target-date
                    // section and saves nothing. No saves the goal without a target date.
                    if (!isTargetDateSelected
                        && goalDetailsViewModel.currentGoal != null
                        && goalDetailsViewModel.currentGoal?.objectId == 0L
                    )
                        showDialog(requireContext(),
                            getString(R.string.target_date),
                            getString(R.string.messege_empty_goal_target_date),
                            getString(R.string.yes),
                            getString(R.string.no),
                            yes = {
                                val container = requireView().container_target_date
                                container.setRoot(requireView().root)
                                container.collapseWithTransition(true)
                            },
                            no = {
                                saveGoal(
                                    targetValue,
                                    startingValue,
                                    unitId,
                                    targetDate,
                                    startingDate,
                                    item
                                )
                            })
                    else
                        saveGoal(
                            targetValue,
                            startingValue,
                            unitId,
                            targetDate,
                            startingDate,
                            item
                        )
                } else Toast.makeText(
                    requireContext(),
                    getString(R.string.please_enter_name),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        return true
    }

    private fun initBulletNumber(editText: EditText, hasFocus: Boolean) {
        KeyboardBulletNumber.initBulletNumber(editText, hasFocus)
    }

    /**
     * Copies the form into tempGoal without saving it. The units screen and the milestones screen
     * both rely on this copy.
     */
    private fun saveTempData() {
        val unitId: Long = if (goalDetailsViewModel.tempGoal.unitObject != null)
            goalDetailsViewModel.tempGoal.unitObject?.objectId ?: 0
        else
            0

        // Only a BitmapDrawable in the icon view is copied into tempGoal.image. A drawable set
        // from a resource leaves the stored image unchanged.
        if (requireView().iv_icon.drawable is BitmapDrawable)
            goalDetailsViewModel.tempGoal.image =
                ((requireView().iv_icon.drawable) as BitmapDrawable).bitmap

        goalDetailsViewModel.tempGoal.name = requireView().et_name.text.toString()

        goalDetailsViewModel.tempGoal.note = requireView().et_note.text.toString()

        goalDetailsViewModel.tempGoal.importance = requireView().et_importance.text.toString()

        goalDetailsViewModel.tempGoal.gain = requireView().et_gain.text.toString()

        goalDetailsViewModel.tempGoal.price = requireView().et_price.text.toString()

        goalDetailsViewModel.tempGoal.risk = requireView().et_risk.text.toString()

        goalDetailsViewModel.tempGoal.obstacle = requireView().et_obstacle.text.toString()

        goalDetailsViewModel.tempGoal.holdingBack = requireView().et_holding_back.text.toString()

        goalDetailsViewModel.tempGoal.doDifferently = requireView().et_do_differently.text.toString()

        // Empty or unparsable numbers become 0.0. This matches the observer, which shows zero as
        // an empty field.
        goalDetailsViewModel.tempGoal.quantitativeTarget = requireView().target_value_et.text.toString().toDoubleOrNull() ?: 0.0

        goalDetailsViewModel.tempGoal.startingPoint = requireView().et_starting_value.text.toString().toDoubleOrNull() ?: 0.0

        // Both unit fields receive the same id, which is 0 when there is no unit.
        goalDetailsViewModel.tempGoal.unit = unitId

        goalDetailsViewModel.tempGoal.unitId = unitId

        goalDetailsViewModel.tempGoal.color = colorsViewModel.selectedColorToSave()

        val structTargetDate = requireView().dp_target_date
        // Unless a picker was touched or the goal already has the date, the target date is stored
        // as null and the starting date as the current time.
        val targetDate = if (isTargetDateSelected)
            toDate(
                structTargetDate.year,
                structTargetDate.month,
                structTargetDate.dayOfMonth
            )
        else null

        val structStartingDate = requireView().dp_starting_date
        val startingDate = if (isStartingDateSelected)
            toDate(
                structStartingDate.year,
                structStartingDate.month,
                structStartingDate.dayOfMonth
            )
        else
            Date()
        goalDetailsViewModel.tempGoal.achieveDate = targetDate
        goalDetailsViewModel.tempGoal.startingDate = startingDate
    }

    /**
     * The target date reaches save only if it was selected and differs from the starting date. For
     * example, after the unset button both pickers show the same day, so null is sent even if a
     * later flag change makes the target count as selected.
     */
    private fun saveGoal(
        targetValue: String,
        startingValue: String,
        unitId: Long,
        targetDate: Date?,
        startingDate: Date?,
        item: MenuItem
    ) {
        // The text fields are read from the view again here, while the numbers and dates come in
        // already normalised by onOptionsItemSelected.
        goalDetailsViewModel.save(
            requireView().et_name.text.toString(),
            requireView().et_note.text.toString(),
            targetValue,
            startingValue,
            unitId,
            if (targetDate != startingDate && isTargetDateSelected) targetDate else null,
            startingDate,
            requireView().et_importance.text.toString(),
            requireView().et_gain.text.toString(),
            requireView().et_price.text.toString(),
            requireView().et_risk.text.toString(),
            requireView().et_obstacle.text.toString(),
            requireView().et_holding_back.text.toString(),
            requireView().et_do_differently.text.toString(),
            editCategoryViewModel.getCurrentGoalTypeId(),
            colorsViewModel.selectedColorToSave()
        )

        // For Next, the form is also copied into tempGoal. The goal id for the milestones screen
        // is read after save has run, and is 0 when there is no current goal.
        if (item.itemId == R.id.next) {
            saveTempData()
            val bundle = bundleOf(
                "parentGoalId" to (goalDetailsViewModel.currentGoal?.objectId ?: 0L)
            )
            navigateToFragment(
                currentFragmentId = R.id.goalDetailsFragment,
                actionId = R.id.action_goalDetailsFragment_to_milestonesFragment,
                bundle = bundle)
        } else
            navController?.popBackStack()
    }

    private fun initTargetDateSection(goal: Goal) {
        val collapsingLayout = requireView().container_target_date
        collapsingLayout.setRoot(requireView().root)
        collapsingLayout.setOnHeaderClickListener {
            collapsingLayout.collapseWithTransition(true)
        }

        // The picker is placed on the calendar made from achieveDate, even when the goal has no
        // target date yet.
        val cal = goal.achieveDate.toCalendar()

        // DatePicker.init sets the shown date without calling the listener. The flag starts from
        // whether the goal already has a date, and later user changes mark it as selected.
        isTargetDateSelected = goal.achieveDate != null
        requireView().dp_target_date.init(
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
        ) { _, year, month, day ->
            isTargetDateSelected = true
            requireView().container_target_date.setHeaderLabel2Text(
                goalDetailsViewModel.getDateFormat(year, month, day)
            )
        }

        requireView().btn_unset_target_date.setOnClickListener {
            // Unsetting moves the target picker to the starting picker's day, which is the
            // equal-dates case that saveGoal sends as null.
            requireView().dp_target_date.updateDate(
                requireView().dp_starting_date.year,
                requireView().dp_starting_date.month,
                requireView().dp_starting_date.dayOfMonth
            )
            // updateDate can call the change listener, which sets the flag and the header text.
            // Clearing both afterwards keeps the date unset.
            isTargetDateSelected = false
            requireView().container_target_date.setHeaderLabel2Text(null)
        }

        // The header shows a date only when the goal already has an achieveDate, so a new goal
        // starts with an empty label.
        requireView().container_target_date.setHeaderLabel2Text(
            if (goal.achieveDate != null)
                goalDetailsViewModel.getDateFormat(
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
                )
            else null
        )
    }

    private fun initStartingDateSection(goal: Goal) {
        val collapsingLayout = requireView().container_starting_date
        collapsingLayout.setRoot(requireView().root)
        collapsingLayout.setOnHeaderClickListener {
            collapsingLayout.collapseWithTransition(true)
        }

        // Unlike the target date, the starting date has no unset button. Once the flag is set, it
        // stays set until the section is rebuilt.
        val cal = goal.startingDate.toCalendar()

        isStartingDateSelected = goal.startingDate != null

        requireView().dp_starting_date.init(
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
        ) { _, year, month, day ->
            isStartingDateSelected = true
            requireView().container_starting_date.setHeaderLabel2Text(
                goalDetailsViewModel.getDateFormat(year, month, day)
            )
        }

        // With no starting date the header is empty, and saveTempData would store the current time
        // unless the picker is changed.
        requireView().container_starting_date.setHeaderLabel2Text(
            if (goal.startingDate != null)
                goalDetailsViewModel.getDateFormat(
                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
                )
            else null
        )
    }

    // endregion Helper Methods

    // region Dialogs
    private fun openDialog(appName: String, message: String) {
        // The same bundle feeds both the analytics event and the upgrade navigation. The dialog
        // message is sent as triggered_by.
        val bundle = bundleOf(
            Pair("triggered_by", message),
            Pair("previous_screen", screenEventName)
        )
        val eventData = JSONObject().apply {
            put("layout", "Upgrade Account Popup")
            put("triggered_by", bundle.getString("triggered_by"))
            put("previous_screen", bundle.getString("previous_screen"))
        }
        // The impression is logged when the dialog is built, before the user answers it.
        Singular.eventJSON("subscription_impression", eventData)
        val ad = AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
            .setTitle(appName)
            .setMessage(message)
            .setPositiveButton(getText(R.string.ok)) { dialog, id ->
                openUpgradeAccountPage(
                    currentFragmentId = R.id.goalDetailsFragment,
                    actionId = R.id.action_goalDetailsFragment_to_accountStatusFragment,
                    actionId2 = R.id.action_goalDetailsFragment_to_accountStatusNewFragment,
                    bundle = bundle
                )
            }
            .create()
        ad.show()
    }

    override fun onDestroyView() {
        // Removes the page added in onViewCreated before the base class tears the view down.
        CoachMarkController.removePage(Page.PageNames.GoalDetailsFragment)
        super.onDestroyView()
    }

    // endregion Dialogs
}
