/*
 * Pairs a category name with its mutable list of questions.
 */
package com.drameno.page_chaofandati.bean

data class QwwdBean(val name: String, val content: MutableList<QwwdContentDTO>)
