/*
 * Contract between the home ticket card view and its presenter. The view reports buy clicks and
 * exposes its liveness and page name. The presenter drives the preview, the buy QR code, the
 * checkout request, the pay-success dialog and ticket status refresh. Its onResume, onPause,
 * onStop and onDestroy hooks mirror the host lifecycle.
 */
package com.velreren.video.speaker.home.cloudticket;

import com.iqiyi.pay.qrcode.cloudticket.bean.TicketPayResult;
import com.velreren.video.speaker.galroto.card.HMTicketCardViewHolder;

import java.util.ArrayList;

public interface TicketContract {

    interface View {

        /**
         * 当用户点击购买链接时回调
         *
         * @param qipuId  专辑的ID
         * @param tvid 观影券所对应的电影的ID
         */
        void onBuyButtonClicked(String qipuId, String tvid);

        /**
         * Lets the presenter check whether the hosting activity is still usable before touching
         * the view.
         */
        boolean isActAlive();

        /**
         * Page identifier the presenter can attach to its requests or reports.
         */
        String getRPage();
    }

    interface Presenter {

        /**
         * 请求试看，并在有效的时间后跳转至播放页
         *
         * @param holder 首页卡片的ViewHolder对象
         */
        void startPreview(HMTicketCardViewHolder holder);

        /**
         * 退出页面时需要主动停止正在试看的视频
         */
        void stopPreview();

        /**
         * 请求付费电影的试看结算接口
         *
         * @param albumId  付费电影的专辑ID
         */
        void requestVodCheckoutData(String albumId);

        /**
         * 显示买券二维码
         *
         * @param holder   首页卡片的ViewHolder对象
         */
        void showBuyQrCodeView(HMTicketCardViewHolder holder);

        /**
         * 停止显示买券二维码
         */
        void stopShowQrcode();

        /**
         * 支付成功后显示的提示框
         *
         * @param result    支付结果信息
         */
        void showPaySuccessDialog(TicketPayResult result);

        /**
         * 刷新观影券状态
         *
         * @param tvIdList  需要刷新观影券状态的电影ID列表
         */
        void refreshTicketStatus(ArrayList<String> tvIdList);


        /**
         * Lifecycle hooks the host forwards so the presenter can pause, stop or release preview
         * and QR work.
         */
        void onResume();

        void onPause();

        void onStop();

        void onDestroy();
    }
}
