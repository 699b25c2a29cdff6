/*
 * Lists questions as an answer sheet, one number per row. The number view gets the question's no
 * and the stateColor background for its state. A click on it passes the position to listener, a
 * public property that callers assign directly.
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
 * The answer sheet: a row per question with its no, coloured by state.
 */
class OptionListAdapter(private val context: Context, private val list: List<QwwdContentDTO>) :
    RecyclerView.Adapter<OptionListAdapter.OptionListViewHolder>() {
    var listener: ((Int) -> Unit)? = null

    override fun onBindViewHolder(holder: OptionListViewHolder, position: Int) {
        holder.no.text = list[position].no.toString()
        // Only the number view is coloured, not the whole row, so with no, 0, 1 and -1 map to the
        // plain, right and wrong colours.
        holder.no.setBackgroundColor(stateColor(list[position].state))
        // Only this view takes clicks, and a null listener ignores them.
        holder.no.setOnClickListener { listener?.invoke(position) }
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionListViewHolder =
        OptionListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_option_list, parent, false))

    inner class OptionListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val no = itemView.findViewById<TextView>(R.id.question_no)!!
    }
}
