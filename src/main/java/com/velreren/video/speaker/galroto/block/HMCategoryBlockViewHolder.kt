/*
 * Adds nothing to HMCommonBlockViewHolder, so it binds exactly as that class does.
 */
package com.velreren.video.speaker.galroto.block

import android.view.View

class HMCategoryBlockViewHolder(itemView: View) : HMCommonBlockViewHolder(itemView) {
    // 基本显示逻辑和CommonBlock一致
}
