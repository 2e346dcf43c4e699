/*
 * An activity with no body of its own; all behaviour comes from BaseActivity.
 */
package org.velreren.video.like;

import org.velreren.basecore.widget.ui.BaseActivity;

public class PhoneLikeActivity extends BaseActivity {
}
