package com.dorsafen.goalswizard.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.appbar.AppBarLayout
import com.dorsafen.goalswizard.R
import com.dorsafen.goalswizard.Style
import com.dorsafen.goalswizard.language.LocaleManager
import com.dorsafen.goalswizard.ui.main.MainViewModel
import com.dorsafen.goalswizard.widgets.WToolbar
import com.dorsafen.goalswizard.wizard.hideKeyboard

/**
 * Base activity that applies the chosen locale and shares the main view model.
 */
open class BaseActivity : AppCompatActivity() {
    protected lateinit var mainViewModel: MainViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleManager.setLocale(this)
        Style.statusBarLightMode(this)
        // Assigned in onCreate because every later touch dispatch reads it; the model is scoped to
        // this activity.
        mainViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        hideKeyboard(this, this)
        // Runs on every touch event, including moves. Observers get a copy of each event once the
        // views have received it, as the event itself is recycled after dispatch.
        val handled = super.dispatchTouchEvent(ev)
        mainViewModel.onTouchLiveData.value = ev?.let { MotionEvent.obtain(it) }
        return handled
    }

    override fun attachBaseContext(newBase: Context?) {
        // From API 24 the locale is applied to the base context itself; older versions attach it
        // unchanged and rely on the call in onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            super.attachBaseContext(LocaleManager.setLocale(newBase))
        } else {
            super.attachBaseContext(newBase);
        }
    }

    val appBar: AppBarLayout?
        get() = this.findViewById(R.id.app_bar_container)

    val toolbar: WToolbar
        get() = this.findViewById(R.id.toolbar)
}
