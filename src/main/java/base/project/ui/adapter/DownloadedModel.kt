/*
 * Mutable list item for a downloaded entry, with optional name, path, size and numeric date, whose
 * type is always TYPE_DOWNLOAD.
 */
package base.project.ui.adapter

data class DownloadedModel(
        var name: String? = null,
        var path: String? = null,
        var size: String? = null,
        var date: Long? = null
) : BaseModel {
    override val type: Int
        get() = BaseModel.TYPE_DOWNLOAD

}
