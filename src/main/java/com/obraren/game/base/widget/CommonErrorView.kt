/*
 * Shows an error message with a refresh button, or a progress indicator in its place. show and
 * showLoading both make the view visible and switch which child is shown, while hide only hides
 * the whole view and leaves the children as they were.
 */
package com.obraren.game.base.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.obraren.game.R

/**
 * The page's error view: a message with a refresh button, which gives way to a progress bar while
 * loading.
 */
class CommonErrorView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Both getters search the children on every access. Because the type is non-null View, a
     * layout lacking either id throws when a method first uses it.
     */
    private val refresh: View get() = findViewById(R.id.error_refresh)
    private val loading: View get() = findViewById(R.id.error_loading)

    fun setRefreshButtonClickListener(listener: () -> Unit) {
        refresh.setOnClickListener { listener() }
    }

    fun show() = setLoading(false)

    fun showLoading() = setLoading(true)

    fun hide() {
        visibility = GONE
    }

    /**
     * After showLoading the refresh view is gone and the loading view visible. After show it is
     * the reverse.
     */
    private fun setLoading(isLoading: Boolean) {
        visibility = VISIBLE
        refresh.visibility = if (isLoading) GONE else VISIBLE
        loading.visibility = if (isLoading) VISIBLE else GONE
    }
}
