/*
 * Binds a sectioned list with two item layouts: type 1 for text and type 3 for an image with text.
 * Headers show their title and a "more" view. Clicks on "more" and on each item's card are passed
 * on through the adapter's child-click mechanism.
 */
package com.syrorex.gaozhongapp.listening.activity.exam.adapter;

import com.chad.library.adapter.base.BaseSectionMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.syrorex.gaozhongapp.listening.R;
import com.syrorex.gaozhongapp.listening.activity.exam.adapter.bean.SectionMultipleItem;

import java.util.List;

public class SectionMultipleItemAdapter extends BaseSectionMultiItemQuickAdapter<SectionMultipleItem, BaseViewHolder> {

    /**
     * @param layoutResId The section head layout id.
     * @param data        The items to show.
     */
    public SectionMultipleItemAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        addItemType(1, R.layout.item_text_view);
        addItemType(3, R.layout.item_img_text_view);
    }


    @Override
    protected void convertHead(BaseViewHolder helper, SectionMultipleItem item) {
        helper.setText(R.id.header,item.header);
        helper.setVisible(R.id.more,item.isMore());
        helper.addOnClickListener(R.id.more);
    }

    @Override
    protected void convert(BaseViewHolder helper, SectionMultipleItem item) {
        // Every item, whatever its type, reports clicks on its card.
        helper.addOnClickListener(R.id.card_view);
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv,item.getVideo().getName());
                break;
            // Type 3 rows set only the image here; their text stays as the layout has it.
            case 3:
                // The image alternates by layout position, which counts headers too: position 4
                // gets ic_index1 and position 5 gets ic_index2.
                int pos = helper.getLayoutPosition() % 2;
                switch (pos){
                    case 0:
                        helper.setImageResource(R.id.iv, R.mipmap.ic_index1);
                        break;
                    case 1:
                        helper.setImageResource(R.id.iv, R.mipmap.ic_index2);
                        break;
                }
                break;
        }
    }
}
