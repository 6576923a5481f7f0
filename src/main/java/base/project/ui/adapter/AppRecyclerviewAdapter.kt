/*
 * Binds a list of BaseModel items to a RecyclerView. Each item's type is used as its view type, so
 * creating and binding a row pick the same holder. Only TYPE_DOWNLOAD is handled: it inflates
 * item_download_ into a DownloadedViewHolder, and any other type throws during creation.
 */
package base.project.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import base.project.R

/**
 * Reassigning items does not refresh the list on its own. A notify call is needed.
 */
class AppRecyclerviewAdapter(var items: List<BaseModel>) : RecyclerView.Adapter<BaseViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            BaseModel.TYPE_DOWNLOAD -> {
                DownloadedViewHolder(inflater.inflate(R.layout.item_download_, parent, false))
            }

            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The cast relies on onCreateViewHolder having built a DownloadedViewHolder for the same type.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        when (items[position].type) {
            BaseModel.TYPE_DOWNLOAD -> (holder as DownloadedViewHolder).bindView(items[position], position)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type
    }



}
