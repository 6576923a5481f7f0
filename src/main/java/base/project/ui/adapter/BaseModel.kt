/*
 * Tags list items with an integer view type. TYPE_DOWNLOAD is the only type defined.
 */
package base.project.ui.adapter

interface BaseModel {
    val type: Int

    companion object {
        const val TYPE_DOWNLOAD = 1
    }
}
