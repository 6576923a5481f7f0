/*
 * Subclasses fill their row view from a BaseModel and its adapter position.
 */
package base.project.ui.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bindView(baseModel: BaseModel, position: Int)

}
