/*
 * Works like its click counterpart: each invoke call hands back a separate, empty ArrayList of
 * Int.
 */
package com.chad.library.adapter.base.provider

import kotlin.jvm.internal.Lambda

internal object LongClickViewIdsDefault : Lambda<ArrayList<Int>>(0), () -> ArrayList<Int> {
    override fun invoke(): ArrayList<Int> = ArrayList()
}
