// Stand-in for BRVAH's MultiItemEntity (com.chad.library.adapter.base.entity), which no registry serves:
// a row that names its own view type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
