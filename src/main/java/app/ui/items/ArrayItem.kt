/*
 * Holds an optional array of numbers on top of the TitledItem fields.
 */
package app.ui.items

class ArrayItem protected constructor() : TitledItem("", "") {
  var numbers: Array<Int>? = null
}
