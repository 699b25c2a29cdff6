/*
 * Lists saved wrong answers for one category at a time, with one custom tab for each name in
 * listTabName. Selecting a tab reloads listReviewQuestion from QwwdRecordStore, using that tab's
 * name as the key, and onResume repeats the reload so that changes made elsewhere appear. The
 * adapter holds this same list object, so every reload clears and refills it in place and then
 * notifies the adapter. Tapping a row opens WrongDetailActivity with that entry and the current
 * tab's name.
 */
package com.drameno.page_chaofandati.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.relax.game.utils.util.leiting
import com.drameno.page_chaofandati.R
import com.drameno.page_chaofandati.activity.WrongDetailActivity
import com.drameno.page_chaofandati.adapter.ReviewAdapter
import com.drameno.page_chaofandati.bean.QwwdContentDTO
import unnamed.QwwdRecordStore

class ReviewQuestionsFragment(val listTabName:MutableList<String>): Fragment(R.layout.fragment_review_questions) {

    private lateinit var tab: TabLayout
    private lateinit var recy: RecyclerView
    private var listReviewQuestion:MutableList<QwwdContentDTO> = ArrayList()
    private lateinit var empty: TextView
    private fun initView() {
        view?.let {
            tab = it.findViewById(R.id.tab)
            recy = it.findViewById(R.id.recy)
           val adapter=ReviewAdapter(requireContext(),listReviewQuestion)
            recy.adapter=adapter
            empty= it.findViewById(R.id.empty_view)
            recy.layoutManager=LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)

            // Each tab label is inflated with the TabLayout as its parent but is not attached to
            // it. It is then given fixed width and height params from leiting.huren.
            listTabName.forEach {t->
                val tabLayout = LayoutInflater.from(requireContext()).inflate(R.layout.item_review_question, tab, false)
                tabLayout.layoutParams= ViewGroup.LayoutParams(leiting.huren(requireContext(),76),
                    leiting.huren(requireContext(),28)
                )
                tabLayout.findViewById<TextView>(R.id.tab_name).text=t
                tab.addTab(tab.newTab().setCustomView(tabLayout))
            }


            adapter.setListener { i ->
                val intent=Intent(requireContext(),WrongDetailActivity::class.java)
                // The index i is read from the list as it is at click time. This matches the rows
                // on screen because every reload notifies the adapter.
                intent.putExtra("dto",listReviewQuestion[i])
                intent.putExtra("QwwdTitle",listTabName[tab.selectedTabPosition])
                startActivity(intent)
            }
            // Loads the first tab's entries directly, because the selection listener is attached
            // only after this call. An empty listTabName makes listTabName[0] throw here.
            setRecy(0)
            tab.setOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
                override fun onTabSelected(tab: TabLayout.Tab?) {
                   tab?.let {
                       setRecy(it.position)
                       it.view.findViewById<TextView>(R.id.tab_name).setTextColor(Color.parseColor("#FFFFFFFF"))
                   }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.let {
                        it.view.findViewById<TextView>(R.id.tab_name).setTextColor(Color.parseColor("#FF333333"))
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })



        }


    }

    private fun setRecy(position: Int) {
       val key=listTabName[position]
        listReviewQuestion.clear()
        listReviewQuestion.addAll(QwwdRecordStore.getWrongList(key,requireContext()))
        // With no entries the empty view is shown, and the adapter is still notified so that rows
        // from the previous tab are removed.
        if (listReviewQuestion.size==0){
            empty.visibility=View.VISIBLE
        }else{
            empty.visibility=View.GONE
        }
        recy.adapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        setRecy(tab.selectedTabPosition)
    }
    private fun initData() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }
}
