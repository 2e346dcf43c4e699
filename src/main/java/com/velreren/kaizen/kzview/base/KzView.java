package com.velreren.kaizen.kzview.base;

import com.velreren.kaizen.kzview.interfaces.IKaizenView;

/**
 * A Kaizen view of the attribute-setter kind (see
 * {@link com.velreren.kaizen.kzview.views.KzRelativeLayout}).
 */
public interface KzView extends IKaizenView {
}
