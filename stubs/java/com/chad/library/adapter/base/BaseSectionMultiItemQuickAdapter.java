// Stand-in for BRVAH's BaseSectionMultiItemQuickAdapter (com.chad.library.adapter.base), which no
// registry serves: section headings plus items whose layout is chosen by their item type.
package com.chad.library.adapter.base;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.SectionMultiEntity;

import java.util.List;

public abstract class BaseSectionMultiItemQuickAdapter<T extends SectionMultiEntity, K extends BaseViewHolder> extends BaseSectionQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseSectionMultiItemQuickAdapter(int sectionHeadResId, List<T> data) {
        super(0, sectionHeadResId, data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = mData.get(position);
        return item.isHeader ? SECTION_HEADER_VIEW : item.getItemType();
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_HEADER_VIEW) {
            return super.onCreateDefViewHolder(parent, viewType);
        }
        // As in the parent stub, an unregistered item type gives layout id 0 here, unlike BRVAH's
        // not-found id.
        return createBaseViewHolder(getItemView(layouts.get(viewType), parent));
    }
}
