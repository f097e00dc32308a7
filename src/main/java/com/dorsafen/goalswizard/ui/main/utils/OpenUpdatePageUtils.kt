/*
 * Limits how often the journal and stats pages open for Free-plan users, keeping a separate
 * counter for each page in PrefManager. Each check takes the plan from the current account, or
 * from the account manager's authorized plan when that is null. It then either raises the counter
 * or, once the counter reaches five, resets it to 1 and returns true. Other plans always reset the
 * counter to 1 and return false.
 */
package com.dorsafen.goalswizard.ui.main.utils

import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.wizard.DAL
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount

class OpenUpdatePageUtils {
    companion object {
        private const val JOURNAL_PAGE_OPEN_MAX_COUNT_FREE_VERSION = 5
        private const val STATS_PAGE_OPEN_MAX_COUNT_FREE_VERSION = 5
        fun checkJournalPageOpenCount(): Boolean {
            val plan = Account.currentAccount()?.plan
                ?: DAL.getInstance().accountManager.authorizedPlan
            if (plan == Account.Plan.Free) {
                // Starting from 1, the first four calls raise the counter to 5 and return false;
                // the fifth call finds 5, resets it to 1 and returns true.
                if (PrefManager.getJournalPageOpenCount() >=
                    JOURNAL_PAGE_OPEN_MAX_COUNT_FREE_VERSION
                ) {
                    PrefManager.setJournalPageOpenCount(1)
                    return true
                } else {
                    PrefManager.setJournalPageOpenCount(
                        PrefManager.getJournalPageOpenCount() + 1
                    )
                }
            } else {
                PrefManager.setJournalPageOpenCount(1)
            }
            return false
        }

        /**
         * Works the same way as the journal check, with its own counter and limit.
         */
        fun checkStatsPageOpenCount(): Boolean {
            val plan = Account.currentAccount()?.plan
                ?: DAL.getInstance().accountManager.authorizedPlan
            if (plan == Account.Plan.Free) {
                if (PrefManager.getStatsPageOpenCount() >= STATS_PAGE_OPEN_MAX_COUNT_FREE_VERSION) {
                    PrefManager.setStatsPageOpenCount(1)
                    return true
                } else {
                    PrefManager.setStatsPageOpenCount(PrefManager.getStatsPageOpenCount() + 1)
                }
            } else {
                PrefManager.setStatsPageOpenCount(1)
            }
            return false
        }
    }
}
