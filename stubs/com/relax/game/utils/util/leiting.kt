// Stand-in for the game SDK's screen utility (no registry serves it): huren turns dp into pixels.
package com.relax.game.utils.util

import android.content.Context

object leiting {
    fun huren(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
