/*
 * Binds each question category to a row showing its image, its name, how many of its questions the
 * record store counts as answered, and its total question count. Pressing the row's button opens
 * QwwdDetailActivity for that category. The answered count is read from QwwdRecordStore each time
 * a row binds, so it only changes on screen when the host asks the adapter to rebind. The category
 * name is both the store key and the title sent to the detail screen.
 */
package com.drameno.page_chaofandati.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.relax.game.utils.util.leiting
import com.drameno.page_chaofandati.R
import com.drameno.page_chaofandati.activity.QwwdDetailActivity
import com.drameno.page_chaofandati.bean.QwwdBean
import java.io.Serializable
import unnamed.QwwdRecordStore

class QwwdAdapter(private val context: Context, private val list: List<QwwdBean>) :
    RecyclerView.Adapter<QwwdAdapter.QwwdViewHolder>() {
    override fun onBindViewHolder(holder: QwwdViewHolder, position: Int) {
        val bean = list[position]
        holder.type.text=bean.name
        holder.img.setImageResource(getImageRes(bean))
        // The row is inflated without a parent, so its XML layout params
        // are lost and must be set here.
        holder.itemView.layoutParams= ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, leiting.huren(context,101))
        holder.toAnswer.setOnClickListener {
            val intent=Intent(context,QwwdDetailActivity::class.java)
            // The cast selects the Serializable overload of putExtra, and it throws if the bean's
            // content is not Serializable at run time.
            intent.putExtra("QwwdContent",bean.content as Serializable)
            intent.putExtra("QwwdTitle",bean.name)
            context.startActivity(intent)
        }

        holder.complete.text="已答题数 :"+QwwdRecordStore.getSavedIndex(context,bean.name)
        holder.total.text="总答题数"+list[position].content.size



    }
    /**
     * Maps a category name to its artwork by exact string match. Several names share one image,
     * and any name not listed falls through to 0.
     */
    private fun getImageRes(bean: QwwdBean):Int{
        when(bean.name) {
            "常识类" -> return R.mipmap.jkzs
            "科技类" -> return R.mipmap.keji
            "食物类" -> return R.mipmap.xlzs
            "饮食搭配" -> return R.mipmap.keji
            "心理知识" -> return R.mipmap.xlzs
            "动物类" -> return R.mipmap.ydzs
            "饮食健康" -> return R.mipmap.ydzs
            "健康知识" -> return R.mipmap.jkzs
            "运动健康" -> return R.mipmap.swjk
        }
        return 0
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QwwdViewHolder {
        return QwwdViewHolder(
            View.inflate(context,R.layout.item_qwwd,null)
        )
    }


    /**
     * Each view is looked up once per holder, and each !! throws when the holder is created if the
     * row layout lacks that id.
     */
    inner class QwwdViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var img =itemView.findViewById<ImageView>(R.id.item_qwwd_img)!!
        var type =itemView.findViewById<TextView>(R.id.item_qwwd_type)!!
        var complete =itemView.findViewById<TextView>(R.id.item_qwwd_complete_count)!!
        var total =itemView.findViewById<TextView>(R.id.item_qwwd_total_count)!!
        var toAnswer=itemView.findViewById<Button>(R.id.to_anser)!!
    }
}
