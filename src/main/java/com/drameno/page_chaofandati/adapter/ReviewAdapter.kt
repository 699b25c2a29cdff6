/*
 * Lists questions, one row each, with no and title joined by a comma, so no 2 with title T shows
 * "2,T". A click on the title view passes the row position to the listener from setListener.
 * Unlike the answer sheet, this adapter never reads state, so rows are not coloured.
 */
package com.drameno.page_chaofandati.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drameno.page_chaofandati.R
import com.drameno.page_chaofandati.bean.QwwdContentDTO

/**
 * The wrong-answer book: a row per question with its no and title.
 */
class ReviewAdapter(private val context: Context, private val list: List<QwwdContentDTO>) :
    RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder>() {
    private var listener: ((Int) -> Unit)? = null

    fun setListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
        holder.title.text = "${list[position].no},${list[position].title}"
        // The click is set on the title view, so that view must cover the row for a tap anywhere
        // on the row to count.
        holder.title.setOnClickListener { listener?.invoke(position) }
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder =
        ReviewViewHolder(LayoutInflater.from(context).inflate(R.layout.item_review, parent, false))

    inner class ReviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title = itemView.findViewById<TextView>(R.id.review_title)!!
    }
}
