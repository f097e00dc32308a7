/*
 * Shows one goal as an editable form and saves it through activity-scoped view models that other
 * screens also use. Each emission of tempGoalLiveData refills every field, picker and icon from
 * the goal. saveTempData copies the fields back into tempGoal before the screen opens the category
 * or unit picker, so those values are held while the other screen is shown. The next and done menu
 * items read the views directly and pass them to GoalDetailsViewModel.save. A photo from the
 * camera or gallery comes back through onActivityResult, is shown in the icon view, and is passed
 * to the view model.
 */
package com.dorsafen.goalswizard.ui.main.goals

import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dispatchTakePictureIntent
import com.dorsafen.goalswizard.toBitmap
import com.dorsafen.goalswizard.dialogs.BottomListDialogFragment
import com.dorsafen.goalswizard.extensions.toCalendar
import com.dorsafen.goalswizard.extensions.toDate
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkModel
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.coachmarks.ViewPosition
import com.dorsafen.goalswizard.ui.main.goals.editgoal.EditGoalCategoryViewModel
import com.dorsafen.goalswizard.ui.main.goals.milestone.MilestonesViewModel
import com.dorsafen.goalswizard.ui.main.keyboardbulletnumber.KeyboardBulletNumber
import com.dorsafen.goalswizard.viewmodels.UnitsViewModel
import com.dorsafen.goalswizard.widgets.LCollapsingLayout
import com.dorsafen.goalswizard.widgets.WEditText
import com.dorsafen.goalswizard.wizard.database.models.Goal
import com.dorsafen.goalswizard.wizard.decimal
import com.dorsafen.goalswizard.wizard.loadImage
import java.io.File
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The two date flags stay false until the user moves a picker. saveTempData reads a picker only
 * when its flag is true. The menu handler ignores the flags and always reads both pickers.
 */
class GoalDetailsFragment : BaseFragment(false) {
    /**
     * Taken from the view model in onCreate, or 0 when that is null, and inflated in
     * onCreateOptionsMenu.
     */
    private var menuId = 0
    /**
     * Set to true by the target picker's change listener and set back to false by the unset
     * button. When it is false, saveTempData keeps tempGoal's existing achieveDate.
     */
    private var isTargetDateSelected = false
    /**
     * Set to true only by the starting picker's change listener. Nothing here resets it.
     */
    private var isStartingDateSelected = false
    /**
     * Each view model is obtained with requireActivity() as the owner, so every fragment of the
     * same activity that asks for the same class gets this same instance.
     */
    private var goalDetailsViewModel: GoalDetailsViewModel? = null
    private var unitsViewModel: UnitsViewModel? = null

    companion object {
        /**
         * Used both by the direct request in checkPermission and by the request made from
         * showDialog's positive button.
         */
        private const val REQUEST_READ_EXTERNAL_STORAGE = 123
        /**
         * The capture code and the gallery code below are the only request codes that
         * onActivityResult handles.
         */
        private const val REQUEST_IMAGE_CAPTURE: Int = 1
        private const val REQUEST_IMAGE_FROM_GALLERY: Int = 2
    }

    /**
     * Set from the second value of dispatchTakePictureIntent just before the camera is launched.
     * onActivityResult reads it to load the captured file.
     */
    private var currentPhotoPath: String? = null
    /**
     * Created in onCreate with three labels. Their order (take, choose, cancel) gives the indices
     * 0, 1 and 2 that the item listener matches.
     */
    private var bottomListDialogFragment: BottomListDialogFragment? = null
    private var editCategoryViewModel: EditGoalCategoryViewModel? = null

    /**
     * Passes each free-text field and its focus state to KeyboardBulletNumber. The seven focus
     * listeners in onViewCreated call it.
     */
    private fun initBulletNumber(text: EditText, isOnFocus: Boolean) {
        KeyboardBulletNumber.initBulletNumber(text, isOnFocus)
    }

    private var milestonesViewModel: MilestonesViewModel? = null

    override fun getScreenEventName(): String {
        return "Add_Goal"
    }

    /**
     * The view models must be obtained before the goal type is preselected and before menuId is
     * read. setHasOptionsMenu(true) is what makes the framework call onCreateOptionsMenu and
     * onOptionsItemSelected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        bottomListDialogFragment = BottomListDialogFragment.newInstance(
            arrayOf(
                getString(R.string.take_picture),
                getString(R.string.choose_picture),
                getString(R.string.cancel)
            )
        )
        goalDetailsViewModel =
            ViewModelProvider(requireActivity()).get(GoalDetailsViewModel::class.java)
        unitsViewModel = ViewModelProvider(requireActivity()).get(UnitsViewModel::class.java)
        milestonesViewModel = ViewModelProvider(requireActivity()).get(MilestonesViewModel::class.java)

        editCategoryViewModel =
            ViewModelProvider(requireActivity()).get(EditGoalCategoryViewModel::class.java)

        // When the current goal or its typeId is null, no goal type is preselected.
        goalDetailsViewModel?.currentGoal?.typeId?.let {
            editCategoryViewModel?.setSelectedGoalTypeId(it)
        }

        // A null view model or a null value both give 0.
        menuId = goalDetailsViewModel?.menuResourceId ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The title comes from the shared view model, so it is set before the layout exists.
        setTitle(goalDetailsViewModel?.title)
        return inflater.inflate(R.layout.fragment_goal_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registers this screen's coach-mark page. The two coachMarkViewList calls further down
        // add views to it, and onDestroyView removes it.
        CoachMarkController.addPage(requireActivity(), Page.PageNames.GoalDetailsFragment)
        requireView().findViewById<TextView>(R.id.tv_image_label)
            .setOnClickListener {
                bottomListDialogFragment?.show(requireActivity().supportFragmentManager, "")
            }

        // The dialog is dismissed before any action runs. Index 2 (cancel), or any other index,
        // only dismisses it.
        bottomListDialogFragment?.setOnItemClickListener {
            bottomListDialogFragment?.dismiss()
            when (it) {
                0 -> {
                    // The same flag is set on MainActivity for both the camera and the gallery
                    // choice before control leaves for the other activity.
                    MainActivity.isFromPictureCaptureScreen = true
                    // The pair's first value is the capture intent and its second is the file
                    // path. The path is kept so onActivityResult can read the photo from it.
                    val pair = dispatchTakePictureIntent(requireContext())
                    val takePictureIntent = pair.first
                    currentPhotoPath = pair.second

                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE)
                }
                1 -> {
                    MainActivity.isFromPictureCaptureScreen = true
                    // When checkPermission returns false, it has already shown the rationale
                    // dialog or asked for the permission, and the gallery is not opened in this
                    // call.
                    if (checkPermission()) {
                        val pickPhoto = Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                        startActivityForResult(pickPhoto, REQUEST_IMAGE_FROM_GALLERY)
                    }
                }
            }
        }

        // Each emission overwrites every field, so any text typed but not yet copied into tempGoal
        // is replaced. The icon is chosen in this order: the goal's bitmap, then an imageFile that
        // has a url, then the default drawable when there is no goalType, and otherwise the type's
        // big icon. For example, a goal with no image, no file and a goalType shows that type's
        // icon.
        goalDetailsViewModel?.tempGoalLiveData?.observe(viewLifecycleOwner, Observer { goal ->
            when {
                goal.image != null -> {
                    loadImage(context, goal.imageFile, goal.image,
                        null,
                        requireView().findViewById<ImageView>(R.id.iv_icon))
                }
                goal.imageFile != null && goal.imageFile?.url != null -> {
                    loadImage(context,
                        goal.imageFile,
                        goal.image,
                        null,
                        requireView().findViewById<ImageView>(R.id.iv_icon))
                }
                // The default icon is set as the background, not through setImageResource like the
                // type icon.
                goal.goalType == null -> {
                    requireView().findViewById<ImageView>(R.id.iv_icon)
                        .background = ContextCompat.getDrawable(requireContext(), R.drawable.ic_1)        // default icon

                }
                else -> {
                    // A null resource id from categoryBigResID becomes 0.
                    requireView().findViewById<ImageView>(R.id.iv_icon)
                        .setImageResource(goal.goalType?.categoryBigResID() ?: 0)        // type Icon
                }
            }

            requireView().findViewById<EditText>(R.id.et_name)
                .setText(goal.name)

            requireView().findViewById<EditText>(R.id.et_note)
                .setText(goal.note)


            // target value
            if (goal.quantitativeTarget > 0) {
                requireView().findViewById<ConstraintLayout>(R.id.target_value_container)
                    .background =
                    ContextCompat.getDrawable(requireContext(),
                        R.drawable.edit_text_x_background_focused)
                requireView().findViewById<EditText>(R.id.target_value_et).setText(
                    goal.quantitativeTarget.decimal())
                if (requireView().findViewById<EditText>(R.id.target_value_et).text.toString()
                        .isNotEmpty()
                ) {
                    requireView().findViewById<ImageView>(R.id.target_value_iv).visibility =
                        View.GONE
                }
            } else {
                requireView().findViewById<EditText>(R.id.target_value_et).setText("")
            }

            // Shows targetType's toString(), or an empty label when targetType is null.
            requireView().findViewById<TextView>(R.id.tv_unit_label)
                .text = goal.targetType?.toString() ?: ""


            // starting point
            requireView().findViewById<WEditText>(R.id.et_starting_value)
                .text = if (goal.startingPoint > 0) goal.startingPoint.decimal() else ""

            requireView().findViewById<WEditText>(R.id.et_starting_value)
                .unit = if (goal.unitObject?.name != null) goal.unitObject?.name.toString() else ""

            // When a unit object is present, its name is shown in place of the add icon and the
            // focused background is used. When it is absent, the add icon and the collapsed
            // background come back.
            if (goal.unitObject != null) {
                requireView().findViewById<TextView>(R.id.unit_add_text_tv).visibility =
                    View.VISIBLE
                requireView().findViewById<ImageView>(R.id.unit_add_iv).visibility =
                    View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.et_unit)
                    .background =
                    ContextCompat.getDrawable(requireContext(),
                        R.drawable.edit_text_x_background_focused)
                requireView().findViewById<TextView>(R.id.unit_add_text_tv)
                    .setText(goal.unitObject?.name.toString())

            } else {
                requireView().findViewById<TextView>(R.id.unit_add_text_tv).visibility =
                    View.GONE
                requireView().findViewById<ImageView>(R.id.unit_add_iv).visibility =
                    View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.et_unit)
                    .background =
                    ContextCompat.getDrawable(requireContext(),
                        R.drawable.collapsing_layout_background)
            }

            // Both date sections are rebuilt on every emission, which re-initialises their pickers
            // and header labels from this goal.
            initTargetDateSection(goal)

            initStartingDateSection(goal)

            requireView().findViewById<EditText>(R.id.et_importance)
                .setText(goal.importance)

            requireView().findViewById<EditText>(R.id.et_gain)
                .setText(goal.gain)

            requireView().findViewById<EditText>(R.id.et_price)
                .setText(goal.price)

            requireView().findViewById<EditText>(R.id.et_risk)
                .setText(goal.risk)

            requireView().findViewById<EditText>(R.id.et_obstacle)
                .setText(goal.obstacle)

            requireView().findViewById<EditText>(R.id.et_holding_back)
                .setText(goal.holdingBack)

            requireView().findViewById<EditText>(R.id.et_do_differently)
                .setText(goal.doDifferently)

        })

        editCategoryViewModel?.dataSetLiveData?.observe(viewLifecycleOwner, Observer {
        })

        // Shows the name of the goal type currently chosen in the shared category view model.
        editCategoryViewModel?.selectedGoalTypeLiveData?.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<TextView>(R.id.tv_selected_category).text = it.name
        })

        // tempGoal is updated before navigating, so the edits on this form are kept in the shared
        // view model while the category screen is open.
        requireView().findViewById<ConstraintLayout>(R.id.et_category)
            .setOnClickListener {
                saveTempData()
                navController?.navigate(R.id.action_goalDetailsFragment_to_editCategoryFragment)
            }

        requireView().findViewById<ConstraintLayout>(R.id.et_unit)
            .setOnClickListener {
                saveTempData()
                // The goal's current unit is put into the shared units view model so the units
                // screen starts with it.
                unitsViewModel?.selectedUnitLiveData?.value =
                    goalDetailsViewModel?.tempGoal?.unitObject
                navController?.navigate(R.id.action_goalDetailsFragment_to_unitsFragment,
                    bundleOf("selectedUnitName" to "fromGoal"))
            }

        // Gaining focus always gives the focused background and hides the plus icon. Losing focus
        // with text keeps the icon hidden. Losing focus with empty text restores the collapsed
        // background and shows the icon again.
        requireView().findViewById<EditText>(R.id.target_value_et).onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    requireView().findViewById<ConstraintLayout>(R.id.target_value_container)
                        .background =
                        ContextCompat.getDrawable(requireContext(),
                            R.drawable.edit_text_x_background_focused)
                    if (requireView().findViewById<EditText>(R.id.target_value_et).text.toString()
                            .isEmpty()
                    ) {
                        requireView().findViewById<ImageView>(R.id.target_value_iv).visibility =
                            View.GONE
                    }
                } else {
                    if (requireView().findViewById<EditText>(R.id.target_value_et).text.toString()
                            .isNotEmpty()
                    ) {
                        requireView().findViewById<ImageView>(R.id.target_value_iv).visibility =
                            View.GONE
                    } else {
                        requireView().findViewById<ConstraintLayout>(R.id.target_value_container)
                            .background =
                            ContextCompat.getDrawable(requireContext(),
                                R.drawable.collapsing_layout_background)
                        requireView().findViewById<ImageView>(R.id.target_value_iv).visibility =
                            View.VISIBLE
                    }
                }
            }

        // Registers the target plus icon and the starting-value icon as coach marks on this
        // screen's page, each with its own text and position.
        CoachMarkController.coachMarkViewList(CoachMarkModel(
            requireView().findViewById<ImageView>(R.id.target_value_iv),
            getString(R.string.enter_numerical_value_fits_item),
            ViewPosition.getViewPosition(ViewPosition.ViewName.GDF_FIRST_ITEM_PLUS.name),
            Page.PageNames.GoalDetailsFragment
        ))

        CoachMarkController.coachMarkViewList(CoachMarkModel(
            requireView().findViewById<ImageView>(R.id.iv_starting_value),
            getString(R.string.enter_numerical_value_second_item),
            ViewPosition.getViewPosition(ViewPosition.ViewName.GDF_SECOND_ITEM_PLUS.name),
            Page.PageNames.GoalDetailsFragment
        ))

        // Each of the seven free-text fields forwards its own EditText and focus state to
        // initBulletNumber when focus changes.
        requireView().findViewById<EditText>(R.id.et_importance)
            .onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                initBulletNumber(requireView().findViewById<EditText>(R.id.et_importance),
                    hasFocus)
            }

        requireView().findViewById<EditText>(R.id.et_gain)
            .onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                initBulletNumber(requireView().findViewById<EditText>(R.id.et_gain), hasFocus)
            }

        requireView().findViewById<EditText>(R.id.et_price)
            .onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                initBulletNumber(requireView().findViewById<EditText>(R.id.et_price), hasFocus)
            }

        requireView().findViewById<EditText>(R.id.et_risk)
            .onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                initBulletNumber(requireView().findViewById<EditText>(R.id.et_risk), hasFocus)
            }

        requireView().findViewById<EditText>(R.id.et_obstacle)
            .onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                initBulletNumber(requireView().findViewById<EditText>(R.id.et_obstacle), hasFocus)
            }

        requireView().findViewById<EditText>(R.id.et_holding_back)
            .onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                initBulletNumber(requireView().findViewById<EditText>(R.id.et_holding_back),
                    hasFocus)
            }

        requireView().findViewById<EditText>(R.id.et_do_differently)
            .onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                initBulletNumber(requireView().findViewById<EditText>(R.id.et_do_differently),
                    hasFocus)
            }
    }

    /**
     * Returns true below API 23, where runtime permissions do not apply, and also when read access
     * is already granted. Otherwise it shows the rationale dialog when the system asks for one, or
     * else requests the permission directly, and returns false in both cases.
     */
    private fun checkPermission(): Boolean {
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> {
                when {
                    ContextCompat.checkSelfPermission(requireContext(),
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED -> {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        ) {
                            showDialog(getString(R.string.external_storage),
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        } else {
                            ActivityCompat.requestPermissions(
                                requireActivity(),
                                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                                REQUEST_READ_EXTERNAL_STORAGE
                            )
                        }

                        return false
                    }

                    else -> return true
                }
            }
            else -> return true
        }
    }

    private fun saveTempData() {
        val unitId =
            if (goalDetailsViewModel?.tempGoal?.unitObject != null) goalDetailsViewModel?.tempGoal?.unitObject?.objectId!! else 0L


        //check what is set
        if (requireView().findViewById<ImageView>(R.id.iv_icon).drawable is BitmapDrawable) {
            goalDetailsViewModel?.tempGoal?.image =
                ((requireView().findViewById<ImageView>(R.id.iv_icon).drawable as BitmapDrawable).bitmap)
        }

        goalDetailsViewModel?.tempGoal?.name = requireView().findViewById<EditText>(R.id.et_name)
            .text.toString()

        goalDetailsViewModel?.tempGoal?.note = requireView().findViewById<EditText>(R.id.et_note)
            .text.toString()

        goalDetailsViewModel?.tempGoal?.importance =
            requireView().findViewById<EditText>(R.id.et_importance)
                .text.toString()

        goalDetailsViewModel?.tempGoal?.gain = requireView().findViewById<EditText>(R.id.et_gain)
            .text.toString()

        goalDetailsViewModel?.tempGoal?.price =
            requireView().findViewById<EditText>(R.id.et_price).text.toString()

        goalDetailsViewModel?.tempGoal?.risk =
            requireView().findViewById<EditText>(R.id.et_risk).text.toString()

        goalDetailsViewModel?.tempGoal?.obstacle =
            requireView().findViewById<EditText>(R.id.et_obstacle)
                .text.toString()

        goalDetailsViewModel?.tempGoal?.holdingBack =
            requireView().findViewById<EditText>(R.id.et_holding_back)
                .text.toString()

        goalDetailsViewModel?.tempGoal?.doDifferently =
            requireView().findViewById<EditText>(R.id.et_do_differently)
                .text.toString()

        goalDetailsViewModel?.tempGoal?.quantitativeTarget =
            requireView().findViewById<EditText>(R.id.target_value_et)
                .text.toString().toDoubleOrNull() ?: 0.0

        goalDetailsViewModel?.tempGoal?.startingPoint =
            requireView().findViewById<WEditText>(R.id.et_starting_value)
                .text.toString().toDoubleOrNull() ?: 0.0

        goalDetailsViewModel?.tempGoal?.unit = unitId

        var selectedGoalAchieveDate: Date? = goalDetailsViewModel?.tempGoal?.achieveDate
        if (isTargetDateSelected) {
            val targetDate = requireView().findViewById<DatePicker>(R.id.dp_target_date)
            selectedGoalAchieveDate = toDate(targetDate.year,
                targetDate.month,
                targetDate.dayOfMonth)
        }

        // achieveDate keeps tempGoal's value unless the user changed the target picker while this
        // view was shown.
        goalDetailsViewModel?.tempGoal?.achieveDate = selectedGoalAchieveDate

        // The starting date keeps tempGoal's value, or the current time, when the picker was not
        // touched.
        var selectedStartingDate = goalDetailsViewModel?.tempGoal?.startingDate ?: Date()
        if (isStartingDateSelected) {
            val startingDate = requireView().findViewById<DatePicker>(R.id.dp_starting_date)
            selectedStartingDate =
                toDate(startingDate.year, startingDate.month, startingDate.dayOfMonth)
        }
        goalDetailsViewModel?.tempGoal?.startingDate = selectedStartingDate
    }

    /**
     * Inflates the menu resource chosen by the view model in onCreate.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) =
        inflater.inflate(menuId, menu)

    /**
     * Returns true for every item, including ones this method does not handle.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back, R.id.cancel -> {
                navController?.popBackStack()

            }
            // Unlike saveTempData, this reads both pickers whatever the selection flags say.
            R.id.next, R.id.done -> {
                val unitId =
                    if (goalDetailsViewModel?.tempGoal?.unitObject != null) goalDetailsViewModel?.tempGoal?.unitObject?.objectId!! else 0L

                // When both pickers give equal dates from toDate, the achieve date is sent to save
                // as null. This happens, for example, after the unset button has copied the
                // starting picker's date into the target picker.
                val targetDate = requireView().findViewById<DatePicker>(R.id.dp_target_date)
                val selectedGoalAchieveDate = toDate(targetDate.year,
                    targetDate.month,
                    targetDate.dayOfMonth)
                val startingDate = requireView().findViewById<DatePicker>(R.id.dp_starting_date)
                val selectedGoalAchieveStartingDate =
                    toDate(startingDate.year, startingDate.month, startingDate.dayOfMonth)

                // Non-empty text is parsed and reformatted with decimal(). Empty text, or text
                // that is not a number, is passed on as "".
                val quantity =          // quantitative target
                    if (requireView().findViewById<EditText>(R.id.target_value_et).text.toString().isNotEmpty()) {
                        requireView().findViewById<EditText>(R.id.target_value_et).text.toString().toDoubleOrNull()?.decimal() ?: ""
                    } else {
                        ""
                    }

                // Handled the same way as the target: "7" is reformatted with decimal(), and empty
                // or non-numeric text becomes "".
                val startingPoint =
                    if (requireView().findViewById<WEditText>(R.id.et_starting_value).text.toString().isNotEmpty()) {
                        requireView().findViewById<WEditText>(R.id.et_starting_value).text.toString().toDoubleOrNull()
                            ?.decimal() ?: ""
                    } else {
                        ""
                    }

                // A name is required. With an empty or blank name only a toast is shown, and
                // nothing is saved or navigated. The save runs without holding the main thread,
                // and the screen moves on once it is done, as next needs the stored goal's id.
                if (requireView().findViewById<EditText>(R.id.et_name).text.isNotBlank()) GlobalScope.launch(Dispatchers.Main) {
                    goalDetailsViewModel?.save(
                        requireView().findViewById<EditText>(R.id.et_name).text.toString(),
                        requireView().findViewById<EditText>(R.id.et_note).text.toString(),
                        quantity,
                        startingPoint,
                        unitId,
                        if (selectedGoalAchieveDate == selectedGoalAchieveStartingDate) null else selectedGoalAchieveDate,
                        selectedGoalAchieveStartingDate,
                        requireView().findViewById<EditText>(R.id.et_importance).text.toString(),
                        requireView().findViewById<EditText>(R.id.et_gain).text.toString(),
                        requireView().findViewById<EditText>(R.id.et_price).text.toString(),
                        requireView().findViewById<EditText>(R.id.et_risk).text.toString(),
                        requireView().findViewById<EditText>(R.id.et_obstacle)
                            .text.toString(),
                        requireView().findViewById<EditText>(R.id.et_holding_back)
                            .text.toString(),
                        requireView().findViewById<EditText>(R.id.et_do_differently)
                            .text.toString(),
                        editCategoryViewModel?.currentGoalTypeId ?: 0L
                    )

                    // After save finishes, next first copies the form into tempGoal. It then
                    // passes currentGoal's objectId, or 0 when there is none, as parentGoalId to
                    // the milestones screen. done simply pops back.
                    val bundle: Bundle
                    when (item.itemId) {
                        R.id.next -> {
                            saveTempData()
                            bundle = Bundle()
                            bundle.putLong("parentGoalId",
                                goalDetailsViewModel?.currentGoal?.objectId ?: 0,
                            )

                            navController?.navigate(R.id.action_goalDetailsFragment_to_milestonesFragment,
                                bundle)
                        }
                        else -> navController?.popBackStack()
                    }
                } else {
                    Toast.makeText(requireContext(),
                        getString(R.string.please_enter_name), Toast.LENGTH_SHORT)
                        .show()
                }
            }
        }

        return true
    }

    /**
     * Any result other than RESULT_OK is ignored, whatever the request. In both cases the bitmap
     * is shown in the icon view and passed to resizeAndSetGoalIcon. Because it is shown as a
     * BitmapDrawable, a later saveTempData also copies it into tempGoal.image.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != RESULT_OK) return

        when (requestCode) {
            REQUEST_IMAGE_CAPTURE -> {
                // Nothing is loaded when no path was recorded before the camera was launched.
                if (!currentPhotoPath.isNullOrEmpty()) {
                    val photo = File(currentPhotoPath!!).toBitmap()
                    requireView().findViewById<ImageView>(R.id.iv_icon).setImageBitmap(photo)
                    goalDetailsViewModel?.resizeAndSetGoalIcon(photo)
                }
            }
            REQUEST_IMAGE_FROM_GALLERY -> {
                val selectedImageUri = data?.data
                // The bitmap is read from the content URI returned in the result intent.
                val selectedImage = MediaStore.Images.Media.getBitmap(requireActivity().contentResolver, selectedImageUri)
                if (selectedImage != null) {
                    requireView().findViewById<ImageView>(R.id.iv_icon).setImageBitmap(selectedImage)
                    goalDetailsViewModel?.resizeAndSetGoalIcon(selectedImage)
                }
            }
        }
    }

    /**
     * Wires the collapsible target-date header, starts the picker at the goal's achieveDate, and
     * sets the header's second label. That label shows the formatted date only when achieveDate is
     * not null.
     */
    private fun initTargetDateSection(goal: Goal) {
        requireView().findViewById<LCollapsingLayout>(R.id.container_target_date)
            .root = requireView().findViewById<ConstraintLayout>(R.id.root)

        requireView().findViewById<LCollapsingLayout>(R.id.container_target_date)
            .setOnHeaderClickListener {
                // Clicking the header collapses the section with a transition.
                requireView().findViewById<LCollapsingLayout>(R.id.container_target_date)
                    .collapseWithTransition(true)
            }

        val calendar = goal.achieveDate.toCalendar()

        requireView().findViewById<DatePicker>(R.id.dp_target_date)
            .init(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ) { _, year1, month1, day1 ->
                isTargetDateSelected = true
                requireView().findViewById<LCollapsingLayout>(R.id.container_target_date)
                    .setHeaderLabel2Text(goalDetailsViewModel?.getDateFormat(year1, month1, day1))
            }

        requireView().findViewById<Button>(R.id.btn_unset_target_date)
            .setOnClickListener {
                // Clears the selection, moves the target picker to the starting picker's date and
                // clears the label. After this, saveTempData keeps tempGoal's achieveDate, and the
                // menu handler sends null because the two pickers now match.
                isTargetDateSelected = false
                requireView().findViewById<DatePicker>(R.id.dp_target_date)
                    .updateDate(requireView().findViewById<DatePicker>(R.id.dp_starting_date).year,
                        requireView().findViewById<DatePicker>(R.id.dp_starting_date).month,
                        requireView().findViewById<DatePicker>(R.id.dp_starting_date).dayOfMonth)
                requireView().findViewById<LCollapsingLayout>(R.id.container_target_date)
                    .setHeaderLabel2Text(null)
            }
        requireView().findViewById<LCollapsingLayout>(R.id.container_target_date)
            .setHeaderLabel2Text(if (goal.achieveDate != null) goalDetailsViewModel?.getDateFormat(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
            ) else null)
    }

    /**
     * Does the same for the starting date as initTargetDateSection does for the target, but
     * without an unset button. The label is shown only when startingDate is not null.
     */
    private fun initStartingDateSection(goal: Goal) {
        requireView().findViewById<LCollapsingLayout>(R.id.container_starting_date)
            .root = requireView().findViewById<ConstraintLayout>(R.id.root)

        requireView().findViewById<LCollapsingLayout>(R.id.container_starting_date)
            .setOnHeaderClickListener {
                requireView().findViewById<LCollapsingLayout>(R.id.container_starting_date)
                    .collapseWithTransition(true)
            }

        val startingDateCalendar = goal.startingDate.toCalendar()

        requireView().findViewById<DatePicker>(R.id.dp_starting_date)
            .init(
                startingDateCalendar.get(Calendar.YEAR),
                startingDateCalendar.get(Calendar.MONTH),
                startingDateCalendar.get(Calendar.DAY_OF_MONTH)
            ) { _, year1, month1, day1 ->
                isStartingDateSelected = true
                requireView().findViewById<LCollapsingLayout>(R.id.container_starting_date)
                    .setHeaderLabel2Text(goalDetailsViewModel?.getDateFormat(year1, month1, day1))
            }

        requireView().findViewById<LCollapsingLayout>(R.id.container_starting_date)
            .setHeaderLabel2Text(if (goal.startingDate != null) goalDetailsViewModel?.getDateFormat(
                startingDateCalendar.get(Calendar.YEAR),
                startingDateCalendar.get(Calendar.MONTH),
                startingDateCalendar.get(Calendar.DAY_OF_MONTH)
            ) else null)
    }

    /**
     * Explains why the permission is needed. Only the positive button is set, and it requests the
     * given permission with REQUEST_READ_EXTERNAL_STORAGE. The dialog is cancelable, so dismissing
     * it requests nothing.
     */
    fun showDialog(msg: String, permission: String) {

        val builder =
            AlertDialog.Builder(ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
        builder.setCancelable(true)
        builder.setTitle(getString(R.string.permission_necessary))
        builder.setMessage(getString(R.string.msg_permission_is_necessary, msg))
        builder.setPositiveButton(R.string.yes
        ) { _, _ ->
            ActivityCompat.requestPermissions(
                requireActivity(), arrayOf(permission), REQUEST_READ_EXTERNAL_STORAGE
            )
        }

        val alertDialog = builder.create()
        alertDialog.show()
    }

    override fun onDestroyView() {
        // Removes the page added in onViewCreated before the view is torn down.
        CoachMarkController.removePage(Page.PageNames.GoalDetailsFragment)
        super.onDestroyView()
    }
}
