package com.dorsafen.goalswizard.ui.main.today

import androidx.lifecycle.Observer
import com.dorsafen.goalswizard.wizard.database.models.Settings

/**
 * Observer of the settings list that ignores the received values.
 */
internal object InitDataSetObserver : Observer<List<Settings>> {
  /**
   * Each emitted list, null included, is discarded.
   */
  override fun onChanged(t: List<Settings>?) {
  }
}
