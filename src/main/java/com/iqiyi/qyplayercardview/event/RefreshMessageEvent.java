/*
 * Carries a list refresh request: an action code (ACTION_ADD or ACTION_SUB) plus the row models
 * and their indices to remove. The constructor starts both lists empty and the action at -1, a
 * value matching neither constant.
 */
package com.iqiyi.qyplayercardview.event;

import java.util.LinkedList;

import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;

public class RefreshMessageEvent {
    /**
     * 列表数据添加
     */
    public static final int ACTION_ADD = 1;
    /**
     * 列表数据移除
     */
    public static final int ACTION_SUB = 2;
    /**
     * Indices match mRemoveViewModels by position. The setters replace each list, and the getters
     * return the stored list itself, so callers can fill it in place.
     */
    private LinkedList<Integer> mRemoveIndex;
    private LinkedList<AbsRowModel> mRemoveViewModels;
    private int action = -1;


    public RefreshMessageEvent(){
        mRemoveViewModels = new LinkedList<>();
        mRemoveIndex = new LinkedList<>();
    }

    public int getAction() {
        return action;
    }

    public LinkedList<Integer> getRemoveIndex() {
        return mRemoveIndex;
    }

    public LinkedList<AbsRowModel> getRemoveViewModels() {
        return mRemoveViewModels;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setRemoveIndex(LinkedList<Integer> removeIndex) {
        mRemoveIndex = removeIndex;
    }

    public void setRemoveViewModels(LinkedList<AbsRowModel> removeViewModels) {
        mRemoveViewModels = removeViewModels;
    }
}
