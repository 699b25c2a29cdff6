/*
 * Shows one list of question categories under a header image and refreshes that list whenever the
 * fragment resumes. onViewCreated builds the view and sets up the RecyclerView that onResume later
 * relies on. onResume rebinds every row, so the answered counts that QwwdAdapter reads from the
 * record store include answers saved in the detail screen.
 */
package com.drameno.page_chaofandati.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.relax.game.utils.util.leiting
import com.drameno.page_chaofandati.R
import com.drameno.page_chaofandati.adapter.QwwdAdapter
import com.drameno.page_chaofandati.bean.QwwdBean

class QuestionsAndAnswersFragment(var list:MutableList<QwwdBean>,var type:Int): Fragment(R.layout.fragment_questions_and_answers) {

    private lateinit var recy: RecyclerView
    private fun initView() {
        view?.let {
            val img = it.findViewById<ImageView>(R.id.img)
            // A type of 0 picks the first header image, and any other value picks the second.
            if (type==0){
                img.setImageResource(R.mipmap.qwwd_bg)

            }else{
                img.setImageResource(R.mipmap.jkwd_bg)
            }
            recy = it.findViewById(R.id.recy)

            recy.adapter= QwwdAdapter(requireContext(),list)
            // Adds the same top and bottom offset to every row, so adjacent rows end up separated
            // by twice that amount.
            recy.addItemDecoration(
                object:RecyclerView.ItemDecoration(){
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        super.getItemOffsets(outRect, view, parent, state)
                        outRect.top=leiting.huren(requireContext(),16)
                        outRect.bottom=leiting.huren(requireContext(),16)
                    }
                }
            )
            recy.layoutManager=LinearLayoutManager(requireContext(),RecyclerView.VERTICAL,false)
        }
    }

    override fun onResume() {
        super.onResume()
        recy.adapter?.notifyDataSetChanged()
    }
    private fun initData() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()


    }


}
