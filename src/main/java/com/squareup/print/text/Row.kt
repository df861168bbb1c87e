/*
 * Models printable output as styled text, line breaks, or raw character rows.
 */
package com.squareup.print.text

sealed class Row {
  data class StyledRow(val text: String, val styles: Set<Style>) : Row()
  object NewLine : Row()
  data class RawChars(val chars: String) : Row()
}
