package com.dorsafen.goalswizard.more

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import com.dorsafen.goalswizard.widgets.WToolbar
import android.widget.LinearLayout
import android.view.MenuInflater
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.navigation.Navigation
import com.dorsafen.goalswizard.AppReset
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.account.AccountRun
import com.dorsafen.goalswizard.wizard.database.models.Account
import com.dorsafen.goalswizard.wizard.extensions.currentAccount
import com.dorsafen.goalswizard.wizard.extensions.logIn
import com.dorsafen.goalswizard.wizard.extensions.signUp
import com.dorsafen.goalswizard.wizard.extensions.updateAccount
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowLooper

/** The More tests' runs: the app started from its launcher (AccountRun) by a signed-in user, on the More tab. */
object MoreRun {

    /** A user signed up and signed in on this device; a paid plan is set here, in the tests alone. [setup] runs
     *  for the signed-in user before the app starts; the app then stays on the bottom bar's [tab]. */
    fun signedInOnMore(email: String, plan: Account.Plan = Account.Plan.Free, tab: Int = R.id.navigation_more,
                       setup: () -> Unit = {}): Activity {
        AppReset.ensureFresh() // the account is written to this test's database, not the previous one's
        AccountRun.server()
        runBlocking {
            Account.signUp(email, "secret1", plan).await()
            Account.logIn(email, "secret1", null).await()
        }
        // The stand-in's receipts are unpaid: a paid plan holds as a purchase made on this device within the day.
        Account.currentAccount()!!.apply {
            this.plan = plan
            if (plan != Account.Plan.Free) {
                purchaseTime = System.currentTimeMillis()
                purchaseInfo = "{\"productId\":\"test\",\"purchaseToken\":\"test\"}"
            }
        }.updateAccount()
        setup()
        val main = AccountRun.launch()
        AccountRun.waitFor("Today") { destination(main) == R.id.navigation_today }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = tab
        AccountRun.waitFor("the tab") { destination(main) == tab }
        return main
    }

    fun destination(activity: Activity) = Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination?.id

    fun back(activity: Activity) {
        Navigation.findNavController(activity, R.id.nav_host_fragment).popBackStack()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Taps an item of the screen's toolbar menu (back, next, done ...). WToolbar shows the menu as views in its left
     * and right containers, in menu order; the toolbar's own menu is cleared when the activity invalidates it.
     */
    fun menu(activity: Activity, id: Int) {
        val host = (activity as FragmentActivity).supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        val screen = host.childFragmentManager.primaryNavigationFragment!!
        val menu = MenuBuilder(activity).also { screen.onCreateOptionsMenu(it, MenuInflater(activity)) }
        val items = (0 until menu.size()).map { menu.getItem(it) }
        val item = items.first { it.itemId == id }
        val left = item.groupId == R.id.leftMenu
        AccountRun.tap("the toolbar's ${activity.resources.getResourceEntryName(id)}") {
            activity.findViewById<LinearLayout>(if (left) R.id.left_container else R.id.right_container)
                .getChildAt(items.filter { (it.groupId == R.id.leftMenu) == left }.indexOf(item))
        }
    }

    /** Scrolls the More list and its sections' lists, as a user does, until the row with the text shows, and taps it. */
    fun clickRow(activity: Activity, text: String) {
        fun lists(view: View): List<RecyclerView> = (if (view is RecyclerView) listOf(view) else listOf()) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { lists(group.getChildAt(it)) } } ?: listOf())
        for (step in 1..50) {
            if (text in AccountRun.visibleTexts(activity)) break
            val list = lists(activity.findViewById(R.id.fragment_more_rv))
                .firstOrNull { it.isShown && it.height > 0 && it.canScrollVertically(1) } ?: break
            list.scrollBy(0, list.height / 2)
            ShadowLooper.idleMainLooper()
        }
        AccountRun.clickText(activity, text)
    }

    /** Taps the drawable at the end of a text field (the tags' "add"). */
    fun tapEndDrawable(activity: Activity, id: Int) {
        val field = AccountRun.onScreen("the field") { activity.findViewById<EditText>(id) }
        val x = field.right.toFloat()
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1f, 0))
        ShadowLooper.idleMainLooper()
    }
}
