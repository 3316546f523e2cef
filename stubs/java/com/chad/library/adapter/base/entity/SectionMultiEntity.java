// Stand-in for BRVAH's SectionMultiEntity (com.chad.library.adapter.base.entity), which no registry
// serves: a section row whose items come in several view types.
package com.chad.library.adapter.base.entity;

public abstract class SectionMultiEntity<T> extends SectionEntity<T> implements MultiItemEntity {
    public SectionMultiEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public SectionMultiEntity(T t) {
        super(t);
    }
}
