package base.project

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.ConnectivityManager
import android.os.Looper
import android.webkit.WebView
import base.project.base.AppConstant
import base.project.ui.activity.MainActivity
import base.project.ui.fragment.HomeFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs what the app posted to the main thread. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The activity intents that the app handed to the system since the last call. */
fun started(): List<Intent> =
    generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()

fun prefs(): SharedPreferences = RuntimeEnvironment.getApplication().let {
    it.getSharedPreferences(it.packageName, Context.MODE_PRIVATE)
}

/** Takes the device off the network. */
fun goOffline() {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    shadowOf(connectivity).setActiveNetworkInfo(null)
}

/** The object that HomeFragment registered with its WebView as the page's FBDownloader. */
fun bridge(main: MainActivity) =
    shadowOf(main.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("FBDownloader") as HomeFragment.JsInterface

fun startMain(pastOnboarding: Boolean = true, storage: Boolean = true): MainActivity = mainController(pastOnboarding, storage).get()

/** Starts MainActivity, by default past onboarding and with the storage permission granted. */
fun mainController(pastOnboarding: Boolean = true, storage: Boolean = true): ActivityController<MainActivity> {
    prefs().edit().putBoolean(AppConstant.appIsFirstOpen, pastOnboarding).commit()
    if (storage) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    val main = Robolectric.buildActivity(MainActivity::class.java).setup()
    idle()
    return main
}
