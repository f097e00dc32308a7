/*
 * Shows a scrollable list of diary entries, lets the user edit, delete or share one, and supplies
 * views and text to the send/print flow. Two view models scoped to the activity feed it. The list
 * view model's map becomes diaryDataSource and the adapter's data, and the details view model
 * emits images that build up in imgList. Scrolling sets the toolbar subtitle to the date of the
 * first visible entry. itemToShare picks between sharing one entry and the whole journal: it is
 * set before a row opens the print dialog, read by the socialShare callbacks, and cleared in
 * socialShareContentReady.
 */
package com.dorsafen.goalswizard.ui.main.journal.diary

import android.os.Bundle
import android.util.Log
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.ApplicationUtil
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.Page
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.ui.main.shareobject.sharedialogs.ShareItemDialog
import com.dorsafen.goalswizard.wizard.IShareObject
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.database.models.Diary
import com.dorsafen.goalswizard.wizard.database.models.File
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

class DiaryDetailFragment: BaseFragment(false), SocialShareInterface {

    /**
     * The diary to share alone and its adapter position. While null, the share callbacks work on
     * the whole journal, and socialShareView uses the position to find the row's view.
     */
    var itemToShare: Pair<Diary?, Int /*Position*/>? = null

    private lateinit var diaryDetailsViewModel: DiaryDetailsViewModel
    /**
     * The first visible position seen at the last scroll event, compared on each scroll to detect
     * a change.
     */
    private var firstVisibleInListView = 0
    private lateinit var diaryListViewModel: DiaryListViewModel
    private var selectedSubject: String? = null
    var adapter: DiaryDetailAdapter? = null
    /**
     * Rebuilt on every emission of the list live data. The scroll listener and the subtitle index
     * into it by adapter position.
     */
    private var diaryDataSource: List<Diary> = mutableListOf()
    /**
     * Every non-null image emitted is appended, and the whole list is handed to the adapter each
     * time.
     */
    private var imgList: MutableList<File> = mutableListOf()

    private val onDiaryClickListener= object : DiaryDetailAdapter.OnClickListener {

        override fun scrollByPos(position: Int) {
            requireView().findViewById<RecyclerView>(R.id.diary_detail_rv).smoothScrollToPosition(position)
        }

        // The entry is deleted only if the id matches one in diaryDataSource. The adapter refresh
        // and popping back happen either way, so an unknown id still leaves the screen.
        override fun onDeleteClick(selectedId: Long?) {
            val item = diaryDataSource.find { it.objectId == selectedId }
            if(item!=null){
                diaryDetailsViewModel.delete(item)
            }
            adapter!!.notifyDataSetChanged()
            navController?.popBackStack()
        }
        // The diary and position are stored before the dialog opens, so the socialShare callbacks
        // it triggers cover only this row.
        override fun onSocialShareClick(selectedId: Long?, position: Int) {
            itemToShare = Pair(diaryDetailsViewModel.findDiary(selectedId), position)
            openPrintDialog(this@DiaryDetailFragment)
        }

        override fun onShareClick(selectedId: Long?) {
            shareDiaryItem(selectedId)
        }

        override fun onEditClick(selectedId: Long?) {
            navController?.navigate(
                R.id.diaryDetailFragment_to_addDiaryFragment,
                bundleOf("diaryObjectId" to selectedId))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The "selectedPos" argument is kept as selectedSubject and later passed to the adapter
        // with each data set.
        arguments?.let {
            selectedSubject = requireArguments().getString("selectedPos")
        }


        // Both view models use the activity as owner, so other fragments of the same activity get
        // the same instances. initialize runs each time this fragment is created.
        diaryDetailsViewModel = ViewModelProvider(requireActivity()).get(DiaryDetailsViewModel::class.java)
        diaryDetailsViewModel.initialize()
        diaryListViewModel = ViewModelProvider(requireActivity()).get(DiaryListViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setTitle(R.string.diary)
        return inflater.inflate(R.layout.fragment_diary_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        CoachMarkController.addPage(requireActivity(), Page.PageNames.DiaryDetailFragment)
        adapter = DiaryDetailAdapter(onDiaryClickListener, object: ShareItemDialog.ShareItemClickListener {
            override fun edit(any: IShareObject) {
                when (any) {
                    is Diary -> shareDiary(any)
                }
            }
        })

        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        requireView().findViewById<RecyclerView>(R.id.diary_detail_rv).adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.diary_detail_rv).layoutManager = linearLayoutManager

        // At this point no rows have been laid out, so this is normally -1 and the first scroll
        // counts as a change.
        firstVisibleInListView= linearLayoutManager.findFirstVisibleItemPosition()

        requireView().findViewById<RecyclerView>(R.id.diary_detail_rv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int){
                super.onScrolled(recyclerView, dx, dy)
                val currentFirstVisible = linearLayoutManager.findFirstVisibleItemPosition()

                // Whenever the first visible entry changes, in either direction, the subtitle
                // shows the date of the entry that is now first visible.
                if (currentFirstVisible==firstVisibleInListView){
                    Log.i("hello",  "scroll up!")
                }else{
                    // findFirstVisibleItemPosition returns -1 when no row is visible, which would
                    // not be a valid index into diaryDataSource.
                    if (currentFirstVisible>=0){
                        val item = diaryDataSource[currentFirstVisible]
                        setSubtitle(item.messageDate)
                    }
                }
                firstVisibleInListView = currentFirstVisible
            }
        })

        diaryDetailsViewModel.diaryImage.observe(viewLifecycleOwner, Observer<File> { it ->
            it?.let {
                imgList.add(it)
                adapter!!.setImageDataSet(imgList)
                adapter!!.notifyDataSetChanged()
            }
        })

        // Each map value is a list of diaries, flattened into one list. They are concatenated in
        // key iteration order, so keys {a: [d1], b: [d2, d3]} give [d1, d2, d3].
        diaryListViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer {
            if (it!=null){
                diaryDataSource = emptyList()
                for (key in it.keys){
                    val item = it[key]
                    diaryDataSource += item!!
                }
                adapter!!.setDataSet(diaryDataSource, selectedSubject, linearLayoutManager)
            }
            if (it.isNotEmpty()){
                // Before any scroll, the subtitle shows the date of the first entry.
                setSubtitle(diaryDataSource[0].messageDate)
            }
        })
    }

    /**
     * With no current account nothing happens. Non-Premium plans get an upgrade dialog, and
     * Premium opens the share screen as a "journal" object named after the matching entry's
     * subject, or null if none matches.
     */
    private fun shareDiaryItem(selectedId: Long?) {
        Account.currentAccount()?.let { account ->
            if (account.plan != Account.Plan.Premium) {
                val app_name = ApplicationUtil.getString().appNamePremium()
                openDialog(app_name, getString(R.string.to_share_a_diary_please_upgrade_to_app, app_name))
            }
            else {
                navController?.navigate(
                    R.id.action_diaryDetailFragment_to_shareFragment,
                    bundleOf(
                        "objectId" to selectedId,
                        "objectType" to "journal",
                        "objectName" to diaryDataSource.find { it.objectId == selectedId }?.messageSubject
                    )
                )
            }
        }
    }

    /**
     * Pressing OK moves to the account status screen.
     */
    private fun openDialog(app_name: String, message: String) {
        val dialog = AlertDialog.Builder(
            ContextThemeWrapper(requireContext(), R.style.AlertDialogCustom))
            .setTitle(app_name)
            .setMessage(message)
            .setPositiveButton(getString(R.string.ok)) { _, _->
                navigateToFragment(R.id.diaryDetailFragment, R.id.diaryFragment_to_accountStatusFragment)
            }
            .create()
        dialog.show()
    }

    private fun shareDiary(diary: Diary) {
        shareDiaryItem(diary.objectId)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.back_share, menu)
    }

    /**
     * Returns true for every item, including ids it does not handle.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.back -> {
                navController?.popBackStack()
            }
            R.id.share -> {
                // Unless a row share has left itemToShare set, this shares the whole journal.
                openPrintDialog(this)
            }
        }
        return true
    }

    override fun onDestroyView() {
        CoachMarkController.removePage(Page.PageNames.DiaryDetailFragment)
        super.onDestroyView()
    }

    /**
     * For the whole journal, the list's adapter is attached to the temp_rv list inside
     * share_recycler_view_diary. The callback gets that list after its next layout pass, when its
     * rows exist. For a single entry, it gets the row's view at the stored position, or null if
     * that row is not currently bound.
     */
    override fun socialShareView(callback: SendPrintManager.ViewCallback) {
        if (itemToShare == null) {
            val tempView = requireView().findViewById<View>(R.id.share_recycler_view_diary)
                .findViewById<RecyclerView>(R.id.temp_rv)

            tempView.adapter = requireView().findViewById<RecyclerView>(R.id.diary_detail_rv).adapter

            val vto = requireView().findViewById<View>(R.id.share_recycler_view_diary)
                .findViewById<RecyclerView>(R.id.temp_rv)
                .viewTreeObserver

            vto.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    callback.onResult(
                        requireView().findViewById<View>(R.id.share_recycler_view_diary)
                            .findViewById(R.id.temp_rv)
                    )
                    // The listener removes itself, so the callback fires once per share and not on
                    // every later layout.
                    requireView().findViewById<View>(R.id.share_recycler_view_diary)
                        .findViewById<RecyclerView>(R.id.temp_rv)
                        .viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                }
            })
        }
        else {
            callback.onResult(
                requireView().findViewById<RecyclerView>(R.id.diary_detail_rv).findViewHolderForAdapterPosition(itemToShare!!.second)?.itemView)
        }
    }

    /**
     * A single entry uses its subject, or an empty string if the stored diary is null. The whole
     * journal uses the my_journal string.
     */
    override fun socialShareMessageSubject(): String {
        if (itemToShare != null)
            return itemToShare?.first?.messageSubject ?: ""
        else
            return getString(R.string.my_journal)
    }

    override fun socialShareMessageBody(isHTML: Boolean): String {
        // Either the single stored diary or every entry from the map flattened. The map's values
        // are read directly here, not diaryDataSource.
        val diaryList = if (itemToShare != null) listOf(itemToShare!!.first!!)
        else {
            diaryListViewModel.dataSetLiveData.value?.values?.flatten()
        }
        var messageBody = ""
        diaryList?.forEach { diary ->
            if (messageBody.isNotEmpty()) {
                messageBody += if (isHTML) "<br>" else "\n"
                messageBody += if (isHTML) "<br>" else "\n"
                messageBody += if (isHTML) "<br>" else "\n"
            }
            messageBody += Diary.textOfDiary(diary, isHTML)
        }
        return messageBody
    }

    /**
     * Clearing the selection and detaching the adapter from temp_rv means the next menu share
     * starts again from the whole journal and does not keep a second list bound.
     */
    override fun socialShareContentReady() {
        itemToShare = null
        requireView().findViewById<View>(R.id.share_recycler_view_diary)
            .findViewById<RecyclerView>(R.id.temp_rv).adapter = null
    }
}
