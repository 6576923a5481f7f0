/*
 * Hosts a WebView on the mobile Facebook site and injects a script that turns inline video
 * elements into click targets calling back into Kotlin, then offers the picked video for download
 * or playback. onViewCreated chooses between the web view and a no-connection panel, then sets up
 * the WebView only once storage write permission is granted, either at once or from the permission
 * result. The JavaScript bridge checks the current page host, which the WebViewClient keeps up to
 * date, before it shows a dialog. Download queues a DownloadManager request. Play opens
 * DetailActivity after an interstitial ad is dismissed or fails.
 */
package base.project.ui.fragment

import android.Manifest
import android.app.Dialog
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import base.project.R
import base.project.base.AppConstant
import base.project.ui.activity.DetailActivity

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics

import dha.com.tr.data.local.SharedPrefStorage

import kotlinx.android.synthetic.main.fragment_home.*

import java.io.File
import java.net.URLDecoder

class HomeFragment : Fragment() {

    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Request code sent with the storage permission request and matched again in
     * onRequestPermissionsResult.
     */
    private val permissionRequestCode = 100
    /**
     * Assigned in onViewCreated; admobInterstitialAdsLoad reads the GDPR flag from it, so calling
     * that method before onViewCreated would throw UninitializedPropertyAccessException.
     */
    private lateinit var shared: SharedPrefStorage
    /**
     * Volatile because the WebViewClient callbacks write it on the UI thread, while WebView runs
     * JavascriptInterface methods such as processVideo on its own background thread. It stays null
     * until the first page starts, so every earlier processVideo call is rejected.
     */
    @Volatile
    private var currentPageHost: String? = null

    /**
     * Accepts the bare domain or any subdomain. For example, "m.facebook.com" passes, while
     * "notfacebook.com" fails because the suffix must include the leading dot, and
     * "facebook.com.example.org" fails too.
     */
    private fun isFacebookHost(host: String?): Boolean {
        if (host == null) return false
        val h = host.toLowerCase()
        return h == "facebook.com" || h.endsWith(".facebook.com")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        firebaseAnalytics = FirebaseAnalytics.getInstance(activity!!)
        shared = SharedPrefStorage(activity!!)


        // Connectivity only decides which panel is visible; the permission check and WebView setup
        // below run either way.
        if (isConnectedOrConnecting()) {
            relative_no_connection.visibility = View.GONE
            swipe_refresh.visibility = View.VISIBLE

        } else {
            swipe_refresh.visibility = View.GONE
            relative_no_connection.visibility = View.VISIBLE
        }


        // Without the permission, setup waits for onRequestPermissionsResult; if the user denies
        // it, setupWebView never runs and the swipe layout stays empty.
        if(checkPermission())
            setupWebView()
        else
            requestPermission()
    }



    private fun setupWebView()
    {
        // Pull-to-refresh reloads the Facebook home page, not whatever page is currently shown.
        swipe_refresh.setOnRefreshListener(
            object : SwipeRefreshLayout.OnRefreshListener {
                override fun onRefresh() {
                    web_view.loadUrl("https://m.facebook.com/")
                }
            }
        )
        // The spinner stays on until onPageFinished turns it off.
        swipe_refresh.setRefreshing(true);
        web_view.getSettings().setDisplayZoomControls(true);
        web_view.getSettings().setUseWideViewPort(true);
        web_view.getSettings().setLoadWithOverviewMode(true);
        web_view.getSettings().setSupportZoom(true);
        web_view.getSettings().setBuiltInZoomControls(true);

        // JavaScript is needed both for the injected script and for the bridge; the name
        // "FBDownloader" must match the name the injected onClick handler calls.
        web_view.getSettings().setJavaScriptEnabled(true)
        web_view.addJavascriptInterface(JsInterface(), "FBDownloader");


        web_view.setWebViewClient(object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                // Recording the host as soon as navigation starts means a bridge call made during
                // a page change is checked against the new host.
                currentPageHost = if (url != null) Uri.parse(url).host else null
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                currentPageHost = Uri.parse(url).host
                // Synthetic view lookups can return null once the fragment's view is gone, while
                // WebView callbacks may still arrive.
                if (swipe_refresh != null) {
                    if (swipe_refresh.isRefreshing()) {
                        swipe_refresh.setRefreshing(false)
                    }
                }
                try {
                    // The script scans div elements that have data-sigil. For each one whose sigil
                    // contains inlineVideo, it deletes the sigil, parses the data-store JSON and
                    // sets an onClick that passes its src and videoID to
                    // FBDownloader.processVideo.
                    web_view.loadUrl("javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');" +
                            "for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;" +
                            "if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;" +
                            "var jsonData = JSON.parse(el[i].dataset.store);" +
                            "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                            "}}})()");
                } catch (e: Exception) {
                }

            }

            // onLoadResource fires for every sub-resource, so the same script runs again as the
            // page pulls in more content such as new feed items. Because the sigil was deleted,
            // elements already handled are not matched a second time.
            override fun onLoadResource(view: WebView, url: String) {
                try {
                    if (web_view != null) {
                        web_view.loadUrl("javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');"
                                + "for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;"
                                + "if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;"
                                + "console.log(i);var jsonData = JSON.parse(el[i].dataset.store);"
                                + "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');"
                                + "}}})()");
                    }
                } catch (e: Exception) {
                }

            }
        })

        web_view.loadUrl("https://m.facebook.com/")
        // Only the key-up of Back steps back through WebView history and is consumed; with no
        // history, false lets the key pass on to the activity.
        web_view.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.action == KeyEvent.ACTION_UP && web_view.canGoBack()) {
                        web_view.goBack()
                        return true
                    }
                }
                return false
            }
        })
    }



    /**
     * Inner class so the bridge can reach currentPageHost, isFacebookHost and the fragment's
     * activity.
     */
    inner class JsInterface internal constructor() {
        @JavascriptInterface
        fun processVideo(vidData: String, vidID: String) {
            Log.d("FACELINK  : ", vidData)

            // When the current page is on any host other than facebook.com or a subdomain, the
            // call returns before decoding, so a page from another site that calls FBDownloader
            // cannot open the dialog.
            if (!isFacebookHost(currentPageHost)) {
                return
            }

            try {


                // The injected script passes the raw src value, so it is URL-decoded first. Only
                // strings starting with "http" go on, which covers "https" too. The vidID argument
                // is not used; the file name comes from the current time in milliseconds. The
                // dialog is shown on the UI thread.
                val url = URLDecoder.decode(vidData, "UTF-8")
                if (!TextUtils.isEmpty(url)) {
                    if (url.startsWith("http")) {
                        Log.d("FACELINK  : ", "girdi")
                        // If the fragment is detached, activity!! throws here and the catch below
                        // prints the stack trace.
                        activity!!.runOnUiThread(Runnable {
                            dialogDownload(url, System.currentTimeMillis().toString() )
                        })
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Saves into a FacebookVideos folder at the external storage root, named after vidID with
     * ".mp4". From the dialog, vidID is the current time in milliseconds, so each download gets
     * its own file name.
     */
    fun videoIndir(vidData: String, vidID: String) {
        try {



            val dirPath = Environment.getExternalStorageDirectory().toString() + File.separator + "FacebookVideos" + File.separator
            // mkdir creates only the last folder level, which is enough here because the storage
            // root already exists.
            if (!File(dirPath).exists()) {
                File(dirPath).mkdir()
            }

            val uri_path: String = ("file://" + dirPath + "/" + vidID + ".mp4")

            val downloadUri = Uri.parse(vidData)
            val destinationUri = Uri.parse(uri_path)
            val dloadRequest = DownloadManager.Request(downloadUri)
            dloadRequest.setDestinationUri(destinationUri)
            // The system notification stays visible after the download completes.
            dloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            val dloadManager = activity!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // DownloadManager does the transfer in a system service. Errors thrown while building
            // the request, for example an unsupported URI scheme, land in the catch below.
            dloadManager.enqueue(dloadRequest)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // create custom dialog
    fun dialogDownload(vidData: String, vidID: String) {

        // Must be called on the UI thread, which is why processVideo posts to it. The dialog is
        // not cancelable, so only its three buttons close it.
        val dialog = Dialog(activity!!, R.style.AppCompatAlertDialogStyle)
        dialog.setContentView(R.layout.custom_dialog_home)
        dialog.setCancelable(false)

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val btnDownload = dialog.findViewById(R.id.btn_download) as Button
        val btnPlay = dialog.findViewById(R.id.btn_play) as Button
        val btnCancel = dialog.findViewById(R.id.btn_cancel) as Button

        // Download queues the file first and then loads an ad; with isPlay false, closing the ad
        // does nothing further.
        btnDownload.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
                videoIndir(vidData, vidID)
                // Click listeners already run on the UI thread, so the posted runnable only defers
                // the ad load to the end of the current message.
                activity!!.runOnUiThread(Runnable {

                    facebookInterstitalAdsLoad(activity!!, vidData, false)

                })
            }
        })

        btnPlay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()

                activity!!.runOnUiThread(Runnable {
                    // Playback opens DetailActivity after the interstitial is dismissed or fails.
                    facebookInterstitalAdsLoad(activity!!, vidData, true)
                })
            }
        })

        btnCancel.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.dismiss()
            }
        })



        val window = dialog.window
        val lp = window!!.attributes
        //This makes the dialog take up the full width
        lp.gravity = Gravity.CENTER
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = lp
        dialog.show()
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE, which the download path needs to write into the shared
     * FacebookVideos folder.
     */
    private fun checkPermission(): Boolean {
        val permissionCheck = ContextCompat.checkSelfPermission(
            activity!!,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        return permissionCheck == PackageManager.PERMISSION_GRANTED
    }

    private fun requestPermission() {
        requestPermissions(
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            permissionRequestCode
        )
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        when (requestCode) {
            // Only the first result is checked because only one permission is requested. An empty
            // array, as when the request is interrupted, leaves setup not run.
            permissionRequestCode -> if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupWebView()
            }
        }
    }



    private fun isConnectedOrConnecting(): Boolean {
        // activeNetworkInfo is null when there is no default network, which the return line treats
        // as offline.
        val connMgr = (activity!!.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

        val activeNetwork = connMgr.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }


    /**
     * Builds a new interstitial on every call and shows it as soon as it loads; isPlay decides
     * whether DetailActivity opens afterwards with the video URL under the "url" extra.
     */
    fun facebookInterstitalAdsLoad(context: Context, url: String, isPlay: Boolean){

        val fbInterstitialID = this.resources.getString(R.string.facebook_interstitial_id)

        val interstitialAd = InterstitialAd(
            context, fbInterstitialID
        )

        interstitialAd.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {
                // Interstitial displayed callback
            }

            // Play opens DetailActivity once the ad is dismissed, or at once when it fails.
            override fun onInterstitialDismissed(ad: Ad?) {
                // Interstitial dismissed callback
                if(isPlay)
                {
                    val intent = Intent(activity!!, DetailActivity::class.java).apply {
                        putExtra("url", url)
                    }
                    startActivity(intent)
                }
            }

            // Routing errors to the dismissed handler means Play still opens the video when no ad
            // can be loaded.
            override fun onError(ad: Ad?, adError: AdError?) {
                // Ad error callback
                onInterstitialDismissed(ad)
            }

            override fun onAdLoaded(ad: Ad?) {
                // Interstitial ad is loaded and ready to be displayed

                if (interstitialAd.isAdLoaded && !interstitialAd.isAdInvalidated()) {
                    interstitialAd.show()
                }

            }

            override fun onAdClicked(ad: Ad?) {
                // Ad clicked callback
            }

            override fun onLoggingImpression(ad: Ad?) {
                // Ad impression logged callback
            }
        })

        // Loading is asynchronous; the listener callbacks above run later.
        interstitialAd.loadAd()
    }

    /**
     * AdMob variant of the same flow: it initializes MobileAds, builds a request with the stored
     * consent flag, shows the ad once it loads and opens DetailActivity on close or failure when
     * isPlay is set.
     */
    private fun admobInterstitialAdsLoad(context: Context, url: String, isPlay: Boolean){

        //ADMOB ADS
        val admobAppId = this.resources.getString(R.string.admobAppID);
        val admobInterstitialAdsID = this.resources.getString(R.string.admob_interstitial_id);

        val npa = shared.getBoolean(AppConstant.gdpr_npa, false)
        val extras:Bundle  = Bundle()
        // The "npa" extra set to "1" asks AdMob for non-personalized ads, following the stored
        // GDPR choice.
        if(npa) {
            extras.putString("npa", "1")

        }

        MobileAds.initialize(context, admobAppId)


        val interstitialAd = com.google.android.gms.ads.InterstitialAd(context)
        interstitialAd.adUnitId = admobInterstitialAdsID




        val request:AdRequest = AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            .build()
        interstitialAd.loadAd(
            request
        )

        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()


                if (interstitialAd.isLoaded) {
                    interstitialAd.show()
                }
            }

            // On failure the activity is started from the passed context, while onAdClosed starts
            // it through the fragment; with isPlay false both handlers do nothing.
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                if(isPlay)
                {
                    val intent = Intent(context, DetailActivity::class.java).apply {
                        putExtra("url", url)
                    }
                    context.startActivity(intent)
                }

            }

            override fun onAdClosed() {
                super.onAdClosed()

                //Once the stacked ad is closed, go to desired screen
                if(isPlay)
                {
                    val intent = Intent(activity!!, DetailActivity::class.java).apply {
                        putExtra("url", url)
                    }
                    startActivity(intent)
                }
            }
        }

        //END ADMOB ADS
    }


}
