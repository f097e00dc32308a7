package com.dorsafen.goalswizard.ui.main.activities.stats.pw.todo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.ui.main.activities.stats.pw.ActivityStatsViewModel
import com.dorsafen.goalswizard.ui.main.activities.stats.swgw.todo.ToDoStateItemClickListener
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintManager
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface

class ToDoStatsFragment : Fragment(), SocialShareInterface {

   companion object {

      @JvmStatic
      fun newInstance(): ToDoStatsFragment {
         return ToDoStatsFragment()
      }
   }

   private lateinit var activityStatsViewModel: ActivityStatsViewModel
   private lateinit var toDoStatsViewModel: ToDoStatsViewModel

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)

      // Both providers are scoped to requireActivity(), so the fragment gets the activity's
      // instances, not its own copies.
      activityStatsViewModel = ViewModelProvider(requireActivity()).get(ActivityStatsViewModel::class.java)
      toDoStatsViewModel = ViewModelProvider(requireActivity()).get(ToDoStatsViewModel::class.java)
   }

   override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
      return inflater.inflate(R.layout.fragment_to_do_stats, container, false)
   }

   override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
      super.onViewCreated(view, savedInstanceState)

      // The sources are added in onViewCreated, before the adapter exists, so the data they
      // produce reaches the list through the observer set up below.
      toDoStatsViewModel.addTypeSource(activityStatsViewModel.selectedDisplayOption)
      toDoStatsViewModel.addTaskSource(activityStatsViewModel.taskLiveData)

      // This stops the NestedScrollView from taking part in nested scrolling with its parent
      // views.
      requireView().findViewById<NestedScrollView>(R.id.nested_scroll).isNestedScrollingEnabled = false

      val dividerItemDecoration = DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
      requireView().findViewById<RecyclerView>(R.id.rv_todo_stats).addItemDecoration(dividerItemDecoration)

      val todoStatsAdapter = ToDoStatsAdapter(object : ToDoStateItemClickListener {
         override fun onClick(date: Long) {
            // Setting .value delivers the date at once to observers of openTimeLogPage; click
            // callbacks arrive on the main thread, which this setter requires.
            toDoStatsViewModel.openTimeLogPage.value = date
         }
      })

      requireView().findViewById<RecyclerView>(R.id.rv_todo_stats).adapter = todoStatsAdapter

      // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the adapter
      // is never filled after its view is gone.
      toDoStatsViewModel.dataSetLiveData.observe(viewLifecycleOwner, Observer { dataSet ->
         todoStatsAdapter.setDataSet(dataSet)
      })
   }

   override fun socialShareView(callback: SendPrintManager.ViewCallback) {
      // The RecyclerView itself is passed back as the view to capture for sharing.
      callback.onResult(requireView().findViewById<RecyclerView>(R.id.rv_todo_stats))
   }

   override fun socialShareMessageSubject(): String {
      return getString(R.string.my_performance)
   }

   /**
    * The body is empty whatever isHTML is, so the shared message has only the subject and the
    * view.
    */
   override fun socialShareMessageBody(isHTML: Boolean): String {
      return ""
   }
}
