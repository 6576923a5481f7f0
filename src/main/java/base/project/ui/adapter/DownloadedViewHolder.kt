/*
 * Shows one downloaded item per row (name, size, formatted date and a Glide thumbnail loaded from
 * the item's path) and turns a tap into a confirmation dialog. Pressing play in that dialog closes
 * it and requests a Facebook interstitial. The detail screen is opened with the item's path under
 * the "url" extra once that ad is dismissed or fails. A second routine does the same with an AdMob
 * interstitial, adding a non-personalised-ads flag read from shared preferences.
 */
package base.project.ui.adapter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import base.project.R
import base.project.base.AppConstant

import com.bumptech.glide.Glide
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds

import base.project.ui.activity.DetailActivity

import dha.com.tr.data.local.SharedPrefStorage

import java.text.SimpleDateFormat

/**
 * The view lookups run once, when the holder is constructed, and are reused on every rebind.
 */
class DownloadedViewHolder(var view: View) : BaseViewHolder(view) {
    private val title: TextView = view.findViewById(R.id.title)
    private val date: TextView = view.findViewById(R.id.date)
    private val size: TextView = view.findViewById(R.id.size)
    private val image: ImageView = view.findViewById(R.id.image)
    private val rootview: RelativeLayout = view.findViewById(R.id.rootview)

    /**
     * The cast throws ClassCastException if the adapter passes any model other than
     * DownloadedModel.
     */
    override fun bindView(baseModel: BaseModel, position: Int) {
        val item = baseModel as DownloadedModel
        title.text = item.name
        size.text = item.size
        // The pattern spells the month out in the default locale and puts two spaces between the
        // year and the time.
        val simpleDateFormat = SimpleDateFormat("dd MMMM yyyy  HH:mm")
        date.text = simpleDateFormat.format(item.date)
        Glide.with(view.context).load(item.path).into(image)

        // A new listener replaces the old one on each bind, so a recycled row opens the dialog for
        // the item it currently shows.
        rootview.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The qualified receiver is needed because the click parameter named view hides
                // the holder's view property.
                dialogDownload(item, this@DownloadedViewHolder.view.context)
            }
        })

    }

    /**
     * Builds and shows the play/cancel dialog for one item; nothing happens after it until a
     * button is pressed.
     */
    private fun dialogDownload(model: DownloadedModel, context: Context) {
        val oDialog = Dialog(context, R.style.AppCompatAlertDialogStyle)
        oDialog.setContentView(R.layout.custom_dialog_download)
        // Back presses and outside taps do not close it; only the two buttons dismiss it.
        oDialog.setCancelable(false)
        val window = oDialog.window
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val btnPlay = oDialog.findViewById<Button>(R.id.btn_play)
        val btnClose = oDialog.findViewById<Button>(R.id.btn_cancel)

        btnPlay.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                oDialog.dismiss()
                // The path is force-unwrapped when the button is tapped, so a null path throws
                // here. Passing true makes the ad callbacks navigate afterwards.
                facebookInterstitalAdsLoad(context,model.path!!,true)
            }
        })

        btnClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                oDialog.dismiss()
            }
        })

        // These attributes are set before show(), so the dialog is centred and spans the full
        // width.
        val layoutParams = window.attributes
        layoutParams.gravity = Gravity.CENTER
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        oDialog.show()
    }

    /**
     * The ad is created and loaded per call; navigation depends only on isPlay and happens in
     * either the dismissal or the error callback.
     */
    private fun facebookInterstitalAdsLoad(context: Context, url: String, isPlay: Boolean) {
        val id = context.resources.getString(R.string.facebook_interstitial_id)
        val interstitialAd = InterstitialAd(context, id)
        interstitialAd.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {
            }

            override fun onAdClicked(ad: Ad?) {
            }

            override fun onLoggingImpression(ad: Ad?) {
            }

            override fun onInterstitialDismissed(ad: Ad?) {
                if (isPlay) {
                    val intent = Intent(context, DetailActivity::class.java)
                    intent.putExtra("url", url)
                    context.startActivity(intent)
                }
            }

            override fun onError(ad: Ad?, adError: AdError?) {
                if (isPlay) {
                    val intent = Intent(context, DetailActivity::class.java)
                    intent.putExtra("url", url)
                    context.startActivity(intent)
                }
            }

            override fun onAdLoaded(ad: Ad?) {
                // The ad is shown only if it is still loaded and has not been invalidated.
                if (interstitialAd.isAdLoaded && !interstitialAd.isAdInvalidated) {
                    interstitialAd.show()
                }
            }
        })
        // The listener is registered before loading starts, so every callback goes through it.
        interstitialAd.loadAd()
    }

    /**
     * Same flow through AdMob. When the stored GDPR flag is true, npa is set to "1" in the network
     * extras bundle.
     */
    private fun admobInterstitialAdsLoad(context: Context, url: String, isPlay: Boolean) {
        val storage = SharedPrefStorage(context)
        val admob_app_id = context.resources.getString(R.string.admobAppID)
        val admob_interstitial_id = context.resources.getString(R.string.admob_interstitial_id)
        val npa = storage.getBoolean(AppConstant.gdpr_npa, false)
        val extras = Bundle()
        if (npa) {
            extras.putString("npa", "1")
        }
        // The SDK is initialised with the app id before the ad object is created.
        MobileAds.initialize(context, admob_app_id)
        val interstitialAd = com.google.android.gms.ads.InterstitialAd(context)
        interstitialAd.adUnitId = admob_interstitial_id
        interstitialAd.loadAd(
            AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                .addNetworkExtrasBundle(AdMobAdapter::class.java, extras).build()
        )
        // Closing the ad or failing to load it both start the detail screen with the same extra
        // when isPlay is true.
        interstitialAd.adListener = object : AdListener() {
            override fun onAdLoaded() {
                super.onAdLoaded()
                if (interstitialAd.isLoaded) {
                    interstitialAd.show()
                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                if (isPlay) {
                    val intent = Intent(context, DetailActivity::class.java)
                    intent.putExtra("url", url)
                    context.startActivity(intent)
                }
            }

            override fun onAdClosed() {
                super.onAdClosed()
                if (isPlay) {
                    val intent = Intent(context, DetailActivity::class.java)
                    intent.putExtra("url", url)
                    context.startActivity(intent)
                }
            }
        }
    }


}
