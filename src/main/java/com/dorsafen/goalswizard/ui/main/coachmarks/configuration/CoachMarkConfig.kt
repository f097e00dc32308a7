package com.dorsafen.goalswizard.ui.main.coachmarks.configuration

import android.content.Context
import com.dorsafen.goalswizard.ui.main.coachmarks.components.CoachMarkInfoToolTip
import com.dorsafen.goalswizard.ui.main.coachmarks.components.CoachMarkNextButton
import com.dorsafen.goalswizard.ui.main.coachmarks.components.CoachMarkOverlay
import com.dorsafen.goalswizard.ui.main.coachmarks.utility.TypeFace

/**
 * The look shared by every item of a sequence: the overlay, the next button, the tooltip pointer
 * and the info text style.
 */
class CoachMarkConfig(context: Context) {
    val overlayBuilder = CoachMarkOverlay.Builder(context)
    val nextButtonBuilder = CoachMarkNextButton.Builder(context)
    var coachMarkToolTipBuilder: CoachMarkInfoToolTip.Builder? = CoachMarkInfoToolTip.Builder(context)
    internal var infoTextTypeface: TypeFace = TypeFace.NORMAL
}
