/*
 * Main screen with a toolbar, bottom navigation that switches between a home fragment and a
 * downloads fragment, a banner and an occasional interstitial ad. While the appIsFirstOpen
 * preference is not true, onCreate opens the onboarding screen instead of loading ads. Otherwise
 * loadAds checks connectivity, adds the banner and counts the start toward the interstitial. Both
 * fragments live in main_container, and a tab switch only hides one and shows the other, with
 * active naming the visible one. The options menu opens the store page, the onboarding screen or a
 * share sheet, and onDestroy releases whatever ads were created.
 */
package base.project.ui.activity

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.Fragment
import base.project.R
import base.project.base.AppConstant
import base.project.ui.fragment.DownloadFragment
import base.project.ui.fragment.HomeFragment
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.analytics.FirebaseAnalytics
import dha.com.tr.data.local.SharedPrefStorage
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {
  private lateinit var shared: SharedPrefStorage
  private lateinit var firebaseAnalytics: FirebaseAnalytics
  // Both fragments are created with the activity and added in the first onCreate; a recreated
  // activity reuses the restored ones. Tabs switch with hide/show, so each keeps its state.
  private var frgHome = HomeFragment()
  private var frgDownload = DownloadFragment()
  // Points at the fragment now shown so a tab switch knows which to hide; it is home on a fresh
  // start, since downloads is added hidden.
  private var active: Fragment? = frgHome
  // The ads this activity loads, destroyed with it.
  private var bannerAd: AdView? = null
  private var interstitialAd: InterstitialAd? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    setContentView(R.layout.activity_main)
    firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    setSupportActionBar(toolbar)

    toolbar.title = resources.getString(R.string.title_homepage)

    shared = SharedPrefStorage(this)

    // The flag defaults to false, so unless true has been stored, this launch opens onboarding and
    // loads no ads in this onCreate.
    if (!shared.getBoolean(AppConstant.appIsFirstOpen, false)) {
      startActivity(Intent(this, OnBoardingActivity::class.java))
    } else {
      // Runs in every onCreate, so a recreation such as a rotation also adds a banner and advances
      // the interstitial counter.
      loadAds()
    }


    // A fresh start adds both fragments; after recreation the fragment manager has already
    // restored them, and adding them again would put duplicates in the container.
    if (savedInstanceState == null) {
      supportFragmentManager.beginTransaction().add(R.id.main_container, frgHome, "home").commit()

      supportFragmentManager.beginTransaction().add(R.id.main_container, frgDownload, "download").hide(frgDownload).commit()
    } else {
      // A recreated activity takes back the fragments that the fragment manager restored.
      frgHome = supportFragmentManager.findFragmentByTag("home") as HomeFragment
      frgDownload = supportFragmentManager.findFragmentByTag("download") as DownloadFragment
      // The one not hidden was on screen: if home is hidden, downloads was active.
      active = if (frgHome.isHidden) frgDownload else frgHome
    }

    nav_view.setOnNavigationItemSelectedListener(onNavigationItemSelectedListener)
  }


  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    menuInflater.inflate(R.menu.main_menu, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      R.id.menu_rate -> {
        val appPackageName = packageName
        try {
          startActivity(
            Intent(
              Intent.ACTION_VIEW,
              Uri.parse("market://details?id=$appPackageName")
            )
          )
        } catch (anfe: android.content.ActivityNotFoundException) {
          startActivity(
            Intent(
              Intent.ACTION_VIEW,
              Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            )
          )
        }

      }
      R.id.menu_sss -> {
        // Opens onboarding again without changing the appIsFirstOpen flag.
        startActivity(Intent(this, OnBoardingActivity::class.java))
      }
      R.id.menu_share -> {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        val shareBody = "https://play.google.com/store/apps/details?id=" + packageName
        val shareSub = resources.getString(R.string.app_name)
        intent.putExtra(Intent.EXTRA_SUBJECT, " ")
        // The shared text is the app name, then " :  ", then the store link; the subject is a
        // single space.
        intent.putExtra(Intent.EXTRA_TEXT, shareSub + " :  " + shareBody)
        startActivity(Intent.createChooser(intent, resources.getString(R.string.share)))
      }
    }
    return super.onOptionsItemSelected(item)
  }


  // Each branch sets the toolbar title, hides active, shows the target, then updates active; true
  // marks the item selected, and unknown ids return false so it is not selected.
  private val onNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener {
    when (it.itemId) {
      R.id.navigation_home -> {
        toolbar.title = resources.getString(R.string.title_homepage)
        supportFragmentManager.beginTransaction().hide(active!!).show(frgHome).commit()
        active = frgHome
        return@OnNavigationItemSelectedListener true
      }

      R.id.navigation_saved -> {
        toolbar.title = resources.getString(R.string.title_my_files)
        supportFragmentManager.beginTransaction().hide(active!!).show(frgDownload).commit()
        active = frgDownload
        return@OnNavigationItemSelectedListener true
      }
    }
    false
  }

  // Offline starts return here before the counter is touched, so they never count toward the
  // interstitial.
  private fun loadAds() {
    if (!isConnectedOrConnecting()) {
      return
    }
    val context: Context = this
    facebookBannerAdsLoad(context)

    facebookInterstitalAdsLoad(context)
  }

  // Adds a 50dp Audience Network banner to banner_container and loads it; its listener does
  // nothing on any event.
  private fun facebookBannerAdsLoad(context: Context) {
    val bannerID = context.resources.getString(R.string.facebook_banner_id)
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

  // AdMob smart banner; npa=1 goes into the adapter extras only when gdpr_npa is stored true, and
  // addTestDevice marks one device ID as a test device for the request.
  private fun admobBannerAdsLoad(context: Context) {
    val bannerID = context.resources.getString(R.string.admob_banner_id)
    val npa: Boolean = shared.getBoolean(AppConstant.gdpr_npa, false)
    val extras = Bundle()
    if (npa) {
      extras.putString("npa", "1")
    }
    val adRequest = AdRequest.Builder()
      .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
      .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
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


  // Shows an interstitial on every third app start (skipping the first)
  private fun facebookInterstitalAdsLoad(context: Context) {
    // counter is the value before this start: the first counted start reads 0, so ads are
    // requested at 3, 6 and 9, which are the 4th, 7th and 10th counted starts.
    val counter: Int = shared.getInt(AppConstant.adsCounter, 0)
    // Stored before the check, so the count moves on whether or not an ad is requested or ever
    // loads.
    shared.storeInt(AppConstant.adsCounter, counter + 1)
    if (counter % 3 == 0 && counter != 0) {
      val interstitialID = context.resources.getString(R.string.facebook_interstitial_id)
      val ad = InterstitialAd(context, interstitialID)
      // Kept in the field so onDestroy can destroy it, loaded or not.
      interstitialAd = ad
      ad.setAdListener(object : InterstitialAdListener {
        override fun onAdClicked(ad: Ad?) {
        }

        override fun onAdLoaded(loadedAd: Ad?) {
          // Checks the captured ad, not the callback argument, and shows it as soon as it is
          // loaded and not invalidated.
          if (ad.isAdLoaded && !ad.isAdInvalidated) {
            ad.show()
          }
        }

        override fun onError(ad: Ad?, adError: AdError?) {
        }

        override fun onInterstitialDismissed(ad: Ad?) {
        }

        override fun onInterstitialDisplayed(ad: Ad?) {
        }

        override fun onLoggingImpression(ad: Ad?) {
        }

      })
      ad.loadAd()
    }
  }

  // Initializes MobileAds with the app ID, requests an interstitial with the same npa rule as the
  // banners and shows it once loaded. This path has no counter, and the local interstitialAd
  // shadows the field, which stays untouched here.
  private fun admobInterstitialAdsLoad(context: Context) {
    val appID = resources.getString(R.string.admobAppID)
    val interstitialID = resources.getString(R.string.admob_interstitial_id)
    val npa: Boolean = shared.getBoolean(AppConstant.gdpr_npa, false)
    val extras = Bundle()
    if (npa) {
      extras.putString("npa", "1")
    }
    MobileAds.initialize(context, appID)
    val interstitialAd = com.google.android.gms.ads.InterstitialAd(context)
    interstitialAd.adUnitId = interstitialID
    interstitialAd.loadAd(
      AdRequest.Builder()
        .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
        .build()
    )



    interstitialAd.adListener = object : com.google.android.gms.ads.AdListener() {
      override fun onAdLoaded() {
        super.onAdLoaded()
        if (interstitialAd.isLoaded) {
          interstitialAd.show()
        }
      }

      override fun onAdFailedToLoad(i: Int) {
        super.onAdFailedToLoad(i)

      }
    }
  }


  // Both fields are null when ads were skipped (offline, first open, or no interstitial due), so
  // the safe calls are needed.
  override fun onDestroy() {
    bannerAd?.destroy()
    interstitialAd?.destroy()
    super.onDestroy()
  }

  // Any active network that is connected or connecting counts; no active network gives false.
  private fun isConnectedOrConnecting(): Boolean {
    val connectivityManager = this.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetworkInfo
    return activeNetwork != null && activeNetwork.isConnectedOrConnecting
  }

}
