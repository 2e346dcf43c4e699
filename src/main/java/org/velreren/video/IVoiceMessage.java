/*
 * Defines the shared vocabulary for voice control and the screens it drives: string command names,
 * route paths that start with a slash, category index constants, and eight callbacks that every
 * implementing class must provide. As interface members, the constants are implicitly public
 * static final and the methods public abstract, so any implementer must supply changeCategory,
 * refreshAwakeName, voiceBack, refresh, clearSearchHis, pageNext, pageLast and voicePlayNum.
 */
package org.velreren.video;

public interface IVoiceMessage {
    /**
     * 下一集
     */
    String NEXT = "next";
    /**
     * 上一集
     */
    String PREVIOUS = "previous";

    /**
     * 定时关闭
     */
    String TIMER = "timer_close";

    /**
     * 设置倍速
     */
    String SPEED = "speed";

    /**
     * 切换码流
     */
    String CODERATE = "coderate";

    /**
     * 音量
     */
    String VOLUME = "volume";

    /**
     * 全局亮度加
     */
    String BRIGHTNESS_UP = "brightness_up";
    /**
     * 全局亮度减
     */
    String BRIGHTNESS_DOWN = "brightness_down";

    /**
     * 全局播放
     */
    String PLAY = "play";
    /**
     * 全局暂停
     */
    String PAUSE = "pause";
    /**
     * 全局快进
     */
    String FAST_FORWARD = "fast_forward";
    /**
     * 全局快退
     */
    String FAST_BACKWARD = "fast_backward";
    /**
     * 跳转进度
     */
    String SEEK = "seek";

    /**
     * 登录
     */
    String LOGIN = "login";
    /**
     * 退出登录
     */
    String LOGOUT = "logout";

    /**
     * 返回全局上一页
     */
    String BACK = "back";
    /**
     * 退出
     */
    String EXIT = "exit";
    /**
     * 结束
     */
    String FINISH = "finish";
    /**
     * 搜索框里面的输入框发起搜索
     */
    String SEARCH_KEY = "search_key";
    /**
     * 播放
     */
    String PLAY_KEY = "play_key";
    /**
     * 唤醒词
     */
    String AWAKE_KEY = "awake_key";

    /**
     * 播放详情页合集
     */
    String PLAY_NUM = "play_num";
    /**
     * 播放器 路由常量
     */
    String PATH_PLAYER = "/player";
    /**
     * Route paths start with a slash, unlike command names, which are lower-case snake-case words;
     * PATH_HOMEPAGE and MAIN are separate values.
     */
    String PATH_HOMEPAGE = "/homepage";
    //    首页路由
    String MAIN = "/main";
    //    历史路由
    String HISTORY = "/history";
    //    详情页路由
    String DETAIL = "/detail";
    //    播放跳过
    String AUTO_SKIP = "auto_skip";
    //    切换全屏
    String TO_FULLSCREEN = "to_fullscreen";
    //    切换半屏
    String TO_HALFSCREEN = "to_halfscreen";
    //    是否在前台
    String IS_FOREGROUND = "is_foreground";
    //    画面尺寸
    String SIZE = "size";
    //    开始投屏
    String START_CAST = "start_cast";
    //    选择投屏设备
    String SELECT_CAST_DEVICE = "select_cast_device";
    //    结束投屏
    String END_CAST = "end_cast";
    //    起应用
    String START_APP = "start_app";
    //    切换集
    String EPISODE = "episode";
    //    起电台
    String START_RADIO = "start_radio";
    //    亮度
    String BRIGHTNESS = "brightness";

    //    应用路由
    String PATH_APP = "/app";


    //品类跳转
    void changeCategory(int index);

    /**
     * Index values for changeCategory, running from 0 to 4. SEARCH continues the same sequence
     * with 5, so a new category added after CHILD with the next number would collide with it.
     */
    int CATEGORY_MOVIE = 0;
    int CATEGORY_TELE = 1;
    int CATEGORY_VARIETY = 2;
    int CATEGORY_COMIC = 3;
    int CATEGORY_CHILD = 4;

    //请求搜索
    int SEARCH = 5;

    //根据input修改唤醒词
    void refreshAwakeName(String awakeName);

    //回上一页
    void voiceBack();

    //观影见证跳转播放记录
    String PLAY_HISTORY_FROM_ID = "play_history_from_id";

    /*
    首页相关
     */
    //首页刷新
    String HOME_REFRESH = "home_refresh";

    /**
     * Command name with no comment of its own, grouped under the home page section like the
     * refresh command above.
     */
    String HOME_CATEGORY = "home_category";

    /**
     * Paired command names whose values are the lower-case forms of the constant names.
     */
    String HOME_PAGE_LAST = "home_page_last";
    String HOME_PAGE_NEXT = "home_page_next";
//    通过数字找到专辑并且播放
    String PLAY_FROM_ID = "play_from_id";

    //刷新
    void refresh();

//--------------------------------------------------------------------------//

    /**
     * 历史记录清空相关
     */
    String HOME_HISTORY_CLEAR = "home_history_clear";

    /**
     * Callback for clearing search history; like every abstract method here, each implementer must
     * supply it.
     */
    void clearSearchHis();

    void pageNext();

    void pageLast();

    /*
    播放设置相关
     */

    //音量加减
    String VOLUME_UP = "volume_up";
    /**
     * Paired with VOLUME_UP as separate step commands, distinct from the single VOLUME command.
     */
    String VOLUME_DOWN = "volume_down";

    /**
     * Receives a plain int; the shown code sets no range or meaning for it beyond its name.
     */
    void voicePlayNum(int num);
    //切换音轨
    String AUDIO_TRACK = "audio_track";
    /**
     * Paired commands whose values match the constant names in lower case.
     */
    String AD_VOLUME_RESUME = "ad_volume_resume";
    String AD_VOLUME_MUTE = "ad_volume_mute";
//    购买会员
    String BUY_VIP = "buy_vip";
    /**
     * Ad-related command names, kept as plain strings like the rest.
     */
    String AD_SKIP = "ad_skip";
    String AD_DETAIL = "ad_detail";
}
