/*
 * Binds a list of PassageBean entries into a RecyclerView with two row types: title rows (ITEM1)
 * and numbered passage rows (ITEM2). Each item's name carries an English part and a Chinese part
 * separated by the "%@" and "@@" markers. convert splits the name, shows or hides each half
 * according to showTranslate, and tints the row according to select. It also builds a
 * SelectableTextHelper on the English text that passes selected text to the SelectListener set
 * through setSelectListener, so that listener must be set before the user selects anything, since
 * the callback dereferences it with !!.
 */
package com.syrorex.gaozhongapp.listening.activity.player.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.syrorex.gaozhongapp.listening.R
import com.syrorex.gaozhongapp.listening.bean.PassageBean
import com.syrorex.gaozhongapp.listening.textUtils.OnSelectListener
import com.syrorex.gaozhongapp.listening.textUtils.SelectableTextHelper
import com.syrorex.gaozhongapp.listening.view.MyTextView

class PlayAudioAdapter(mData: ArrayList<PassageBean>, mContext: Context) : BaseMultiItemQuickAdapter<PassageBean, BaseViewHolder>(mData) {
    var listener: SelectListener? = null

    private var selectableTextHelper: SelectableTextHelper? = null

    /**
     * Maps each PassageBean item type to its row layout, so the base adapter inflates the title
     * layout for ITEM1 and the passage layout for ITEM2.
     */
    init {
        // 添加多类型布局
        addItemType(PassageBean.ITEM1, R.layout.item_play_audio_rv_head)
        addItemType(PassageBean.ITEM2, R.layout.item_play_audio_rv)
    }

    override fun convert(viewHolder: BaseViewHolder, item: PassageBean) {
        // Splitting on either marker, for example "Hello%@你好@@" becomes ["Hello", "你好", ""], so
        // index 0 is the English text and index 1 is the Chinese text. When either marker is
        // missing, both views are cleared so that a recycled holder does not keep the previous
        // row's text.
        if (item.name.contains("%@") && item.name.contains("@@")) {
            viewHolder.setText(R.id.tv_eng, item.name.split("%@", "@@")[0])
            viewHolder.setText(R.id.tv_chinese, item.name.split("%@", "@@")[1])
        } else {
            viewHolder.setText(R.id.tv_eng, "")
            viewHolder.setText(R.id.tv_chinese, "")
        }
        //通过type来判断item
        if (viewHolder.itemViewType == PassageBean.ITEM1) {//title
            // A showTranslate of 0 shows both languages, 1 shows English only and 2 shows Chinese
            // only. Any other value leaves the visibility from whatever item this holder last
            // displayed.
            if (item.showTranslate == 0) {
                (viewHolder.getView(R.id.tv_eng) as MyTextView).visibility = View.VISIBLE
                (viewHolder.getView(R.id.tv_chinese) as MyTextView).visibility = View.VISIBLE
            } else if (item.showTranslate == 1) {
                (viewHolder.getView(R.id.tv_eng) as MyTextView).visibility = View.VISIBLE
                (viewHolder.getView(R.id.tv_chinese) as MyTextView).visibility = View.GONE
            } else if (item.showTranslate == 2) {
                (viewHolder.getView(R.id.tv_eng) as MyTextView).visibility = View.GONE
                (viewHolder.getView(R.id.tv_chinese) as MyTextView).visibility = View.VISIBLE
            }
            // 文本选择工具类
            val mSelectableTextHelper = SelectableTextHelper.Builder(viewHolder.getView(R.id.tv_eng) as TextView)
                    .setSelectedColor(mContext.resources.getColor(R.color.color7))
                    .setCursorHandleSizeInDp(20f)
                    .setCursorHandleColor(mContext.resources.getColor(R.color.color2))
                    .build()
            // A new helper is built on every bind. The callback passes both that helper and the
            // selected string, so the receiver can act on the same helper that produced the
            // selection.
            mSelectableTextHelper.setSelectListener(object : OnSelectListener {
                override fun onTextSelected(content: CharSequence) {
                    listener!!.setSelectListener(mSelectableTextHelper, content.toString())
                }
            })
            // Clicks registered here reach the base adapter's item-child click listener rather
            // than a listener attached in this class.
            viewHolder.addOnClickListener(R.id.tv_eng)//设置要点击的控件
            // Both branches always set the colors because holders are reused. A select of 1 uses
            // text_play, and any other value falls back to text_gray.
            if (item.select == 1) {//选中
                viewHolder.setTextColor(R.id.tv_eng, ContextCompat.getColor(mContext, R.color.text_play))   //设置文本颜色
                viewHolder.setTextColor(R.id.tv_chinese, ContextCompat.getColor(mContext, R.color.text_play))
            } else {//未选中
                viewHolder.setTextColor(R.id.tv_eng, ContextCompat.getColor(mContext, R.color.text_gray))
                viewHolder.setTextColor(R.id.tv_chinese, ContextCompat.getColor(mContext, R.color.text_gray))
            }
        } else if (viewHolder.itemViewType == PassageBean.ITEM2) {
            // The number and collect icon come in two copies. Modes 0 and 1 show
            // tv_num/iv_collect, and mode 2 swaps in tv_num1/iv_collect1, so exactly one pair is
            // visible in each of the three modes.
            if (item.showTranslate == 0) {
                (viewHolder.getView(R.id.tv_eng) as MyTextView).visibility = View.VISIBLE
                (viewHolder.getView(R.id.tv_chinese) as MyTextView).visibility = View.VISIBLE
                (viewHolder.getView(R.id.tv_num1) as MyTextView).visibility = View.GONE
                (viewHolder.getView(R.id.iv_collect1) as ImageView).visibility = View.GONE
                (viewHolder.getView(R.id.tv_num) as MyTextView).visibility = View.VISIBLE
                (viewHolder.getView(R.id.iv_collect) as ImageView).visibility = View.VISIBLE
            } else if (item.showTranslate == 1) {
                (viewHolder.getView(R.id.tv_eng) as MyTextView).visibility = View.VISIBLE
                (viewHolder.getView(R.id.tv_chinese) as MyTextView).visibility = View.GONE
                (viewHolder.getView(R.id.tv_num1) as MyTextView).visibility = View.GONE
                (viewHolder.getView(R.id.iv_collect1) as ImageView).visibility = View.GONE
                (viewHolder.getView(R.id.tv_num) as MyTextView).visibility = View.VISIBLE
                (viewHolder.getView(R.id.iv_collect) as ImageView).visibility = View.VISIBLE
            } else if (item.showTranslate == 2) {
                (viewHolder.getView(R.id.tv_eng) as MyTextView).visibility = View.GONE
                (viewHolder.getView(R.id.tv_chinese) as MyTextView).visibility = View.VISIBLE
                (viewHolder.getView(R.id.tv_num1) as MyTextView).visibility = View.VISIBLE
                (viewHolder.getView(R.id.iv_collect1) as ImageView).visibility = View.VISIBLE
                (viewHolder.getView(R.id.tv_num) as MyTextView).visibility = View.GONE
                (viewHolder.getView(R.id.iv_collect) as ImageView).visibility = View.GONE
            }
            // Both icon copies get the same image so that the pair made visible by showTranslate
            // always reflects isCollect.
            if (item.isCollect) {
                viewHolder.setImageResource(R.id.iv_collect, R.mipmap.icon_collection_yellow_small)
                viewHolder.setImageResource(R.id.iv_collect1, R.mipmap.icon_collection_yellow_small)
            } else {
                viewHolder.setImageResource(R.id.iv_collect, R.mipmap.icon_collection_small)
                viewHolder.setImageResource(R.id.iv_collect1, R.mipmap.icon_collection_small)
            }
            val mSelectableTextHelper = SelectableTextHelper.Builder(viewHolder.getView(R.id.tv_eng) as TextView)
                    .setSelectedColor(mContext.resources.getColor(R.color.color7))
                    .setCursorHandleSizeInDp(20f)
                    .setCursorHandleColor(mContext.resources.getColor(R.color.color2))
                    .build()
            // 文本选择监听
            mSelectableTextHelper.setSelectListener(object : OnSelectListener {
                override fun onTextSelected(content: CharSequence) {
                    listener!!.setSelectListener(mSelectableTextHelper, content.toString())
                }
            })
            viewHolder.addOnClickListener(R.id.tv_eng)//设置要点击的控件
            // Both collect icons are registered so that collecting still works in whichever mode
            // hides the other copy.
            viewHolder.addOnClickListener(R.id.iv_collect)
            viewHolder.addOnClickListener(R.id.iv_collect1)
            if (item.select == 1) {//选中
                viewHolder.setTextColor(R.id.tv_eng, ContextCompat.getColor(mContext, R.color.text_play))   //设置文本颜色
                viewHolder.setTextColor(R.id.tv_chinese, ContextCompat.getColor(mContext, R.color.text_play))
                viewHolder.setTextColor(R.id.tv_num, ContextCompat.getColor(mContext, R.color.text_play))   //设置文本颜色
                viewHolder.setTextColor(R.id.tv_num1, ContextCompat.getColor(mContext, R.color.text_play))
            } else {//未选中
                viewHolder.setTextColor(R.id.tv_eng, ContextCompat.getColor(mContext, R.color.text_gray))
                viewHolder.setTextColor(R.id.tv_chinese, ContextCompat.getColor(mContext, R.color.text_gray))
                viewHolder.setTextColor(R.id.tv_num, ContextCompat.getColor(mContext, R.color.text_gray))
                viewHolder.setTextColor(R.id.tv_num1, ContextCompat.getColor(mContext, R.color.text_gray))
            }
            // adapterPosition counts every row above this one, including ITEM1 rows. For example,
            // with a single title row at the top, the first passage row shows "1", and both copies
            // get the same number.
            viewHolder.setText(R.id.tv_num, viewHolder.adapterPosition.toString())
            viewHolder.setText(R.id.tv_num1, viewHolder.adapterPosition.toString())
        }
    }

    /**
     * Stores the receiver for text selections. This must be called before any selection callback
     * fires, because the callbacks use listener!!.
     */
    fun setSelectListener(listener: SelectListener) {
        this.listener = listener
    }


    /**
     * Implemented by the screen that owns the adapter to receive each selected piece of English
     * text together with the helper that made the selection.
     */
    interface SelectListener {
        fun setSelectListener(selectTextHelper: SelectableTextHelper, content: String)
    }
}
