/*
 * Base item with a mutable title and summary, three integer counters and two string lists that
 * subclasses inherit.
 */
package app.ui.items

open class TitledItem(open var title: CharSequence, open var summary: CharSequence) {
  var count: Int = 0
  var limit: Int = 0
  var position: Int = 0
  val tags = mutableListOf<String>()
  val hints = mutableListOf<String>()
}
