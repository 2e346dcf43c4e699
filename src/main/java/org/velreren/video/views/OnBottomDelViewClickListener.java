/*
 * Callbacks from BottomDeleteView: the delete button fires clear or delete, and the toggle fires
 * select-all or unselect-all.
 */
package org.velreren.video.views;

/**
 * 手机云录删除点击监听
 */
public interface OnBottomDelViewClickListener {
    void onClearClick();

    void onDeleteClick();

    void onSelectAllClick();

    void onUnselectAllClick();
}
