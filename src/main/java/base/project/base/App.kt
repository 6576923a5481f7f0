/*
 * Application class that starts the Audience Network ads SDK once, when the app process starts.
 */
package base.project.base

import androidx.multidex.MultiDexApplication
import com.facebook.ads.AudienceNetworkAds

class App : MultiDexApplication() {
    override fun onCreate() {
        super.onCreate()
        AudienceNetworkAds.initialize(this)
    }
}
