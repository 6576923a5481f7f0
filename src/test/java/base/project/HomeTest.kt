/*
 * Checks HomeFragment's WebView: it loads the site with JavaScript on and an FBDownloader
 * interface, goes back through its key listener, shows a no-connection view when offline, and
 * loads only once the storage permission is granted. Bridge calls turn into a dialog that either
 * starts DetailActivity with the decoded URL or queues one DownloadManager request into the
 * FacebookVideos folder. The last test checks that calls are ignored before any page start, after
 * a page on another host starts, and for a URL that is not http.
 */
package base.project

import android.Manifest
import android.app.DownloadManager
import android.content.pm.PackageManager
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import base.project.ui.activity.DetailActivity
import base.project.ui.activity.MainActivity
import base.project.ui.fragment.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val site = "https://m.facebook.com/"
    private val video = "https://video.fbcdn.net/v/clip.mp4?a=1&b=2"

    private fun home(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("home") as HomeFragment
    private fun webView(main: MainActivity) = main.findViewById<WebView>(R.id.web_view)

    @Test
    fun loadsTheSiteWithJavaScriptAndTheBridgeAndGoesBack() {
        val main = startMain()
        val web = webView(main)
        assertEquals(site, shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        // as? yields null both when the interface is missing and when it has another type, so
        // assertNotNull covers both cases.
        assertNotNull(shadowOf(web).getJavascriptInterface("FBDownloader") as? HomeFragment.JsInterface)
        assertEquals(View.GONE, main.findViewById<View>(R.id.relative_no_connection).visibility)

        shadowOf(web).setCanGoBack(true)
        // The key listener is read from the view's private listener record, since View offers no
        // getter for it.
        val listeners = ReflectionHelpers.getField<Any>(web, "mListenerInfo")
        val onKey = ReflectionHelpers.getField<View.OnKeyListener>(listeners, "mOnKeyListener")
        // With history present, back must be consumed by the listener and call goBack exactly
        // once.
        assertTrue(onKey.onKey(web, KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, shadowOf(web).goBackInvocations)
    }

    @Test
    fun offlineShowsTheNoConnectionView() {
        goOffline()
        val main = startMain()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.relative_no_connection).visibility)
        assertEquals(View.GONE, main.findViewById<View>(R.id.swipe_refresh).visibility)
    }

    @Test
    fun storagePermissionIsAskedAndOnlyAGrantLoadsTheSite() {
        val main = startMain(storage = false)
        assertTrue(started().any { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS })
        val web = webView(main)
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Request code 100 with a denial, and then with an empty result array, must both leave the
        // WebView with nothing loaded.
        home(main).onRequestPermissionsResult(100, permissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        home(main).onRequestPermissionsResult(100, permissions, intArrayOf())
        assertNull(shadowOf(web).lastLoadedUrl)

        home(main).onRequestPermissionsResult(100, permissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(site, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun aVideoTappedOnThePageIsPlayedOrDownloaded() {
        val main = startMain()
        val web = webView(main)
        shadowOf(web).webViewClient.onPageStarted(web, site, null)
        shadowOf(web).webViewClient.onPageFinished(web, site)
        // Once a page finishes, the last URL loaded into the WebView carries script that calls
        // processVideo with the src and videoID taken from jsonData.
        assertTrue(shadowOf(web).lastLoadedUrl.contains("processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\")"))
        // Drains earlier intents, so single() below sees only the play intent.
        started()

        // The WebView calls the bridge on a thread of its own.
        val page = bridge(main)
        // The URL goes in percent-encoded, and the play intent's "url" extra must come out
        // decoded, equal to video.
        val tap = Thread { page.processVideo(URLEncoder.encode(video, "UTF-8"), "42") }
        tap.run { start(); join() }
        // The bridge passes its work to the main thread; idle() runs it so that the dialog exists.
        idle()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_play).performClick()
        idle()
        val play = started().single()
        assertEquals(DetailActivity::class.java.name, play.component!!.className)
        assertEquals(video, play.getStringExtra("url"))

        // This call is made on the main thread, and the dialog is there without an idle().
        bridge(main).processVideo(URLEncoder.encode(video, "UTF-8"), "42")
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<Button>(R.id.btn_download).performClick()
        idle()
        assertFalse(dialog.isShowing)
        assertTrue(started().isEmpty())
        val downloads = shadowOf(main.getSystemService(DownloadManager::class.java))
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals(video, request.uri.toString())
        // The destination must be a file URI inside FacebookVideos on external storage and end in
        // .mp4; the rest of the file name is not checked.
        val folder = "file://" + Environment.getExternalStorageDirectory() + "/FacebookVideos/"
        assertTrue(request.destination.toString(), request.destination.toString().startsWith(folder))
        assertTrue(request.destination.toString().endsWith(".mp4"))
    }

    @Test
    fun theBridgeIgnoresOtherHostsAndUrlsThatAreNotHttp() {
        val main = startMain()
        val web = webView(main)
        bridge(main).processVideo(URLEncoder.encode(video, "UTF-8"), "1")
        shadowOf(web).webViewClient.onPageStarted(web, "https://notfacebook.com/", null)
        bridge(main).processVideo(URLEncoder.encode(video, "UTF-8"), "2")
        shadowOf(web).webViewClient.onPageStarted(web, site, null)
        // A javascript: URL is rejected even while the page is on the right host.
        bridge(main).processVideo(URLEncoder.encode("javascript:alert(1)", "UTF-8"), "3")
        assertNull(ShadowDialog.getLatestDialog())
    }
}
