/*
 * Holds one option row with its label, its text and a stateColor code.
 */
package com.drameno.page_chaofandati.bean

data class OptionBean(val num: String, val text: String, var state: Int)
