/*
 * Declares an empty ViewModel with no state or methods.
 */
package com.dorsafen.goalswizard.viewmodels

import androidx.lifecycle.ViewModel

class UpgradeOptionsViewModel: ViewModel()
