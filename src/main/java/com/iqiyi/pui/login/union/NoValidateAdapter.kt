/*
 * Shows the saved accounts as horizontal cards and reports taps back through a UnionImageCallback.
 * updateList copies the accounts into userList, and each holder binds one LoginInfoBean. A tap
 * passes the account's token and id to bindValue. The delete icon, revealed by a long press,
 * passes the id and the icon to loadImage. Until setCallBack is called, taps do nothing.
 */
package com.iqiyi.pui.login.union

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.passport.model.LoginInfoBean
import app.protocol.ImageLoaderHelper
import org.velreren.android.video.ui.account.R
import org.velreren.basecore.widget.QiyiDraweeView
import org.velreren.context.QyContext
import org.velreren.speaker.util.StringUtils2
import passport.settings.PassportPrefs
import passport.settings.PassportUtils

class NoValidateAdapter : RecyclerView.Adapter<NoValidateAdapter.UserViewHolder>() {

    private val userList = mutableListOf<LoginInfoBean>()
    private var callBack: UnionImageCallback? = null

    fun updateList(list: List<LoginInfoBean>?) {

        // A null or empty list keeps the current entries and triggers no refresh, so the last
        // accounts stay on screen.
        if (list != null && list.size > 0) {
            userList.clear()
            userList.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun onBindViewHolder(holder: UserViewHolder, position: Int) {
        holder.bind(userList[position])
    }

    inner class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatarView: QiyiDraweeView =
            itemView.findViewById(R.id.user_head_avatar) as QiyiDraweeView
        private val nickNameView: TextView =
            itemView.findViewById(R.id.user_nick_name) as TextView
        private val vipFlagView: QiyiDraweeView =
            itemView.findViewById(R.id.vip_flag) as QiyiDraweeView
        private val deleteIcon: ImageView =
            itemView.findViewById(R.id.iv_delete_icon) as ImageView

        fun bind(userInfo: LoginInfoBean) {
            // The default avatar is set first so a recycled holder drops the previous account's
            // picture. It stays on the default when the icon URL is empty.
            avatarView.setImageResource(R.drawable.icon_default_avatar_novalidate)
            // A non-empty VIP level shows the shared VIP icon from preferences and a gold
            // nickname. Otherwise the flag is hidden and the name turns white.
            if (!PassportUtils.isEmpty(userInfo.userVipLevel)) {
                val url = PassportPrefs.getVipLevelIconUrl()
                vipFlagView.visibility = View.VISIBLE
                vipFlagView.setImageURI(url)
                nickNameView.setTextColor(Color.parseColor("#D89A4F"))
            } else {
                vipFlagView.visibility = View.GONE
                nickNameView.setTextColor(Color.parseColor("#FFFFFF"))
            }

            if (!StringUtils2.isEmptyString(userInfo.userIconUrl)) {
                ImageLoaderHelper.loadImage(
                    avatarView,
                    userInfo.userIconUrl,
                    R.drawable.icon_default_avatar_novalidate
                )
            }
            nickNameView.text = userInfo.userNickname
            // The listeners are set again on each bind, so they capture this row's account rather
            // than the one the recycled holder showed before.
            itemView.setOnClickListener {
                callBack?.bindValue(userInfo.userToken, userInfo.userId)
            }
            // A long press reveals the delete icon of the account
            itemView.setOnLongClickListener {
                deleteIcon.visibility = View.VISIBLE
                true
            }
            // Only hands the id and icon on; the fragment decides whether to delete the account or
            // hide the icon again.
            deleteIcon.setOnClickListener {
                callBack?.loadImage(userInfo.userId, deleteIcon)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserViewHolder {
        // Inflated with the application context and not attached, as RecyclerView requires for
        // item views.
        val view = LayoutInflater.from(QyContext.getAppContext()).inflate(
            R.layout.psdk_novalidate_user_item, parent, false
        )
        return UserViewHolder(view)
    }

    fun setCallBack(callBack: UnionImageCallback) {
        this.callBack = callBack
    }

    override fun getItemCount() = userList.size
}
