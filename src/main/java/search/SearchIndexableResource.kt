package search

/** One searchable XML screen: its rank, the XML, the class that shows it and its icon. */
class SearchIndexableResource(
    var rank: Int,
    var titleResId: Int,
    var className: String?,
    var iconResId: Int,
)
