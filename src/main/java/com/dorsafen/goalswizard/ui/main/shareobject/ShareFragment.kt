/*
 * Shows the sharing screen for one object, identified by an id and a type read from the fragment
 * arguments. State lives in an activity-scoped ShareViewModel, whose LiveData drives the progress
 * dialog, toasts, the assign confirmation and two lists, collaborators and pending invitations.
 * The lists are copied into local lists that back two ShareAdapter instances. Adapter callbacks
 * write selections back into the view model, and the observers restore them when the lists are
 * redrawn. The Done menu item calls share() and leaves the screen only when it returns true.
 */
package com.dorsafen.goalswizard.ui.main.shareobject

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.dialogs.ProgressBarDialogFragment
import com.dorsafen.goalswizard.ui.BaseFragment
import com.dorsafen.goalswizard.ui.web.WebActivity
import com.dorsafen.goalswizard.utils.RecyclerViewSwipeMenu
import com.dorsafen.goalswizard.wizard.database.models.Collaborator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ShareFragment : BaseFragment(false) {

    /**
     * Argument keys. newInstance stores only the id and the type, so when the fragment is built
     * that way, objectName stays empty.
     */
    companion object {
        const val ARG_OBJECT_ID = "objectId"
        const val ARG_OBJECT_TYPE = "objectType"
        const val ARG_OBJECT_NAME = "objectName"

        @JvmStatic
        fun newInstance(objectId: Long, objectType: String) =
                ShareFragment().apply {
                    arguments = Bundle().apply {
                        putLong(ARG_OBJECT_ID, objectId)
                        putString(ARG_OBJECT_TYPE, objectType)
                    }
                }
    }

    private var objectId: Long = 0
    internal lateinit var objectType: String
    private var objectName: String = ""

    /**
     * The observers refill these lists in place with clear and addAll, so the list objects handed
     * to the adapters stay the same.
     */
    private val dataSourceCollaborator = mutableListOf<Pair<ShareAdapter.ViewType, Any>>()
    private val dataSourcePending = mutableListOf<Pair<ShareAdapter.ViewType, Any>>()
    /**
     * Stays null until onViewCreated, which is why the observers use safe calls.
     */
    private var collaboratorsAdapter: ShareAdapter? = null
    private var pendingAdapter: ShareAdapter? = null

    /**
     * Internal so that AssignDialogObserver can call assign() on it.
     */
    internal lateinit var shareViewModel: ShareViewModel

    private lateinit var progressBarDialog: ProgressBarDialogFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        // Arguments must be present, or objectType is never assigned and reading it at
        // initialize() throws.
        arguments?.let {
            objectId = it.getLong(ARG_OBJECT_ID)
            // A missing type falls back to "goal".
            objectType = it.getString(ARG_OBJECT_TYPE) ?: "goal"
            objectName = it.getString(ARG_OBJECT_NAME) ?: ""
        }

        // Scoped to the activity, so the same instance, with its selections and refresh flag,
        // survives recreation of this fragment's view.
        shareViewModel = ViewModelProvider(requireActivity()).get(ShareViewModel::class.java)
        shareViewModel.initialize(objectType, objectId)

        progressBarDialog = ProgressBarDialogFragment.newInstance()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // "goal" and any unrecognized type both fall through to the share_goal title.
        when (objectType) {
            "note" -> setTitle(getString(R.string.share_notes), true)
            "list" -> setTitle(getString(R.string.share_list), true)
            "journal" -> setTitle(getString(R.string.share_diary), true)
            "task" -> setTitle(R.string.share_activity, true)
            else -> setTitle(R.string.share_goal, true)
        }

        return inflater.inflate(R.layout.fragment_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<TextView>(R.id.share_item_name).text = objectName

        // The !! throws if the base class returns no info button.
        val infoButton = infoClickListener()!!
        view.findViewById<ConstraintLayout>(R.id.add_collaboration_cl).setOnClickListener {
            navController?.navigate(R.id.shareFragment_to_contactFragment)
        }

        // Tasks open the activity help page; every other type opens the goal help page.
        infoButton.setOnClickListener {
            val intent = Intent(requireActivity(), WebActivity::class.java)
            val title: String
            val url: String
            if (objectType == "task") {
                title = getString(R.string.learn_more_title_share_activity)
                url = getString(R.string.learn_more_url_share_activity)
            } else {
                title = getString(R.string.learn_more_title_share_goal)
                url = getString(R.string.learn_more_url_share_goal)
            }
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            startActivity(intent)
        }

        // A null emission is ignored, true shows the dialog and false dismisses it.
        shareViewModel.progressDialog.observe(viewLifecycleOwner, Observer { show ->
            if (show != null) {
                if (show) progressBarDialog.show(requireActivity().supportFragmentManager, "ProgressBarDialogFragment")
                else progressBarDialog.dismiss()
            }
        })

        // A new observer is handed the last stored message at once; that one was already shown.
        val staleToast = shareViewModel.toast.value
        // The check uses identity (===). If "Saved" was stored before the view was recreated, that
        // same instance is skipped on the first delivery, but a new equal string is still shown.
        var firstToast = true
        shareViewModel.toast.observe(viewLifecycleOwner, Observer { message ->
            val stale = firstToast && message === staleToast
            firstToast = false
            if (message != null && !stale) {
                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
            }
        })

        // Only the collaborators adapter is given the object type.
        collaboratorsAdapter = ShareAdapter(dataSourceCollaborator, shareAdapterClickListener, requireActivity(), ShareAdapter.ViewType.Collaborator)
                .apply { setShareObjectType(objectType) }
        requireView().findViewById<RecyclerView>(R.id.contact_collaborators_rv).apply {
            adapter = collaboratorsAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        pendingAdapter = ShareAdapter(dataSourcePending, shareAdapterClickListener, requireActivity(), ShareAdapter.ViewType.Pending)
        requireView().findViewById<RecyclerView>(R.id.contact_pending_collaborator_rv).apply {
            adapter = pendingAdapter
            layoutManager = LinearLayoutManager(requireContext())
        }

        // Selections are copied from the view model before the rows are replaced and redrawn, so
        // choices survive view recreation.
        shareViewModel.dataSourceCollaborate.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                collaboratorsAdapter?.selectedValues?.clear()
                collaboratorsAdapter?.selectedValues?.addAll(shareViewModel.selectedCollaborators)
                dataSourceCollaborator.clear()
                dataSourceCollaborator.addAll(it)
                collaboratorsAdapter?.notifyDataSetChanged()
            }
        })

        shareViewModel.dataSourcePending.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                pendingAdapter?.selectedValues?.clear()
                pendingAdapter?.selectedValues?.addAll(shareViewModel.selectedPending)
                dataSourcePending.clear()
                dataSourcePending.addAll(it)
                pendingAdapter?.notifyDataSetChanged()
            }
        })

        // Each emitted email opens a confirmation dialog for assigning the object to that address.
        shareViewModel.assignDialog.observe(viewLifecycleOwner,
                AssignDialogObserver(this))

        // Swipe menu on pending invitations allows deleting them
        RecyclerViewSwipeMenu(requireContext(), requireView().findViewById(R.id.contact_pending_collaborator_rv))
                .apply {
                    // The swipe menu acts as the ItemTouchHelper callback for the pending list
                    // only.
                    ItemTouchHelper(this)
                            .attachToRecyclerView(requireView()
                                    .findViewById<RecyclerView>(R.id.contact_pending_collaborator_rv))
                }
                .setOnClickListener { menuItem, position ->
                    val obj = pendingAdapter?.getObject(position)
                    // A position with no object, a non-Collaborator row, or any menu item other
                    // than delete does nothing.
                    if (obj != null && obj is Collaborator && menuItem.itemId == R.id.delete_share_item) {
                        shareViewModel.deletePendingCollaborator(obj)
                    }
                }
    }

    override fun onPause() {
        super.onPause()
        // Set on every pause, for example when navigating to the contact screen, so the next
        // resume rebuilds the lists.
        shareViewModel.needToRefresh = true
    }

    override fun onResume() {
        super.onResume()
        // A first resume rebuilds only if the shared view model already has the flag set, for
        // example from an earlier pause.
        if (shareViewModel.needToRefresh) shareViewModel.buildData()
    }

    /**
     * Both callbacks only forward to the view model. The stored selection is read back by the
     * collaborator observer.
     */
    private val shareAdapterClickListener = object : ShareAdapter.OnItemClickListener {
        override fun onChangeCollaborator(collaborator: List<Collaborator>, position: Int) {
            shareViewModel.selectedCollaborators = collaborator
        }

        override fun onReSendClick(collaborator: Collaborator) {
            shareViewModel.reInvite(collaborator)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.cancel_done, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Cancel leaves the screen without calling share().
            R.id.cancel -> navController?.popBackStack()
            // share() runs in a coroutine on the main dispatcher. A false result keeps the user on
            // this screen.
            R.id.done -> GlobalScope.launch(Dispatchers.Main) {
                if (shareViewModel.share()) navController?.popBackStack()
            }
        }
        // Returns true for every item, including ids not handled above.
        return true
    }
}
