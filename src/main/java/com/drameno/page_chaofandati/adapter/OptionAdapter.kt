/*
 * Colours rows by a state code and lists the options of one question. Each row shows an
 * OptionBean's num and text on the background stateColor gives for the bean's state. A click hands
 * the row position to the listener set through setListener. Beans are read again on every bind, so
 * a caller that changes a state must notify the adapter before the colour changes.
 */
package com.drameno.page_chaofandati.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drameno.page_chaofandati.R
import com.drameno.page_chaofandati.bean.OptionBean

/**
 * Row colour by state: 1 right, -1 wrong, anything else plain.
 */
internal fun stateColor(state: Int): Int = Color.parseColor(
    when (state) {
        1 -> "#FFA5D6A7"
        -1 -> "#FFEF9A9A"
        else -> "#FFF5F5F5"
    }
)

class OptionAdapter(private val context: Context, private val list: List<OptionBean>) :
    RecyclerView.Adapter<OptionAdapter.OptionViewHolder>() {
    private var listener: ((Int) -> Unit)? = null

    fun setListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val bean = list[position]
        holder.num.text = bean.num
        holder.text.text = bean.text
        holder.itemView.setBackgroundColor(stateColor(bean.state))
        // The position is captured at bind time. With no listener set, a click does nothing.
        holder.itemView.setOnClickListener { listener?.invoke(position) }
    }

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder =
        OptionViewHolder(LayoutInflater.from(context).inflate(R.layout.item_option, parent, false))

    inner class OptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // The !! makes view-holder creation throw if the item layout lacks this id.
        val num = itemView.findViewById<TextView>(R.id.option_num)!!
        val text = itemView.findViewById<TextView>(R.id.option_text)!!
    }
}
