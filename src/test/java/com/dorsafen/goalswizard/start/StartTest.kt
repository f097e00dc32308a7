/*
 * Starts the app through Launcher once per test and checks the screen each launch ends on. With no
 * stored sign-in, MainActivity must show the setup or preview destination with its login and
 * sign-up controls and no bottom navigation. With a sign-in written beforehand, it must end on
 * Today with the navigation bar and its five tab labels shown.
 */
package com.dorsafen.goalswizard.start

import android.view.View
import androidx.navigation.Navigation
import com.dorsafen.goalswizard.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun newUserLaunchEndsOnTheSetupScreen() {
        val main = Launcher.launch()

        assertEquals("com.dorsafen.goalswizard.ui.main.MainActivity", main.javaClass.name)
        val destination = Navigation.findNavController(main, R.id.nav_host_fragment).currentDestination!!.id
        // Either destination passes; what the test pins down is that the setup controls are
        // visible.
        assertTrue(destination == R.id.preview_fragment || destination == R.id.setup_fragment)
        assertTrue(main.findViewById<View>(R.id.setup_login_btn).isShown)
        assertTrue(main.findViewById<View>(R.id.sign_up_container).isShown)
        assertEquals(View.GONE, main.findViewById<View>(R.id.nav_view).visibility)
    }

    @Test
    fun signedInUserLaunchEndsOnToday() {
        // Written before launch, so the app finds the user already signed in when it starts.
        Launcher.signIn("user@example.com")

        val main = Launcher.launch()

        assertEquals(R.id.navigation_today,
            Navigation.findNavController(main, R.id.nav_host_fragment).currentDestination!!.id)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.nav_view).visibility)
        assertTrue(Launcher.visibleTexts(main).containsAll(listOf("Today", "Goals", "Activities", "Journal", "More")))
    }
}
