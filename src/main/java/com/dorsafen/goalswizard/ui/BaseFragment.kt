/*
 * Shared base for screen fragments hosted by MainActivity or CalendarActivity, which drive that
 * activity's app bar and toolbar through appBar and toolbar on BaseActivity. The title, subtitle
 * and collapse flag are stored when set, so that onStart can reapply them and rebuild the toolbar
 * menu each time the fragment becomes visible again. In onViewCreated the fragment looks up its
 * NavController and logs a screen event to Firebase Analytics and AppsFlyer when a subclass
 * supplies an event name. Activities of any other type get no app bar updates.
 */
package com.dorsafen.goalswizard.ui

import android.os.Bundle
import android.view.MenuInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.extensions.setSubtitle
import com.dorsafen.goalswizard.extensions.setTitle
import com.dorsafen.goalswizard.ui.calendar.CalendarActivity
import com.dorsafen.goalswizard.ui.main.MainActivity
import com.dorsafen.goalswizard.ui.main.sendprint.SendPrintDialog
import com.dorsafen.goalswizard.ui.main.sendprint.SocialShareInterface
import com.dorsafen.goalswizard.viewmodels.OnBoardingViewModel

/**
 * Base fragment that manages the app bar title, the toolbar menu and screen analytics.
 */
open class BaseFragment constructor(private val isExpandedAppBar: Boolean) : Fragment() {
    /**
     * Kept so that ensureMenu can reapply them when the fragment starts again.
     */
    private var title: CharSequence? = null
    private var subtitle: CharSequence? = null
    private var visibility = false
    var navController: NavController? = null
        protected set
    private var hasOptionsMenu = false
    lateinit var onBoardingViewModel: OnBoardingViewModel

    var firebaseAnalytics: FirebaseAnalytics = Firebase.analytics
    var appsFlayer: AppsFlyerLib = AppsFlyerLib.getInstance()

    /**
     * The default empty name turns off screen logging, so only subclasses that override this are
     * tracked.
     */
    open fun getScreenEventName(): String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBoardingViewModel = ViewModelProvider(requireActivity()).get(OnBoardingViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findNavController throws IllegalStateException when the view is not inside a NavHost;
        // navController then stays null and navigateToFragment does nothing.
        try {
            navController = Navigation.findNavController(view)
        } catch (exception: IllegalStateException) {
            exception.printStackTrace()
        }
        val screenEventName = getScreenEventName() ?: ""
        if (screenEventName.isNotEmpty()) {
            // During onboarding the same screen is logged under a separate name, for example
            // "Home" becomes "On_Home".
            val eventPrefix = if (onBoardingViewModel.isOnBoardingProcess) "On_" else ""
            firebaseAnalytics.logEvent(eventPrefix + screenEventName, ParametersBuilder().bundle)
            appsFlayer.trackEvent(requireActivity().applicationContext, (eventPrefix + screenEventName), null)
        }
    }

    fun setTitle(title: CharSequence?, visibility: Boolean = false) {
        // A null title is stored as a single space.
        this.title = title ?: " "
        this.visibility = visibility
        getSelectedActivity()?.appBar?.setTitle(title ?: " ", visibility)
    }

    /**
     * Throws a NullPointerException if the host is not a MainActivity or CalendarActivity, or if
     * its app bar has no info_icon.
     */
    fun infoClickListener(): ImageView {
        return getSelectedActivity()?.appBar?.findViewById<ImageView>(R.id.info_icon)!!
    }

    fun setTitle(@StringRes titleId: Int, visibility: Boolean = false, isExpandedAppBar: Boolean = this.isExpandedAppBar) {
        title = getSelectedActivity()?.appBar?.setTitle(titleId, isExpandedAppBar)
        this.visibility = visibility
        // A visible title collapses the app bar with animation.
        if (visibility) {
            getSelectedActivity()?.appBar?.setExpanded(false, true)
        }
    }

    fun setSubtitle(subtitle: CharSequence?) {
        this.subtitle = subtitle
        getSelectedActivity()?.appBar?.setSubtitle(subtitle)
    }

    fun setSubtitle(@StringRes subtitleId: Int) {
        subtitle = getSelectedActivity()?.appBar?.setSubtitle(subtitleId)
    }

    /**
     * requireActivity throws if the fragment is not attached, so the title and subtitle setters
     * must be called while attached.
     */
    private fun getSelectedActivity(): BaseActivity? {
        val activity = requireActivity()
        return when (activity) {
            is MainActivity -> getMainActivity()
            is CalendarActivity -> getCalendarActivity()
            else -> null
        }
    }

    /**
     * The property getters already produce these JVM method names, so the explicit functions and
     * the mainActivity getter are renamed to avoid a signature clash.
     */
    @JvmName("onBoardingViewModelOf")
    fun getOnBoardingViewModel(): OnBoardingViewModel = onBoardingViewModel

    @JvmName("navControllerOf")
    fun getNavController(): NavController? = navController

    @get:JvmName("mainActivityOf")
    val mainActivity: MainActivity?
        get() = getMainActivity()

    fun getMainActivity(): MainActivity? {
        return requireActivity() as? MainActivity
    }

    fun getCalendarActivity(): CalendarActivity? {
        return requireActivity() as? CalendarActivity
    }

    override fun onStart() {
        super.onStart()
        if (hasOptionsMenu) {
            ensureMenu()
        }
    }

    // Only remembers the flag; the menu is inflated into the activity's toolbar in onStart.
    override fun setHasOptionsMenu(hasMenu: Boolean) {
        this.hasOptionsMenu = hasMenu
    }

    /**
     * invalidateOptionsMenu runs first, and the toolbar menu is cleared before onCreateOptionsMenu
     * fills it again, so a repeated onStart does not add duplicate items. Item clicks are routed
     * back to this fragment's onOptionsItemSelected.
     */
    private fun ensureMenu() {
        requireActivity().invalidateOptionsMenu()
        setTitle(title, visibility)
        setSubtitle(subtitle)

        getSelectedActivity()?.toolbar?.let {
            it.menu.clear()
            it.menuItemClickListener = Toolbar.OnMenuItemClickListener { item ->
                onOptionsItemSelected(item)
            }
            val menuInflater = MenuInflater(requireContext())
            onCreateOptionsMenu(it.menu, menuInflater)
            it.ensureItems()
        }
    }

    /**
     * Navigates only while the current destination id equals check, so a second call after
     * navigation has left that destination does nothing.
     */
    fun navigateToFragment(check: Int, action: Int, bundle: Bundle? = null) {
        if (navController?.currentDestination?.id == check) {
            navController?.navigate(action, bundle)
        }
    }

    fun openPrintDialog(owner: SocialShareInterface) {
        val fm = requireActivity().supportFragmentManager
        val ft: FragmentTransaction = fm.beginTransaction()
        val printDialog = SendPrintDialog(owner)
        // Back presses and taps outside do not dismiss the dialog.
        printDialog.isCancelable = false
        printDialog.show(ft, "TagSendPrintDialog")
    }
}
