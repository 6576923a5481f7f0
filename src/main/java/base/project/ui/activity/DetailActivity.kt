/*
 * Plays a video in a VideoView from the "url" intent extra, and shows an Audience Network banner
 * under it when a network is available. onCreate closes the screen before any other work if the
 * extra is missing. Otherwise it loads the banner and starts playback with a media controller. The
 * banner view is kept in bannerAd so onDestroy can release it.
 */
package base.project.ui.activity

import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.MediaController
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import base.project.R
import base.project.base.AppConstant
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.firebase.analytics.FirebaseAnalytics
import dha.com.tr.data.local.SharedPrefStorage
import kotlinx.android.synthetic.main.activity_detail.*

class DetailActivity : AppCompatActivity() {
  lateinit var url: String
  lateinit var shared: SharedPrefStorage
  private lateinit var firebaseAnalytics: FirebaseAnalytics
  // The banner this screen loads, destroyed with it.
  private var bannerAd: AdView? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    setContentView(R.layout.activity_detail)
    shared = SharedPrefStorage(this)
    firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    // Checked first so the non-null lateinit url is never given null; finish() plus return also
    // keeps the ads and the player from being set up.
    if (intent.getStringExtra("url") == null) {
      finish()
      return
    }
    url = intent.getStringExtra("url")

    loadAds()

    btn_back.setOnClickListener {
      finish()
    }
    // Any exception while wiring or starting the player is caught and dropped, so the screen stays
    // open with its banner.
    try {
      val mediaController = MediaController(this)
      activity_video_detail_videoview!!.setVideoPath(url)
      mediaController.setAnchorView(activity_video_detail_videoview)
      activity_video_detail_videoview!!.setMediaController(mediaController)
      activity_video_detail_videoview!!.requestFocus()
      // Hidden so playback starts without the control bar covering the video; the VideoView brings
      // it back on touch.
      if (mediaController.isShowing) {
        mediaController.hide()
      }
      activity_video_detail_videoview!!.start()

    } catch (ex: Exception) {

    }
  }


  // With no active network nothing is created, so bannerAd stays null.
  private fun loadAds() {
    if (!isConnectedOrConnecting()) {
      return
    }

    facebookBannerAdsLoad(this)
  }

  // Adds a 50dp Audience Network banner to banner_container and loads it; every listener callback
  // is empty, so the view stays in place whatever the load result.
  private fun facebookBannerAdsLoad(context: Context) {
    val bannerID = resources.getString(R.string.facebook_banner_id)
    val adView = AdView(context, bannerID, AdSize.BANNER_HEIGHT_50)
    bannerAd = adView
    banner_container.addView(adView)

    adView.setAdListener(object : com.facebook.ads.AdListener {
      override fun onAdClicked(ad: Ad?) {

      }

      override fun onAdLoaded(ad: Ad?) {

      }

      override fun onError(ad: Ad?, adError: AdError?) {

      }

      override fun onLoggingImpression(ad: Ad?) {

      }

    })
    adView.loadAd()
  }

  // Builds an AdMob smart banner; when the stored gdpr_npa flag is true, the adapter extras bundle
  // gets npa=1, otherwise the bundle goes out empty.
  private fun admobBannerAdsLoad(context: Context) {
    val bannerID = resources.getString(R.string.admob_banner_id)
    val npa: Boolean = shared.getBoolean(AppConstant.gdpr_npa, false)
    val extras = Bundle()
    if (npa) {
      extras.putString("npa", "1")
    }
    val adRequest = AdRequest.Builder()
      .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
      .build()
    val adView = com.google.android.gms.ads.AdView(context)

    adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER)
    adView.setAdUnitId(bannerID)
    banner_container.addView(adView)
    adView.loadAd(adRequest)
    adView.adListener = object : com.google.android.gms.ads.AdListener() {
      override fun onAdFailedToLoad(i: Int) {
        super.onAdFailedToLoad(i)
      }
    }
  }

  override fun onDestroy() {
    // The safe call covers the offline and missing-extra paths, where no banner was made.
    bannerAd?.destroy()
    super.onDestroy()
  }

  // Treats a network that is still connecting as available; no active network gives false.
  private fun isConnectedOrConnecting(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = cm.activeNetworkInfo
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting
  }

}
