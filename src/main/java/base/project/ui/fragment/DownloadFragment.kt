/*
 * Lists the mp4 and mp3 files in the FacebookVideos folder on external storage, newest first, in a
 * RecyclerView with pull-to-refresh. A reload runs when the user swipes and whenever the fragment
 * is shown again. fillData runs loadVideo on a background thread through DoAsync, then on the main
 * thread picks between the empty view and the list and attaches a fresh adapter. The two phases
 * share downloadedList: the background step replaces it, and the main-thread step reads it.
 */
package base.project.ui.fragment

import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.MimeTypeMap
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import base.project.R
import base.project.ui.adapter.AppRecyclerviewAdapter
import base.project.ui.adapter.BaseModel
import base.project.ui.adapter.DownloadedModel
import kotlinx.android.synthetic.main.fragment_download.*
import java.io.File
import java.text.DecimalFormat
import java.util.Arrays

class DownloadFragment : Fragment() {
    private var downloadedList: MutableList<BaseModel>  = ArrayList()

    private lateinit var adapter: AppRecyclerviewAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_download, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        swipe_refresh.setOnRefreshListener {
            fillData()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if(!hidden){
            fillData()
        }
    }

    /**
     * Each call creates and executes a new DoAsync, and each finished load rebuilds the adapter
     * from scratch.
     */
    private fun fillData() {
        DoAsync(
            {
                // A new list, so the adapter on screen keeps reading the old one until onpost.
                downloadedList = ArrayList(loadVideo())
            }, {
                // The screen may be gone by the time the load ends.
                if (view == null) return@DoAsync
                // With no matching files, relative_empty replaces the whole list area, refresh
                // layout included.
                if (downloadedList.size == 0) {
                    relative_empty.visibility = View.VISIBLE
                    swipe_refresh.visibility = View.GONE
                } else {
                    relative_empty.visibility = View.GONE
                    swipe_refresh.visibility = View.VISIBLE
                }

                // A new adapter is built because downloadedList now points at a different list
                // than the old adapter holds.
                adapter = AppRecyclerviewAdapter(downloadedList)

                rc_download.layoutManager = LinearLayoutManager(activity!!)
                rc_download.adapter = adapter
                adapter.notifyDataSetChanged()
                // Only a swipe turns the spinner on, so loads started by onHiddenChanged find
                // nothing to clear.
                if (swipe_refresh.isRefreshing) {
                    swipe_refresh.isRefreshing = false
                }
            }).execute()
    }

    /**
     * Creates the folder if it is missing. Any exception ends the scan and returns the entries
     * gathered so far.
     */
    private fun loadVideo(): List<DownloadedModel> {
        val doneList = ArrayList<DownloadedModel>()
        try {
            val targetPath =
                Environment.getExternalStorageDirectory().toString() + File.separator + "FacebookVideos" + File.separator
            if (!File(targetPath).exists())
                File(targetPath).mkdir()
            val files = File(targetPath).listFiles()
            // Newest files first
            if (files != null && files.size>1)
                // Returns -1 when f1 is newer, so larger lastModified values sort first; files
                // with equal times keep their listing order.
                Arrays.sort(files) { f1, f2 ->
                    when {
                        f1.lastModified() > f2.lastModified() -> -1
                        f1.lastModified() < f2.lastModified() -> 1
                        else -> 0
                    }
                }
            if (files != null)
                for (it in files) {
                    val extension: String = MimeTypeMap.getFileExtensionFromUrl(
                        Uri.fromFile(it)
                            .toString()
                    )
                    // Only the extensions mp4 and mp3, as returned from the file's URI, are kept;
                    // every other file is skipped.
                    if (extension == "mp4" || extension == "mp3") {
                        val size = getFileSize(it)
                        val date = it.lastModified()
                        doneList.add(
                            DownloadedModel(
                                it.name,
                                it.absolutePath,
                                size,
                                date
                            )
                        )
                    }
                }
        } catch (e: Exception) {
        }

        return doneList
    }

    /**
     * Thresholds are strict and output has up to two decimals: 1,572,864 bytes gives "1.5 MB",
     * 2048 gives "2 KB", and exactly 1024 gives "1024 B". Directories throw.
     */
    private fun getFileSize(file: File): String {
        val dec = DecimalFormat("#.##")
        val mbBytes = (1024 * 1024).toLong()
        val kbBytes = 1024L
        if (file.isFile) {
            val fileSize = file.length().toDouble()
            var out: String
            when {
                fileSize > mbBytes -> out = dec.format(fileSize / mbBytes) + " MB"
                fileSize > kbBytes -> out = dec.format(fileSize / kbBytes) + " KB"
                else -> return dec.format(fileSize) + " B"
            }
            return out
        }
        throw IllegalArgumentException("Expected a file")
    }

    /**
     * Runs doback on AsyncTask's background thread, then onpost on the main thread once doback
     * returns.
     */
    class DoAsync(
        val doback: () -> Unit,
        val onpost: () -> Unit
    ) : AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            doback()
            return null
        }

        override fun onPostExecute(result: Void?) {
            onpost()
            super.onPostExecute(result)
        }
    }

}
