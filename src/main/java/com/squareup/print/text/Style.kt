/*
 * Declares the Style enum, which as shown has no constants.
 */
package com.squareup.print.text

enum class Style
