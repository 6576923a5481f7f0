/*
 * Exercises the My files tab of MainActivity against a real folder on Robolectric's external
 * storage. save writes sparse files of chosen sizes with rising modification times, and
 * showMyFiles selects the tab, runs AsyncTask work on the calling thread, drains the main looper
 * and lays the list out so its rows exist. The tests check which files are listed and in what
 * order, the size labels, the empty state, playing a row, when a pull-to-refresh takes effect, and
 * that cancel closes both the saved-file dialog and the home page's video dialog without starting
 * anything.
 */
package base.project

import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import base.project.ui.activity.DetailActivity
import base.project.ui.activity.MainActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.RandomAccessFile

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    private val folder = File(Environment.getExternalStorageDirectory(), "FacebookVideos")
    private val july2021 = 1625140800000L

    /** Saves a file of the given size, each one newer than the one before. */
    private fun save(name: String, size: Long) {
        folder.mkdirs()
        val file = File(folder, name)
        RandomAccessFile(file, "rw").use { it.setLength(size) }
        // The new file is already in the folder, so the first save gets the base plus one minute,
        // the second the base plus two, and so on: each later save is newer.
        file.setLastModified(july2021 + folder.list()!!.size * 60_000L)
    }

    /** Shows the My files tab and returns its laid-out rows. */
    private fun showMyFiles(main: MainActivity): List<View> {
        // AsyncTask background work then runs on the caller, so the folder scan never waits on
        // another thread before idle() runs.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        main.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_saved
        idle()
        val list = main.findViewById<RecyclerView>(R.id.rc_download)
        // A RecyclerView creates no child views until it is measured and laid out; 1000 by 5000
        // pixels is tall enough for every row these tests save.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 5000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun savedVideosAreListedNewestFirstWithSizeAndDate() {
        save("a.mp4", 1024)
        save("b.mp3", 1025)
        save("notes.txt", 10)
        save("c.mp4", 1024 * 1024)
        save("d.mp4", 1536 * 1024)

        val rows = showMyFiles(startMain())
        // Four rows from five files: notes.txt is left out but b.mp3 is kept, so the filter is not
        // mp4-only; the order is newest first, the reverse of the saving order.
        assertEquals(listOf("d.mp4", "c.mp4", "b.mp3", "a.mp4"), rows.map { it.text(R.id.title) })
        // 1024 bytes stays "1024 B" while 1025 becomes "1 KB", and 1 MiB stays "1024 KB" while 1.5
        // MiB becomes "1.5 MB", so a larger unit is used only once the value is above 1024 of the
        // smaller one.
        assertEquals(listOf("1.5 MB", "1024 KB", "1 KB", "1024 B"), rows.map { it.text(R.id.size) })
        assertTrue(rows[0].text(R.id.date).contains("2021"))
    }

    @Test
    fun withNoVideosTheEmptyViewShows() {
        val main = startMain()
        assertTrue(showMyFiles(main).isEmpty())
        val page = main.supportFragmentManager.findFragmentByTag("download")!!.requireView()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.relative_empty).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.swipe_refresh).visibility)
    }

    @Test
    fun tappingARowPlaysTheSavedVideo() {
        save("a.mp4", 2048)
        val main = startMain()
        showMyFiles(main).single().findViewById<View>(R.id.rootview).performClick()
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_play).performClick()
        idle()
        val play = started().single()
        assertEquals(DetailActivity::class.java.name, play.component!!.className)
        assertEquals(File(folder, "a.mp4").absolutePath, play.getStringExtra("url"))
    }

    @Test
    fun aRefreshChangesTheRowsWhenItEndsAndNotAfterTheScreenIsGone() {
        save("a.mp4", 2048)
        val controller = mainController()
        val list = controller.get().findViewById<RecyclerView>(R.id.rc_download)
        val swipe = controller.get().supportFragmentManager.findFragmentByTag("download")!!.requireView().findViewById<View>(R.id.swipe_refresh)
        // The listener is read from SwipeRefreshLayout's private field so the refresh can be fired
        // without a swipe gesture.
        val pull = ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(swipe, "mListener")
        assertEquals(1, showMyFiles(controller.get()).size)
        save("b.mp4", 2048)
        pull.onRefresh()
        // Straight after onRefresh the adapter still holds the old single row; the new file shows
        // up only once idle() runs the posted work.
        assertEquals(1, list.adapter!!.itemCount)
        idle()
        assertEquals(2, list.adapter!!.itemCount)

        // A refresh left running when the activity is destroyed: the idle() after destroy must
        // complete without throwing, and there is nothing further to assert.
        pull.onRefresh()
        controller.destroy()
        idle()
    }

    @Test
    fun cancelClosesEachDialogWithoutOpeningAnything() {
        save("a.mp4", 2048)
        val main = startMain()
        val row = showMyFiles(main).single()
        // Drains the intents started so far, so the final check sees only what the two cancels
        // caused.
        started()
        row.findViewById<View>(R.id.rootview).performClick()
        val saved = ShadowDialog.getLatestDialog()
        saved.findViewById<Button>(R.id.btn_cancel).performClick()

        val web = main.findViewById<WebView>(R.id.web_view)
        // The bridge acts only while the current page is on the site, so a page start there must
        // come before the call.
        shadowOf(web).webViewClient.onPageStarted(web, "https://m.facebook.com/", null)
        bridge(main).processVideo("https://video.fbcdn.net/v/clip.mp4", "1")
        val home = ShadowDialog.getLatestDialog()
        home.findViewById<Button>(R.id.btn_cancel).performClick()
        idle()

        assertFalse(saved.isShowing)
        assertFalse(home.isShowing)
        assertTrue(started().isEmpty())
    }
}
