/*
 * Covers the start path and the ads. The launcher SplashActivity reads config defaults, stores
 * gdpr_npa as false as its only preference, opens MainActivity and finishes. MainActivity adds a
 * banner and raises adsCounter only on a start past onboarding with a network.
 */
package base.project

import android.view.ViewGroup
import base.project.base.AppConstant
import base.project.ui.activity.MainActivity
import base.project.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashAppliesRemoteConfigThenOpensMain() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = Robolectric.buildActivity(SplashActivity::class.java, launch).setup().get()
        idle()

        assertEquals(listOf(MainActivity::class.java.name), started().map { it.component!!.className })
        assertTrue(splash.isFinishing)
        assertEquals(mapOf(AppConstant.gdpr_npa to false), prefs().all)
    }

    @Test
    fun adsLoadOnlyOnConnectedStartsPastOnboarding() {
        fun banners(main: MainActivity) = main.findViewById<ViewGroup>(R.id.banner_container).childCount
        fun counter() = prefs().getInt(AppConstant.adsCounter, 0)

        assertEquals(0, banners(startMain(pastOnboarding = false)))
        assertEquals(0, counter())
        // Connected starts past onboarding: the first adds one banner, and the counter goes up by
        // one per such start, reaching 2 after the second.
        assertEquals(1, banners(startMain()))
        startMain()
        assertEquals(2, counter())

        goOffline()
        // An offline start adds no banner and leaves the counter at 2.
        assertEquals(0, banners(startMain()))
        assertEquals(2, counter())
    }
}
