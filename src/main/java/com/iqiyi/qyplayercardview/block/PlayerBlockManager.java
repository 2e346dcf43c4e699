/*
 * Builds a lookup table of block builders indexed by block type number. The slot index equals the
 * number in each builder's class name, and slot 70 holds BlockDetailBuilder. Each call allocates a
 * new 1024-slot array and new builder instances, fills 41 slots and leaves the rest null. Callers
 * get no shared table and no cached builders between calls.
 */
package com.iqiyi.qyplayercardview.block;

import com.iqiyi.qyplayercardview.block.blockbuilder.Block105Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block142Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block154Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block158Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block160Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block161Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block168Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block179Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block205Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block209Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block259Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block260Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block262Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block273Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block290Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block299Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block305Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block306Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block314Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block315Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block318Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block320Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block342Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block347Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block374Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block411Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block414Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block421Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block422Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block425Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block64Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block65Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block66Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block76Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block77Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block78Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block81Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block84Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block87Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.Block93Builder;
import com.iqiyi.qyplayercardview.block.blockbuilder.BlockDetailBuilder;

import org.velreren.basecard.v3.builder.block.IBlockBuilder;

public class PlayerBlockManager {
    /**
     * The private constructor blocks instances, so the table is reached only through the static
     * get().
     */
    private PlayerBlockManager() {
    }

    public static IBlockBuilder[] get() {
        // The array size covers type numbers 0 to 1023; the highest slot filled here is 425. A
        // lookup of any unregistered number below 1024 yields null.
        IBlockBuilder[] builders = new IBlockBuilder[1024];
        builders[64] = new Block64Builder();//搜索结果页推荐专辑
        builders[65] = new Block65Builder();//搜索结果页影人专辑
        // Slot 66 is filled like the others, so a block of type 66 gets its own builder.
        builders[66] = new Block66Builder();
        builders[76] = new Block76Builder();//视频详情页-双列视频
        // Registration order has no effect on the result, since each slot is written exactly once;
        // 81 is written before 77 here.
        builders[81] = new Block81Builder();//视频详情页、播放页-猜你喜欢
        builders[77] = new Block77Builder();//视频播放列表-单行三个视频列表
        builders[78] = new Block78Builder();//视频播放列表
        // Slot 70 is the only entry whose builder class carries no number in its name.
        builders[70] = new BlockDetailBuilder();

        builders[84] = new Block84Builder();//三个集剧集列表
        builders[87] = new Block87Builder();//剧集列表
        // Slot 93 is registered without a description but is looked up the same way.
        builders[93] = new Block93Builder();
        builders[105] = new Block105Builder();//推荐视频列表 调用判定
        builders[142] = new Block142Builder();//分享卡片
        builders[154] = new Block154Builder();//VIP版权列表
        builders[158] = new Block158Builder();//选集
        builders[160] = new Block160Builder();//卡通频道
        builders[161] = new Block161Builder();//频道视频列表
        builders[179] = new Block179Builder();//VIP折扣
        // Slot 168 is written after 179; as with the others, the order does not matter.
        builders[168] = new Block168Builder();//弹出视频播放列表 调用判定
        builders[205] = new Block205Builder();//综艺跳转活动
        builders[209] = new Block209Builder();//播放页搜索框
        builders[259] = new Block259Builder();//视频播放页标题栏，VIP频道会员活动导流
        builders[260] = new Block260Builder();//视频播放列表 调用判定
        builders[262] = new Block262Builder();//资讯评论列表注册登陆 > 登陆注册
        builders[273] = new Block273Builder();//频道浮层等级图标 > 频道 > 动漫、品质、陪伴
        builders[290] = new Block290Builder();//播放页 / 详情页 > 标题与评分
        builders[299] = new Block299Builder();//约球状态卡片
        builders[305] = new Block305Builder();//频道等级图标
        builders[306] = new Block306Builder();//播放页页签
        builders[314] = new Block314Builder();//频道搜索栏
        builders[315] = new Block315Builder();//预约浮层
        builders[318] = new Block318Builder();//频道视频列表-播放列表
        builders[320] = new Block320Builder();//频道视频列表-播放列表-- 调用判定
        builders[342] = new Block342Builder();//频道视频列表-playlist12-vip14-ppc
        builders[347] = new Block347Builder();//播放页回流广告
        builders[374] = new Block374Builder(); // 播放页的广告N选一block
        builders[411] = new Block411Builder();//播放页信息条-左上角圆形内容图
        builders[414] = new Block414Builder(); // 直播预约倒计时
        builders[421] = new Block421Builder();//横竖版切换按钮
        builders[422] = new Block422Builder();//横竖版切换按钮， 顶滚条
        builders[425] = new Block425Builder();//极速点播
        // The caller owns the returned array; changes to it do not reach later calls, which build
        // a new one.
        return builders;
    }

}
