/*
 * Adds mutable lists of indexes and labels to a titled item; both start empty.
 */
package app.ui.items

class OptionItem(
  title: CharSequence = "",
  summary: CharSequence = ""
) : TitledItem(title, summary) {
  val indexes = mutableListOf<Int>()
  val labels = mutableListOf<String>()
}
