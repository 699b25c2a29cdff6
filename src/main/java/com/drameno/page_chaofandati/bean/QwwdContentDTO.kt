/*
 * Describes one quiz question. It is Serializable so whole questions can ride in Intent extras, as
 * the tests pass them.
 */
package com.drameno.page_chaofandati.bean

import java.io.Serializable

/**
 * option holds [num, text] pairs and answer the right option's num. state stands outside the
 * constructor, so equality with the stored records ignores it.
 */
data class QwwdContentDTO(
    val no: Int,
    val title: String,
    val option: List<List<String>>,
    val answer: String
) : Serializable {
    var state = 0
}
