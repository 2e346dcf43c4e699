package com.velreren.kaizen.kzview.kzviews;

import com.velreren.kaizen.kzview.val.Val;

/**
 * Applies one attribute value to a Kaizen view.
 */
public interface IKzViewTask<T extends KaizenView> {
    void execute(T kzView, Val val);
}
