/*
 * Drives DetailActivity under Robolectric: one test starts it with a "url" extra and checks the
 * video view's path, that the banner container holds one view, and that the back button finishes
 * the activity; the other starts it with no extra and expects it to finish at once.
 */
package base.project

import android.content.Intent
import android.view.ViewGroup
import android.widget.VideoView
import base.project.ui.activity.DetailActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DetailTest {
    @Test
    fun playsTheUrlAndClosesOnBack() {
        val intent = Intent(RuntimeEnvironment.getApplication(), DetailActivity::class.java).putExtra("url", "/sdcard/FacebookVideos/a.mp4")
        val player = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        assertEquals("/sdcard/FacebookVideos/a.mp4", shadowOf(player.findViewById<VideoView>(R.id.activity_video_detail_videoview)).videoPath)
        // Exactly one child: the banner view that the activity added, whatever its load later
        // reports.
        assertEquals(1, player.findViewById<ViewGroup>(R.id.banner_container).childCount)

        player.findViewById<android.view.View>(R.id.btn_back).performClick()
        assertTrue(player.isFinishing)
    }

    @Test
    fun withoutAUrlItClosesAtOnce() {
        val player = Robolectric.buildActivity(DetailActivity::class.java).setup().get()
        assertTrue(player.isFinishing)
    }
}
