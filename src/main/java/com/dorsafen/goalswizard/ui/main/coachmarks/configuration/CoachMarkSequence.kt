/*
 * Runs a step-by-step coach-mark tour. addItem queues one CoachMarkOverlay.Builder per target, and
 * start polls the first builder and shows its overlay on the given root or on the activity's decor
 * view. After that, one shared click listener reuses that same overlay: on each tap it copies the
 * next queued builder's tab position, info builder and target into overlay.mBuilder and rebuilds
 * its views. Once the queue is empty, the next tap removes the overlay. setSequenceConfig has to
 * come before addItem, because an item picks up the config only when it is added. The context must
 * be an Activity, because start's default path and each removal path cast it.
 */
package com.dorsafen.goalswizard.ui.main.coachmarks.configuration

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.dorsafen.goalswizard.ui.main.coachmarks.CoachMarkController
import com.dorsafen.goalswizard.ui.main.coachmarks.components.CoachMarkInfo
import com.dorsafen.goalswizard.ui.main.coachmarks.components.CoachMarkInfoToolTip
import com.dorsafen.goalswizard.ui.main.coachmarks.components.CoachMarkNextButton
import com.dorsafen.goalswizard.ui.main.coachmarks.components.CoachMarkOverlay
import com.dorsafen.goalswizard.ui.main.coachmarks.components.listener.SequenceListener

import java.util.ArrayList
import java.util.LinkedList
import java.util.Queue

class CoachMarkSequence(private val context: Context) {
  /**
   * The builder most recently polled by a click; setNextView reads it.
   */
  private var sequenceItem: CoachMarkOverlay.Builder? = null
  private var sequenceConfig: CoachMarkConfig? = null
  /**
   * Stays null until the first overlay click, so setNextView does nothing before then.
   */
  private var coachMark: CoachMarkOverlay? = null
  private val sequenceQueue: Queue<CoachMarkOverlay.Builder> = LinkedList()
  /**
   * An anonymous listener that overrides nothing; onNextItem is called on it after each advance.
   */
  private var sequenceListener: SequenceListener = object : SequenceListener {}
  /**
   * Grows through the addOverlay callback and is emptied when the tour ends.
   */
  private var overlayList: MutableList<CoachMarkOverlay> = ArrayList()
  private val coachMarkOverlayClickListener: CoachMarkOverlay.OverlayClickListener =
    object : CoachMarkOverlay.OverlayClickListener {

    // Moves the overlay to the next queued item, or removes it once the queue is exhausted
    override fun onOverlayClick(overlay: CoachMarkOverlay) {
      coachMark = overlay
      // Called on every click, before checking whether any items remain.
      CoachMarkController.changeItemPosition()
      if (sequenceQueue.size > 0) {
        sequenceItem = sequenceQueue.poll()
        // When the item just polled was the last one, the transparent padding is zeroed for that
        // final step. For example, with one item left, poll leaves the queue empty, so the padding
        // becomes 0.
        if (sequenceQueue.isEmpty()) {
          overlay.mBuilder.setOverlayTransparentPadding(0, 0, 0, 0)
        }
        sequenceItem?.let {
          overlay.mBuilder.setTabPosition(it.getTabPosition())
          // This throws if the queued builder has no info builder; addItem always sets one.
          overlay.mBuilder.setInfoViewBuilder(it.getInfoViewBuilder()!!)
          // A target view takes precedence. Without one, the view is cleared and the stored
          // coordinates are used instead.
          if (sequenceItem!!.getOverlayTargetView() != null) {
            sequenceItem?.getOverlayTargetView()?.let {
              overlay.mBuilder.setOverlayTargetView(it)
            }
          } else {
            overlay.mBuilder.setOverlayTargetView(null)
            overlay.mBuilder.setOverlayTargetCoordinates(sequenceItem!!.getOverlayTargetCoordinates())
          }
          // The order matters: the old children are removed, the next button is added back, and
          // then the view is reset for the new target.
          overlay.removeAllViews()
          overlay.addNextButton()
          overlay.resetView()
          sequenceListener.onNextItem(overlay, this@CoachMarkSequence)
        }
      } else {
        // The queue is empty, so the tour ends: the overlay is removed from the decor and both
        // lists are cleared.
        val sourceActivity = context as Activity
        val decor = sourceActivity.window.decorView as ViewGroup
        decor.removeView(overlay)
        CoachMarkController.viewList.clear()
        overlayList.clear()
      }
    }

    // Tapping the highlighted view ends the tour at once and also empties any items still queued.
    override fun onSelectedViewClick(overlay: CoachMarkOverlay) {
      val sourceActivity = context as Activity
      val decor = sourceActivity.window.decorView as ViewGroup
      decor.removeView(overlay)
      clearList()
      CoachMarkController.viewList.clear()
      CoachMarkController.changeItemPosition()
      overlayList.clear()
    }

    override fun addOverlay(overlay: CoachMarkOverlay) {
      overlayList.add(overlay)
    }
  }

  /**
   * Installs the sequence's listener only when the overlay builder has none, so a listener the
   * caller set is kept.
   */
  fun setSequenceConfig(config: CoachMarkConfig) {
    if (config.overlayBuilder.getOverlayClickListener() == null) {
      config.overlayBuilder.setOverlayClickListener(coachMarkOverlayClickListener)
    }
    sequenceConfig = config
  }

  fun setNextView() {
    if (coachMark != null && sequenceItem != null) {
      coachMark!!.mBuilder.setInfoViewBuilder(sequenceItem?.getInfoViewBuilder())
      coachMark!!.mBuilder.setToolTipBuilder(sequenceItem?.getToolTipBuilder())
      coachMark!!.invalidate()
    }
  }

  fun addItem(targetView: View, infoText: String, position: Int) {
    val builder = CoachMarkOverlay.Builder(context)

    // Only the position-0 builder gets the listener, because start builds just the first queued
    // item and later items are copied into that overlay. This relies on the position-0 item being
    // added first.
    if (position == 0 && builder.getOverlayClickListener() == null) {
      builder.setOverlayClickListener(coachMarkOverlayClickListener)
    }
    builder.setOverlayTargetView(targetView)

    val infoBuilder = CoachMarkInfo.Builder(context)
    builder.setInfoViewBuilder(infoBuilder)
    builder.setTabPosition(position)

    val nextButtonBuilder = CoachMarkNextButton.Builder(context)
    builder.setNextButtonBuilder(nextButtonBuilder)

    // With a config, the info and next-button builders are styled from it before the info text is
    // set. A tooltip builder is created only in this case, and it is configured only when the
    // config has one.
    if (sequenceConfig != null) {
      builder.getInfoViewBuilder()?.setConfig(sequenceConfig!!)
      builder.getNextButtonBuilder()?.setConfig(sequenceConfig!!)
      builder.getInfoViewBuilder()?.setInfoText(infoText)

      val toolTipBuilder = CoachMarkInfoToolTip.Builder(context)
      builder.setToolTipBuilder(toolTipBuilder)

      if (sequenceConfig!!.coachMarkToolTipBuilder != null) {
        builder.getToolTipBuilder()?.setConfig(sequenceConfig!!)
      }
    } else {
      builder.getInfoViewBuilder()?.setInfoText(infoText)
    }
    sequenceQueue.add(builder)
  }

  /**
   * Removes every collected overlay from the decor and empties the queue. overlayList itself is
   * not cleared here.
   */
  fun closeOverlay() {
    overlayList.forEach {
      val sourceActivity = context as Activity
      val decor = sourceActivity.window.decorView as ViewGroup
      decor.removeView(it)
    }
    clearList()
  }

  /**
   * Returns the live list, so changes made by the caller affect the sequence.
   */
  fun getOverlay(): MutableList<CoachMarkOverlay> {
    return overlayList
  }

  fun clearList() {
    sequenceQueue.clear()
  }

  /**
   * Does nothing on an empty queue. Only the first item is built and shown here; the clicks
   * consume the remaining items.
   */
  fun start(rootView: ViewGroup? = null) {
    if (sequenceQueue.size > 0) {
      val cm = sequenceQueue.poll()
      if (rootView == null) {
        val overlay = cm!!.build()
        val sourceActivity = context as Activity
        val decor = sourceActivity.window.decorView as ViewGroup
        overlay.show(decor)
      } else {
        cm!!.build().show(rootView)
      }
    }
  }
}
