/*
 * Covers MainActivity's navigation. A start with appIsFirstOpen false opens OnBoardingActivity,
 * whose footer pages through three labels and then finishes; the bottom navigation hides one
 * tagged fragment, shows the other and retitles the toolbar; a recreated activity still holds two
 * fragments; and the menu reopens onboarding, opens the store page and offers a share chooser.
 */
package base.project

import android.content.Intent
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import base.project.base.AppConstant
import base.project.ui.activity.OnBoardingActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainTest {
    @Test
    fun firstRunOpensOnboardingThatPagesThroughToGotIt() {
        startMain(pastOnboarding = false)
        val first = started()
        assertEquals(listOf(OnBoardingActivity::class.java.name), first.mapNotNull { it.component?.className })

        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        // Opening onboarding stores true under appIsFirstOpen, the value that mainController
        // writes for a start past onboarding.
        assertTrue(prefs().getBoolean(AppConstant.appIsFirstOpen, false))
        val footer = onboarding.findViewById<android.view.View>(R.id.btn_footer)
        val label = onboarding.findViewById<TextView>(R.id.tv)
        // Each label is read before its click, so the three values are those of pages one to
        // three, and the third click is the one that finishes the activity.
        val labels = (1..3).map { label.text.toString().also { footer.performClick() } }
        assertEquals(listOf("next", "next", "got it"), labels)
        assertTrue(onboarding.isFinishing)

        val again = startMain(pastOnboarding = true)
        assertTrue(started().none { it.component?.className == OnBoardingActivity::class.java.name })
        // menu_sss opens onboarding again on demand, even after the first run.
        shadowOf(again).clickMenuItem(R.id.menu_sss)
        assertEquals(OnBoardingActivity::class.java.name, started().single().component!!.className)
    }

    @Test
    fun bottomNavigationSwapsFragmentsAndTitle() {
        val main = startMain()
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        val home = main.supportFragmentManager.findFragmentByTag("home")!!
        val download = main.supportFragmentManager.findFragmentByTag("download")!!
        assertEquals("Home", toolbar.title)
        assertTrue(download.isHidden)

        nav.selectedItemId = R.id.navigation_saved
        idle()
        assertEquals("My files", toolbar.title)
        assertTrue(home.isHidden)
        assertFalse(download.isHidden)

        nav.selectedItemId = R.id.navigation_home
        idle()
        assertEquals("Home", toolbar.title)
        assertFalse(home.isHidden)
        assertTrue(download.isHidden)
    }

    @Test
    fun aRecreatedActivityKeepsOneCopyOfEachTab() {
        val controller = mainController()
        controller.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_saved
        idle()
        // Recreation restores fragments from saved state; a count of exactly two shows that no
        // second home or download copy was added.
        val main = controller.recreate().get()
        idle()
        assertEquals(2, main.supportFragmentManager.fragments.size)
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_home
        idle()
        assertFalse(main.supportFragmentManager.findFragmentByTag("home")!!.isHidden)
        assertTrue(main.supportFragmentManager.findFragmentByTag("download")!!.isHidden)
    }

    @Test
    fun menuRatesAndSharesTheStorePage() {
        val main = startMain()
        started()
        shadowOf(main).clickMenuItem(R.id.menu_rate)
        // started() drains as well as returns, so the earlier call discarded the startup intents
        // and single() sees only the rate intent.
        assertEquals("market://details?id=base.project", started().single().dataString)

        shadowOf(main).clickMenuItem(R.id.menu_share)
        val chooser = started().single()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // Only the end of the share text is fixed: it must finish with the store URL for the
        // package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("https://play.google.com/store/apps/details?id=base.project"))
    }
}
