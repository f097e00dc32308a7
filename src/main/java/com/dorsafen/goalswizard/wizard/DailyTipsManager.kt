/*
 * Fetches the daily tip on a background coroutine and caches its author, text, label and fetch day
 * in PrefManager. It returns the result as a Deferred triple. Any failure is swallowed, and the
 * fromToday flag then chooses between a fixed fallback quote and null.
 */
package com.dorsafen.goalswizard.wizard

import com.dorsafen.goalswizard.manager.PrefManager
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.network.DailyTipsService
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.joda.time.DateTime

class DailyTipsManager(
    private val dailyTipsService: DailyTipsService) {

    /**
     * The triple holds author, tip and label, in that order. Because the coroutine runs in
     * GlobalScope, it is not cancelled together with any caller.
     */
    fun get(fromToday: Boolean): Deferred<Triple<String, String, String?>?> {
        return GlobalScope.async {
            try {
                val account = Account.currentAccount()

                if (account != null) {
                    // The remaining request parameters keep their service defaults
                    val response = dailyTipsService.getTodayTip(token = account.sessionToken).execute()

                    // A null body, as for an unsuccessful response, skips caching and falls
                    // through to the fallback.
                    val responseMap = response.body()
                    if (responseMap != null) {

                        val mapObject = responseMap["map"]

                        // A missing field or a non-object map makes these accessors throw, and the
                        // catch turns that into the fallback path.
                        val author = mapObject.asJsonObject["author"].asString

                        val tip = mapObject.asJsonObject["tip"].asString

                        val label = mapObject.asJsonObject["label"].asString

                        // The value is stored as midnight of the current day, so it marks the day
                        // rather than the moment of fetching.
                        PrefManager.dailyTipsDate = DateTime.now().withTimeAtStartOfDay().millis
                        PrefManager.dailyTipsAuthor = author
                        PrefManager.dailyTipsTip = tip
                        PrefManager.dailyTipsLabel = label

                        return@async Triple<String,String,String?>(author, tip, label)
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

            if (fromToday) {
                return@async Triple<String,String,String?>("Ingrid Bergman",
                                                                 "Success is getting what you want; happiness is wanting what you get",
                                                                 "")
            }

            return@async null
        }
    }
}
