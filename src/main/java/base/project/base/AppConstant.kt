/*
 * Preference key names shared by the activities and the remote config helper.
 */
package base.project.base

class AppConstant {
    companion object {
        const val appIsFirstOpen = "appIsFirstOpen"
        const val adsCounter = "adsCounter"
        const val gdpr_npa="gdpr_npa"
    }
}
