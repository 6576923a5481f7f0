/*
 * Copies the remote config gdpr_npa boolean into shared preferences under the same key, where the
 * AdMob request builders read it to decide on the npa extra.
 */
package base.project.base

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import dha.com.tr.data.local.SharedPrefStorage

class RemoteConfigHelper {
    companion object {
        fun remoteSetting(prefs: SharedPrefStorage, remoteConfig: FirebaseRemoteConfig) {
            prefs.editor!!.putBoolean(AppConstant.gdpr_npa, remoteConfig.getBoolean(AppConstant.gdpr_npa)).apply()
        }


    }
}
