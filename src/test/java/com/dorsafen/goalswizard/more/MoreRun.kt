package com.dorsafen.goalswizard.more

import android.app.Activity
import android.view.MotionEvent
import android.widget.EditText
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.Toolbar
import com.dorsafen.goalswizard.widgets.WToolbar
import androidx.navigation.Navigation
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

/** The More part's runs: the app started from its launcher (AccountRun) by a signed-in user, on the More tab. */
object MoreRun {

    /** A user signed up and signed in on this device; a paid plan is set here, in the tests alone. [setup] runs
     *  for the signed-in user before the app starts; the app then stays on the bottom bar's [tab]. */
    fun signedInOnMore(email: String, plan: Account.Plan = Account.Plan.Free, tab: Int = R.id.navigation_more,
                       setup: () -> Unit = {}): Activity {
        AccountRun.server()
        runBlocking {
            Account.signUp(email, "secret1", plan).await()
            Account.logIn(email, "secret1", null).await()
        }
        Account.currentAccount()!!.apply { this.plan = plan }.updateAccount()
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

    /** Presses an item of the toolbar's menu (back, next, done ...), as a tap on it does. */
    fun menu(activity: Activity, id: Int) {
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The activity's menu rebuild may have emptied the toolbar's menu; its item views still call the fragment.
        if (toolbar.menu.findItem(id) != null) toolbar.menu.performIdentifierAction(id, 0)
        else (toolbar as WToolbar).menuItemClickListener!!.onMenuItemClick(MenuBuilder(activity).add(0, id, 0, ""))
        ShadowLooper.idleMainLooper()
    }

    /** Taps the drawable at the end of a text field (the tags' "add"). */
    fun tapEndDrawable(activity: Activity, id: Int) {
        val field = activity.findViewById<EditText>(id)
        val x = field.right.toFloat()
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1f, 0))
        ShadowLooper.idleMainLooper()
    }
}
