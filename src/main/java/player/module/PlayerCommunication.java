/*
 * Routes cross-module requests carried in a ModuleBean to player operations. getDataFromModule
 * answers queries with a returned value, and sendDataToModule runs commands that can report back
 * only through a Callback. Both entry points first accept only beans whose module id is 20971520.
 * They then switch on the bean's integer action code, read positional arguments stored under the
 * keys arg0, arg1 and so on, log the action with those arguments, and call the matching IPlayerApi
 * operation. Failures are logged and swallowed, or rethrown in debug mode, and the bean is always
 * handed to ModuleBean.release before control leaves.
 */
package player.module;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import hessian.Qimo;

import java.util.List;

import org.json.JSONArray;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.icommunication.BaseCommunication;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ModuleBean;
import org.velreren.video.module.player.exbean.HalfPlayActionData;
import org.velreren.video.module.player.exbean.PlayerExBean;
import org.velreren.video.module.utils.LogUtils;

import pingback.PlayBehaviorRecord;
import upstairs.DsPlayerPageInfo;
import upstairs.UpStairsEntranceInfo;

/**
 * The class keeps no dispatch state between calls, so each request is handled from its bean alone.
 * The operations it calls by plain name belong to the IPlayerApi contract it implements. The class
 * only adapts the bean format to those method signatures.
 */
public abstract class PlayerCommunication extends BaseCommunication<ModuleBean> implements IPlayerApi {
    /**
     * Protected so subclasses can use it. None of the dispatch code in this class reads it. Each
     * operation that needs a Context gets one from the bean's arguments instead, for example arg1
     * for action 700 or arg0 for action 608.
     */
    protected Context context;

    /**
     * Command half of the dispatcher. It selects a branch by action code, pulls that branch's
     * arguments out of the bean by position, and invokes one operation, returning nothing. The
     * callback parameter is forwarded only by actions 618, 624, 632, 731 and 744. Every other
     * branch ignores it, so a callback sent with any other action code is never called from here.
     */
    private <V> void doAction(ModuleBean moduleBean, Callback<V> callback) {
        // An action code with no matching case runs nothing and does not touch the callback.
        // Placing the cases in a different order does not change which code matches, only what
        // fall-through could reach.
        switch (moduleBean.getAction()) {
            // Actions that take no arguments read nothing from the bean beyond its action code.
            // Any arguments a sender attaches to them are ignored.
            case 212:
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                resumePlayer();
                break;
                case 228:
                    // A wrong-typed arg0 throws ClassCastException at this cast, before the log
                    // line, and ends in the catch block of sendDataToModule. A null arg0 passes
                    // the cast and reaches batchPreload as null.
                    JSONArray preloadArray = (JSONArray)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", preloadArray);
                    batchPreload(preloadArray);
                    break;
                case 234:
                    // A String key goes to the single-key preload. Cases 239 and 240 take a List
                    // of such keys for batch preloading and deleting instead.
                    String regKey = (String)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", regKey);
                    preloadWithRegKey(regKey);
                    break;
                case 239:
                    // Raw List cast: only the container type is checked here. Element types are
                    // not verified, so a wrong element can fail only when preloadWithRegKeyList
                    // reads it.
                    List regKeyList = (List)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", regKeyList);
                    preloadWithRegKeyList(regKeyList);
                    break;
                case 240:
                    List deleteRegKeyList = (List)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", deleteRegKeyList);
                    deletePreloadWithRegKeyList(deleteRegKeyList);
                    break;
                case 241:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    clearWaitingPreloadData();
                    break;
                case 242:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    pausePlayerByLifeCycle();
                    break;
                case 244:
                    MotionEvent motionEvent = (MotionEvent)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", motionEvent);
                    notifyProgressChanged(motionEvent);
                    break;
                case 247:
                    // arg0 is passed on as a plain Object with no cast, so this branch cannot fail
                    // on type. Making sense of the value is left entirely to showGuideView.
                    Object guideData = moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", guideData);
                    showGuideView(guideData);
                    break;
                case 248:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    notifyRootViewTouch();
                    break;
                case 249:
                    String selectedTab = (String)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", selectedTab);
                    changeSelectedTab(selectedTab);
                    break;
                case 250:
                    String preloadPage = (String)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", preloadPage);
                    notifyPreloadPage(preloadPage);
                    break;
                case 500:
                    // Arguments are positional: arg0 through arg3 map in order onto the four
                    // parameters of doNewSearchData. A sender must use exactly these keys in this
                    // order.
                    String searchParam1 = (String)moduleBean.getArg("arg0");
                    String searchParam2 = (String)moduleBean.getArg("arg1");
                    String searchParam3 = (String)moduleBean.getArg("arg2");
                    String searchParam4 = (String)moduleBean.getArg("arg3");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", searchParam1, ", arg1=", searchParam2, ", arg2=", searchParam3, ", arg3=", searchParam4);
                    doNewSearchData(searchParam1, searchParam2, searchParam3, searchParam4);
                    break;
                case 514:
                    String hardwareDecodeSwitch = (String)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", hardwareDecodeSwitch);
                    setHardwareDecodeSwitch(hardwareDecodeSwitch);
                    break;
                case 515:
                    String trafficStatistics = (String)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", trafficStatistics);
                    deliverUserActionTrafficStatistics(trafficStatistics);
                    break;
                case 606:
                    // pridaViaFlag is handed on still boxed, so a null flag is not rejected at this
                    // point, unlike the unboxed Boolean arguments elsewhere.
                    Boolean pridaViaFlag = (Boolean)moduleBean.getArg("arg0");
                    // For action 606 the Context sits in arg1, after the flag. Action 608 below
                    // takes its Context from arg0, so each action's layout has to be matched by
                    // the sender.
                    Context pridaViaContext = (Context)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", pridaViaFlag, ", arg1=", pridaViaContext);
                    downloadPridaViaLib(pridaViaFlag, pridaViaContext);
                    break;
                case 608:
                    Context downloadContext = (Context)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", downloadContext);
                    downloadPridaViaIfNeed(downloadContext);
                    break;
                case 611:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    closeLastPipPlayerActivity();
                    break;
                case 614:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    registerTeenModeOn();
                    break;
                case 615:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    registerTeenModeOff();
                    break;
                case 616:
                    String downloadParam1 = (String)moduleBean.getArg("arg0");
                    String downloadParam2 = (String)moduleBean.getArg("arg1");
                    String downloadParam3 = (String)moduleBean.getArg("arg2");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", downloadParam1, ", arg1=", downloadParam2, ", arg2=", downloadParam3);
                    notifyLandScapeDownloadSuccess(downloadParam1, downloadParam2, downloadParam3);
                    break;
                case 618:
                    String captureParam1 = (String)moduleBean.getArg("arg0");
                    String captureParam2 = (String)moduleBean.getArg("arg1");
                    // These boxed Integers are only unboxed in the call below. A missing arg2 is
                    // therefore logged as null first, and then intValue throws
                    // NullPointerException, which sendDataToModule catches and logs.
                    Integer captureParam3 = (Integer)moduleBean.getArg("arg2");
                    Integer captureParam4 = (Integer)moduleBean.getArg("arg3");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", captureParam1, ", arg1=", captureParam2, ", arg2=", captureParam3, ", arg3=", captureParam4);
                    // The raw Callback cast drops the type parameter so the caller's Callback<V>
                    // fits the operation's parameter type. A mismatch between V and the values the
                    // operation delivers is not detected at this point.
                    captureLocalVideoLastFrame(captureParam1, captureParam2, captureParam3.intValue(), captureParam4.intValue(), (Callback)callback);
                    break;
                case 623:
                    String livenetParam = (String)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", livenetParam);
                    loadHcdnLivenet(livenetParam);
                    break;
                case 624:
                    String observeKey = (String)moduleBean.getArg("arg0");
                    // arg1 must be stored as a Long. A value boxed as Integer, for example 5000,
                    // fails this cast with ClassCastException, because a reference cast never
                    // widens a boxed Integer to Long.
                    Long observeTime = (Long)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", observeKey, ", arg1=", observeTime);
                    // Action 624 can report a result only through this forwarded callback, since
                    // doAction itself returns nothing.
                    observerPlayTime(observeKey, observeTime.longValue(), (Callback)callback);
                    break;
                case 625:
                    // Both values are unboxed in the call. A null success flag or code is written
                    // to the log as null and then throws NullPointerException.
                    Boolean setPasswordSuccess = (Boolean)moduleBean.getArg("arg0");
                    Integer setPasswordCode = (Integer)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", setPasswordSuccess, ", arg1=", setPasswordCode);
                    onSetPasswordResult(setPasswordSuccess.booleanValue(), setPasswordCode.intValue());
                    break;
                case 626:
                    Boolean verifyPasswordSuccess = (Boolean)moduleBean.getArg("arg0");
                    Integer verifyPasswordCode = (Integer)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", verifyPasswordSuccess, ", arg1=", verifyPasswordCode);
                    onVerifyPasswordResult(verifyPasswordSuccess.booleanValue(), verifyPasswordCode.intValue());
                    break;
                case 627:
                    String verticalInfo1 = (String)moduleBean.getArg("arg0");
                    String verticalInfo2 = (String)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", verticalInfo1, ", arg1=", verticalInfo2);
                    transferVerticalInfoBySearch(verticalInfo1, verticalInfo2);
                    break;
                case 628:
                    Integer pausePlayerId = (Integer)moduleBean.getArg("arg0");
                    String pauseFrom = (String)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", pausePlayerId, ", arg1=", pauseFrom);
                    // arg0 is unboxed to int and arg1 is passed as a String. Case 629 reads the
                    // same two keys in the same layout for start, so the two actions are symmetric
                    // for senders.
                    pause(pausePlayerId.intValue(), pauseFrom);
                    break;
                case 629:
                    Integer startPlayerId = (Integer)moduleBean.getArg("arg0");
                    String startFrom = (String)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", startPlayerId, ", arg1=", startFrom);
                    start(startPlayerId.intValue(), startFrom);
                    break;
                case 631:
                    Boolean orientationFlag = (Boolean)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", orientationFlag);
                    // This orientation flag is unboxed, so unlike the boxed flag of action 606 it
                    // must be present.
                    changeScreenOrientation(orientationFlag.booleanValue());
                    break;
                case 632:
                    String observeTagKey = (String)moduleBean.getArg("arg0");
                    Long observeTagTime = (Long)moduleBean.getArg("arg1");
                    String observeTag = (String)moduleBean.getArg("arg2");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", observeTagKey, ", arg1=", observeTagTime, ", arg2=", observeTag);
                    // Same operation name as action 624, but the extra String from arg2 selects
                    // the four-parameter overload of observerPlayTime.
                    observerPlayTime(observeTagKey, observeTagTime.longValue(), observeTag, (Callback)callback);
                    break;
                case 700:
                    Bundle stateBundle = (Bundle)moduleBean.getArg("arg0");
                    Context stateContext = (Context)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", stateBundle, ", arg1=", stateContext);
                    // Bundle in arg0 and Context in arg1. This layout is shared by actions 702,
                    // 810 and 823, and by query 701.
                    initPlayerState(stateBundle, stateContext);
                    break;
                case 702:
                    Bundle commandBundle = (Bundle)moduleBean.getArg("arg0");
                    Context commandContext = (Context)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", commandBundle, ", arg1=", commandContext);
                    sendCommandToPlayer(commandBundle, commandContext);
                    break;
                case 703:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    registerBlock();
                    break;
                case 705:
                    String picMapParam = (String)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", picMapParam);
                    initLoadPicMap(picMapParam);
                    break;
                case 706:
                    String qisoParam = (String)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", qisoParam);
                    initQiso(qisoParam);
                    break;
                case 719:
                    Context cacheContext = (Context)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", cacheContext);
                    clearCacheData(cacheContext);
                    break;
                case 722:
                    Boolean panelShowing = (Boolean)moduleBean.getArg("arg0");
                    String panelName = (String)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", panelShowing, ", arg1=", panelName);
                    // arg0 is unboxed to boolean and must be present. arg1 may be null here
                    // without failing.
                    onHalfPlayPanelChange(panelShowing.booleanValue(), panelName);
                    break;
                case 725:
                    // Action 725 takes eight arguments. arg0 to arg2 are ints, arg3 and arg4 are
                    // Strings, arg5 and arg6 are booleans, and arg7 is an untyped Object. The five
                    // boxed values must all be non-null. arg3, arg4 and arg7 may be null without
                    // failing in this method.
                    Integer videoModuleArg0 = (Integer)moduleBean.getArg("arg0");
                    Integer videoModuleArg1 = (Integer)moduleBean.getArg("arg1");
                    Integer videoModuleArg2 = (Integer)moduleBean.getArg("arg2");
                    String videoModuleArg3 = (String)moduleBean.getArg("arg3");
                    String videoModuleArg4 = (String)moduleBean.getArg("arg4");
                    Boolean videoModuleArg5 = (Boolean)moduleBean.getArg("arg5");
                    Boolean videoModuleArg6 = (Boolean)moduleBean.getArg("arg6");
                    Object videoModuleArg7 = moduleBean.getArg("arg7");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", videoModuleArg0, ", arg1=", videoModuleArg1, ", arg2=", videoModuleArg2, ", arg3=", videoModuleArg3, ", arg4=", videoModuleArg4, ", arg5=", videoModuleArg5, ", arg6=", videoModuleArg6, ", arg7=", videoModuleArg7);
                    doVideoModuleAction(videoModuleArg0.intValue(), videoModuleArg1.intValue(), videoModuleArg2.intValue(), videoModuleArg3, videoModuleArg4, videoModuleArg5.booleanValue(), videoModuleArg6.booleanValue(), videoModuleArg7);
                    break;
                case 726:
                    Integer countDownType = (Integer)moduleBean.getArg("arg0");
                    Boolean countDownShow = (Boolean)moduleBean.getArg("arg1");
                    // Same Long rule as action 624. A countdown time boxed as Integer throws
                    // ClassCastException here, before anything is logged.
                    Long countDownTime = (Long)moduleBean.getArg("arg2");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", countDownType, ", arg1=", countDownShow, ", arg2=", countDownTime);
                    showOrHidePreHeatRightCountDown(countDownType.intValue(), countDownShow.booleanValue(), countDownTime.longValue());
                    break;
                case 727:
                    HalfPlayActionData halfPlayActionData = (HalfPlayActionData)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", halfPlayActionData);
                    doHalfPlayAction(halfPlayActionData);
                    break;
                case 729:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    toFreeUnlockAd();
                    break;
                case 730:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    preloadRewardAD();
                    break;
                case 731:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    // Action 731 carries no bean arguments, so the callback is its only input.
                    // Sending it with a null callback passes null on to observeFreeUnlockData.
                    observeFreeUnlockData((Callback)callback);
                    break;
                case 732:
                    Object episode = moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", episode);
                    onEpisodeClicked(episode);
                    break;
                case 733:
                    Boolean mobilePlaySwitch = (Boolean)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", mobilePlaySwitch);
                    onUserClickSettingMobilePlaySwitch(mobilePlaySwitch.booleanValue());
                    break;
                case 738:
                    Boolean swipeSeekSwitch = (Boolean)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", swipeSeekSwitch);
                    updateSwipeSeekSwitch(swipeSeekSwitch.booleanValue());
                    break;
                case 740:
                    Boolean doubleFingerSwitch = (Boolean)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", doubleFingerSwitch);
                    updateDoubleFingerEnterFullSwitch(doubleFingerSwitch.booleanValue());
                    break;
                case 743:
                    Bundle unlockAdBundle = (Bundle)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", unlockAdBundle);
                    // The action code is the only thing choosing the overload. 743 calls
                    // toFreeUnlockAd with a Bundle, while 729 calls the form with no arguments.
                    toFreeUnlockAd(unlockAdBundle);
                    break;
                case 744:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    // Like 731, action 744 uses only the callback and reads nothing from the bean.
                    registerHalfPlayEvent((Callback)callback);
                    break;
                case 746:
                    Boolean wifiFusionSwitch = (Boolean)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", wifiFusionSwitch);
                    setupWifiFusionMobileNet(wifiFusionSwitch.booleanValue());
                    break;
                case 802:
                    Bundle orientBundle = (Bundle)moduleBean.getArg("arg0");
                    Integer orientValue = (Integer)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", orientBundle, ", arg1=", orientValue);
                    // Bundle in arg0 and an Integer in arg1 that is unboxed. Action 807 uses the
                    // same layout for updatePlayDataCenter.
                    setAllowChangeOrient(orientBundle, orientValue.intValue());
                    break;
                case 807:
                    Bundle dataCenterBundle = (Bundle)moduleBean.getArg("arg0");
                    Integer dataCenterValue = (Integer)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", dataCenterBundle, ", arg1=", dataCenterValue);
                    updatePlayDataCenter(dataCenterBundle, dataCenterValue.intValue());
                    break;
                case 808:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    requestAudioFocus();
                    break;
                case 809:
                    Bundle audioFocusBundle = (Bundle)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", audioFocusBundle);
                    abandonAudioFocus(audioFocusBundle);
                    break;
                case 810:
                    Bundle adBundle = (Bundle)moduleBean.getArg("arg0");
                    Context adContext = (Context)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", adBundle, ", arg1=", adContext);
                    jumpToAdActivity(adBundle, adContext);
                    break;
                case 811:
                    Integer qimoNullId = (Integer)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", qimoNullId);
                    setQimoNull(qimoNullId.intValue());
                    break;
                case 813:
                    Integer videoAlbumId = (Integer)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", videoAlbumId);
                    updateVideoAndAlbumInfo(videoAlbumId.intValue());
                    break;
                case 816:
                    // Action 816 takes its callback from arg0 of the bean, not from the callback
                    // parameter, which this branch ignores. A sender must put the callback into
                    // the bean for saveCutVideo to receive it.
                    Callback cutVideoCallback = (Callback)moduleBean.getArg("arg0");
                    Context cutVideoContext = (Context)moduleBean.getArg("arg1");
                    String cutVideoPath = (String)moduleBean.getArg("arg2");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", cutVideoCallback, ", arg1=", cutVideoContext, ", arg2=", cutVideoPath);
                    saveCutVideo(cutVideoCallback, cutVideoContext, cutVideoPath);
                    break;
                case 823:
                    Bundle webviewBundle = (Bundle)moduleBean.getArg("arg0");
                    Context webviewContext = (Context)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", webviewBundle, ", arg1=", webviewContext);
                    openWebview(webviewBundle, webviewContext);
                    break;
                case 824:
                    Integer dlanEpisodeId = (Integer)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", dlanEpisodeId);
                    showEpisodeViewForDlan(dlanEpisodeId.intValue());
                    break;
                case 825:
                    Integer episodeDataId = (Integer)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", episodeDataId);
                    getIsHasEpisodeData(episodeDataId.intValue());
                    break;
                case 831:
                    UpStairsEntranceInfo entranceInfo = (UpStairsEntranceInfo)moduleBean.getArg("arg0");
                    String entranceParam = (String)moduleBean.getArg("arg1");
                    Boolean entranceFlag = (Boolean)moduleBean.getArg("arg2");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", entranceInfo, ", arg1=", entranceParam, ", arg2=", entranceFlag);
                    // arg2 is unboxed and so required. The entrance info in arg0 and the String in
                    // arg1 may be null without failing here.
                    loadUpStairsEntranceInfo(entranceInfo, entranceParam, entranceFlag.booleanValue());
                    break;
                case 832:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    cancelUpStairsEntranceRequest();
                    break;
                case 834:
                    Activity verticalActivity = (Activity)moduleBean.getArg("arg0");
                    String verticalParam = (String)moduleBean.getArg("arg1");
                    Integer verticalValue1 = (Integer)moduleBean.getArg("arg2");
                    Integer verticalValue2 = (Integer)moduleBean.getArg("arg3");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", verticalActivity, ", arg1=", verticalParam, ", arg2=", verticalValue1, ", arg3=", verticalValue2);
                    // Four arguments: an Activity, a String and two unboxed ints. Action 842 takes
                    // an Activity, an int and a Bundle in a different order.
                    loadVerticalStartInfo(verticalActivity, verticalParam, verticalValue1.intValue(), verticalValue2.intValue());
                    break;
                case 840:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    initQimo();
                    break;
                case 841:
                    String signInParam1 = (String)moduleBean.getArg("arg0");
                    String signInParam2 = (String)moduleBean.getArg("arg1");
                    String signInParam3 = (String)moduleBean.getArg("arg2");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", signInParam1, ", arg1=", signInParam2, ", arg2=", signInParam3);
                    savePlaySignInAlertData(signInParam1, signInParam2, signInParam3);
                    break;
                case 842:
                    Activity suikeActivity = (Activity)moduleBean.getArg("arg0");
                    Integer suikeValue = (Integer)moduleBean.getArg("arg1");
                    Bundle suikeBundle = (Bundle)moduleBean.getArg("arg2");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", suikeActivity, ", arg1=", suikeValue, ", arg2=", suikeBundle);
                    loadVerticalSuikeStartInfo(suikeActivity, suikeValue.intValue(), suikeBundle);
                    break;
                case 843:
                    String statusKey = (String)moduleBean.getArg("arg0");
                    String statusValue = (String)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", statusKey, ", arg1=", statusValue);
                    setStatus(statusKey, statusValue);
                    break;
                case 844:
                    Integer dlanStatus = (Integer)moduleBean.getArg("arg0");
                    Boolean xiaomiFlag = (Boolean)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", dlanStatus, ", arg1=", xiaomiFlag);
                    // arg0 and arg1 are both unboxed, so both must be present.
                    setDlanStatusWithXiaomi(dlanStatus.intValue(), xiaomiFlag.booleanValue());
                    break;
                case 845:
                    View accessibilityView = (View)moduleBean.getArg("arg0");
                    Boolean accessible = (Boolean)moduleBean.getArg("arg1");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", accessibilityView, ", arg1=", accessible);
                    // The View is forwarded unchanged together with the unboxed accessibility flag
                    // from arg1.
                    changeHalfPlayAccessibility(accessibilityView, accessible.booleanValue());
                    break;
                case 851:
                    String qimoInitParam = (String)moduleBean.getArg("arg0");
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", qimoInitParam);
                    initQimoWithParam(qimoInitParam);
                    break;
                case 1101:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    resumePlayByPipBack();
                    break;
                case 1102:
                    LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction());
                    updateRejectPipReason();
                // Reached by unmatched codes and by the fall-through from 1102, which has no break
                // of its own. This break keeps that path from running on into case 101 below, so
                // 1102 triggers only updateRejectPipReason.
                default:
                    break;
            // Cases written after default still match by value in a Java switch. Their position
            // matters only for fall-through, which the break on default blocks.
            case 101:
                Qimo qimo = (Qimo)moduleBean.getArg("arg0");
                String qimoParam1 = (String)moduleBean.getArg("arg1");
                String qimoParam2 = (String)moduleBean.getArg("arg2");
                Context qimoContext = (Context)moduleBean.getArg("arg3");
                Bundle qimoBundle = (Bundle)moduleBean.getArg("arg4");
                Integer qimoPlayType = (Integer)moduleBean.getArg("arg5");
                String qimoParam6 = (String)moduleBean.getArg("arg6");
                String qimoParam7 = (String)moduleBean.getArg("arg7");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", qimo, ", arg1=", qimoParam1, ", arg2=", qimoParam2, ", arg3=", qimoContext, ", arg4=", qimoBundle, ", arg5=", qimoPlayType, ", arg6=", qimoParam6, ", arg7=", qimoParam7);
                // Action 101 reads eight arguments. Only arg5 is unboxed, so it is the one that
                // must be present. The Qimo, the Strings, the Context and the Bundle may be null
                // at this point.
                playWithQimo(qimo, qimoParam1, qimoParam2, qimoContext, qimoBundle, qimoPlayType.intValue(), qimoParam6, qimoParam7);
                break;
            case 102:
                DownloadObject downloadObject = (DownloadObject) moduleBean.getArg("arg0");
                String downloadObjectParam1 = (String) moduleBean.getArg("arg1");
                Context downloadObjectContext = (Context) moduleBean.getArg("arg2");
                Bundle downloadObjectBundle = (Bundle) moduleBean.getArg("arg3");
                Integer downloadPlayType = (Integer) moduleBean.getArg("arg4");
                String downloadObjectParam5 = (String) moduleBean.getArg("arg5");
                String downloadObjectParam6 = (String) moduleBean.getArg("arg6");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", downloadObject, ", arg1=", downloadObjectParam1, ", arg2=", downloadObjectContext, ", arg3=", downloadObjectBundle, ", arg4=", downloadPlayType, ", arg5=", downloadObjectParam5, ", arg6=", downloadObjectParam6);
                // Action 102 has the same shape as 101 with a DownloadObject in place of the Qimo
                // and one String fewer. Only arg4 is unboxed.
                playWithDownloadObject(downloadObject, downloadObjectParam1, downloadObjectContext, downloadObjectBundle, downloadPlayType.intValue(), downloadObjectParam5, downloadObjectParam6);
                break;
            case 103:
                PlayerExBean activityPlayBean = (PlayerExBean) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", activityPlayBean);
                // Actions 103, 105, 106 and 107 share one layout, a single PlayerExBean in arg0.
                // The action code alone chooses between playUseActivity, play, playWithPreload and
                // playNoPreload.
                playUseActivity(activityPlayBean);
                break;
            case 105:
                PlayerExBean playBean = (PlayerExBean) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", playBean);
                play(playBean);
                break;
            case 106:
                PlayerExBean preloadPlayBean = (PlayerExBean) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", preloadPlayBean);
                playWithPreload(preloadPlayBean);
                break;
            case 107:
                PlayerExBean noPreloadPlayBean = (PlayerExBean) moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "doAction# action=", moduleBean.getAction(), ", arg0=", noPreloadPlayBean);
                playNoPreload(noPreloadPlayBean);
                break;
        }
    }

    /**
     * Query half of the dispatcher. Each case reads arguments the same positional way as doAction
     * and returns the operation's result directly, with any primitive result autoboxed into the
     * Object return. The return value is the only channel back, since no callback reaches this
     * method.
     */
    private Object getData(ModuleBean moduleBean) {
        // Null is returned both for an unknown action code and for an operation that itself
        // returns null. Callers cannot tell the two apart from the result.
        switch (moduleBean.getAction()) {
            case 201:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getIfSupportHwdecode();
            case 202:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getCupidVersion();
            case 203:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getNetworkCommonParams();
            case 204:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getCurrentCore();
            case 205:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isThirdPartner();
            case 206:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getThirdPartnerVersion();
            case 207:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getThirdPartner_platform();
            case 208:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getThirdPartnerSecurityCodeOne();
            case 209:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getThirdPartnerSecurityCodeTwo();
            case 211:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return ifMiniPlayerShowing();
            case 213:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getLastBitStream();
            case 215:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getIsPlayLand();
            case 220:
                Bundle rateBundle = (Bundle)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", rateBundle);
                // The Bundle is forwarded unchecked beyond its type, so a null arg0 reaches
                // getUserChosenRate as null.
                return getUserChosenRate(rateBundle);
            case 222:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isUserSkipHeadAndTail();
            case 224:
                Bundle preloadBundle = (Bundle)moduleBean.getArg("arg0");
                String preloadParam1 = (String)moduleBean.getArg("arg1");
                String preloadParam2 = (String)moduleBean.getArg("arg2");
                Integer preloadType = (Integer)moduleBean.getArg("arg3");
                String preloadParam4 = (String)moduleBean.getArg("arg4");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", preloadBundle, ", arg1=", preloadParam1, ", arg2=", preloadParam2, ", arg3=", preloadType, ", arg4=", preloadParam4);
                // preload mixes a Bundle, Strings and an int. arg3 is unboxed, so a missing type
                // throws NullPointerException. Outside debug mode getDataFromModule turns that
                // into a logged error and a null result.
                return preload(preloadBundle, preloadParam1, preloadParam2, preloadType.intValue(), preloadParam4);
            case 227:
                List libNames = (List)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", libNames);
                // Raw List again: element types reach getEffectiveLibPath unchecked.
                return getEffectiveLibPath(libNames);
            case 229:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return checkIsFullFfmpegExist();
            case 230:
                String codecType = (String)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", codecType);
                return checkVCodecAbility(codecType);
            case 231:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getPridaViaDownloadProgress();
            case 232:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isPridaViaDownloading();
            case 233:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getVideoExtension();
            case 235:
                String codecAbilityType = (String)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", codecAbilityType);
                return getVCodecAbility(codecAbilityType);
            case 236:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getHighQualityCodecType();
            case 237:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getAgoraLibPath();
            case 243:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isPause();
            case 251:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return hasShowedGuide();
            case 506:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getServerApiVersion();
            case 507:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getCupID();
            case 508:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getAdPlayerId();
            case 510:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getPlayerCoreInfo();
            case 511:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getMctoPlayerLog();
            case 512:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isSupportHardwareDecode();
            case 513:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getHardwareDecodeSwitch();
            case 516:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getCodecInfoFromSP();
            case 518:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return supportChinaDrmV5();
            case 607:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isPridaviaDownloadSuccess();
            case 617:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return canShowApkInstallPage();
            case 619:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isPlayerInPipMode();
            case 620:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getPlayerDisplayHeight();
            case 621:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getPlayerSdkLog();
            case 622:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getPlayerSdkLoadlibLog();
            case 630:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isFullScreenPlaying();
            case 633:
                String skipTitleKey = (String)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", skipTitleKey);
                // Actions 633 and 634 take the same String key in arg0 and differ only in checking
                // the skipped title or the skipped tail.
                return isSkipTitle(skipTitleKey);
            case 634:
                String skipTailKey = (String)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", skipTailKey);
                return isSkipTail(skipTailKey);
            case 635:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isPlayingAudio();
            case 636:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isCleanMode();
            case 637:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getPlayerAdLog();
            case 638:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getPanelDisplayTopMargin();
            case 639:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getMyMainPlayerSettingInfo();
            case 640:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isSupportImaxDts();
            case 642:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getCurrentVideoId();
            case 643:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getMctoLogFiles();
            case 644:
                Integer playingStatusId = (Integer)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", playingStatusId);
                // Example: arg0 stored as the String "1" fails the Integer cast with
                // ClassCastException. A null arg0 fails later, at intValue. In both cases the
                // request yields null in release builds.
                return getPlayingStatus(playingStatusId.intValue());
            case 645:
                Context screenContext = (Context)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", screenContext);
                // The Context comes from the bean, not from the protected context field.
                return isKeepScreenOn(screenContext);
            case 701:
                Bundle infoBundle = (Bundle)moduleBean.getArg("arg0");
                Context infoContext = (Context)moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", infoBundle, ", arg1=", infoContext);
                // Query counterpart of actions 700 and 702, with the same Bundle in arg0 and
                // Context in arg1.
                return getInfoFromPlayer(infoBundle, infoContext);
            case 704:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isPlayLandscape();
            case 707:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isSupportH265();
            case 708:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getSupportH265RateLists();
            case 709:
                Integer rate = (Integer)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", rate);
                return isRateSupportH265(rate.intValue());
            case 710:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isSupportDownloadDolbyVision();
            case 712:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isFullScreen();
            case 713:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isPlayerNightMode();
            case 714:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isPlayerHitSkinMode();
            case 715:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return fetchPlayerSkinBean();
            case 716:
                String groupIndexKey = (String)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", groupIndexKey);
                return getOrSetEpisodeAlbumGroupIndex(groupIndexKey);
            case 717:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isDarkImmersionMode();
            case 718:
                Context feedContext = (Context)moduleBean.getArg("arg0");
                Bundle feedBundle = (Bundle)moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", feedContext, ", arg1=", feedBundle);
                // Here the order is Context in arg0 and Bundle in arg1, the reverse of action 701.
                // Senders must follow each action's own order.
                return fetchUgcFeedBtnView(feedContext, feedBundle);
            case 720:
                Context cacheContext = (Context)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", cacheContext);
                // Takes the same single Context in arg0 as command 719, which clears the cache
                // that this query measures.
                return getCacheDataSize(cacheContext);
            case 721:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getFenbeNoPingbackRpage();
            case 723:
                Context commentContext = (Context)moduleBean.getArg("arg0");
                ViewGroup commentParent = (ViewGroup)moduleBean.getArg("arg1");
                Integer commentValue1 = (Integer)moduleBean.getArg("arg2");
                Integer commentValue2 = (Integer)moduleBean.getArg("arg3");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", commentContext, ", arg1=", commentParent, ", arg2=", commentValue1, ", arg3=", commentValue2);
                // The ViewGroup in arg1 is forwarded with two unboxed ints from arg2 and arg3. The
                // resulting view object is returned to the caller as the query result.
                return generateBottomCommentBtnView(commentContext, commentParent, commentValue1.intValue(), commentValue2.intValue());
            case 724:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isSupportFeedJumpShareInstance();
            case 728:
                HalfPlayActionData halfPlayActionData = (HalfPlayActionData)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", halfPlayActionData);
                // Reads the same HalfPlayActionData argument as command 727, but returns the
                // operation's answer instead of discarding it.
                return getHalfPlayAction(halfPlayActionData);
            case 734:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return needForceCloseSettingMobilePlaySwitch();
            case 735:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getCutPicRootDir();
            case 736:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return deviceSupportAudioVivid();
            case 737:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getSwipeSeekSwitchStatus();
            case 739:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getDoubleFingerEnterFullSwitchStatus();
            case 741:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return supportAudioVividDownload();
            case 742:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return supportDashAudioDownload();
            case 745:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getTaodouParams();
            case 747:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isOpenWifiFusionMobileNetAndAllowApply();
            case 801:
                Integer videoSourceId = (Integer)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", videoSourceId);
                return getViedoSoruce(videoSourceId.intValue());
            case 804:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getStatusWH();
            case 812:
                Integer positionId = (Integer)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", positionId);
                return getCurrentPlayPosition(positionId.intValue());
            case 814:
                Integer batteryId = (Integer)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", batteryId);
                return getCurrentBatteryPercent(batteryId.intValue());
            case 815:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getCurrentVideoIsLive();
            case 821:
                Integer adStatusId = (Integer)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", adStatusId);
                return getAdPlayStatus(adStatusId.intValue());
            case 827:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return hasPlayBehavior();
            case 829:
                Activity upStairsActivity = (Activity)moduleBean.getArg("arg0");
                Bundle upStairsBundle = (Bundle)moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", upStairsActivity, ", arg1=", upStairsBundle);
                // Actions 829 and 835 share an Activity in arg0 and a Bundle in arg1. Each returns
                // whatever object the operation builds.
                return getUpStairsFragmentWithPlayBack(upStairsActivity, upStairsBundle);
            case 830:
                DsPlayerPageInfo pageInfo = (DsPlayerPageInfo)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", pageInfo);
                return getDsPlayerPage(pageInfo);
            case 833:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isPlayMovie4AppLifeCycle();
            case 835:
                Activity verticalActivity = (Activity)moduleBean.getArg("arg0");
                Bundle verticalBundle = (Bundle)moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", verticalActivity, ", arg1=", verticalBundle);
                return createVerticalFragment(verticalActivity, verticalBundle);
            case 836:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getDeviceCpuPlatform();
            case 837:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getUpStairsPreloadData();
            case 846:
                String panelKey = (String)moduleBean.getArg("arg0");
                Bundle panelBundle = (Bundle)moduleBean.getArg("arg1");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", panelKey, ", arg1=", panelBundle);
                // Action 846 runs providePlayerCommonPanel for its effect only. Its break leads to
                // the final return, so the caller always receives null for this code.
                providePlayerCommonPanel(panelKey, panelBundle);
                break;
            case 847:
                Integer qimoDataId = (Integer)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", qimoDataId);
                return constructQimoData(qimoDataId.intValue());
            case 848:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getVideoDuration();
            case 849:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isDlanEvdeRexLayerShowing();
            case 850:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return isPlayingAudioMode();
            case 852:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getCurrentPlayVideoInfo();
            // Unmatched codes leave the switch here and end at the final return null.
            default:
                break;
            // Matched like any other case despite following default. 108, 612 and 613 return their
            // values normally.
            case 108:
                PlayBehaviorRecord behaviorRecord = (PlayBehaviorRecord)moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", behaviorRecord);
                return getBehaviorRecord(behaviorRecord);
            case 612:
                // arg0 is not cast, so any object or null reaches getHarfScreenOutsiteUrl.
                Object outsiteUrlParam = moduleBean.getArg("arg0");
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction(), ", arg0=", outsiteUrlParam);
                return getHarfScreenOutsiteUrl(outsiteUrlParam);
            case 613:
                LogUtils.d("playerModule", "getData# action=", moduleBean.getAction());
                return getHarfScreenTabLocation();
        }
        // Shared exit for unknown codes and for action 846.
        return null;
    }

    /**
     * The null check comes first, so a null bean yields false without calling getModule. Both
     * entry points then skip dispatch without logging. A bean with module id 0, for example, is
     * ignored silently but still released.
     */
    protected boolean isPlayerModule(ModuleBean moduleBean) {
        return moduleBean != null && moduleBean.getModule() == 20971520;
    }

    /**
     * Query entry point. It checks ownership, delegates to getData and hands back its result. It
     * returns null when the bean is not for this module, when the action is unknown, or when the
     * lookup threw outside debug mode.
     */
    @Override
    public <V> V getDataFromModule(ModuleBean moduleBean) {
        try {
            if (isPlayerModule(moduleBean)) {
                // Unchecked cast to the caller's V. Because generics are erased, nothing is
                // checked here. A result of the wrong type throws ClassCastException only where
                // the caller assigns it, outside this try block and its logging.
                return (V) getData(moduleBean);
            }
        } catch (Exception e) {
            // Cast, unboxing and operation failures all land here, logged with the exception
            // attached.
            LogUtils.e("playerModule", "getDataFromModule# error=", e);
            // Release builds swallow the failure and fall through to return null. Debug builds
            // rethrow, so the failure reaches the caller after the finally block has run.
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            // Runs on every path: success, a bean for another module, a null bean, and a rethrown
            // exception. The bean must not be read after this call. getData has already copied
            // what it needs into locals and the result.
            ModuleBean.release(moduleBean);
        }
        // Reached when the module check fails or when an exception was swallowed.
        return null;
    }

    /**
     * Command entry point. It runs the ownership check and then doAction with the caller's
     * callback. Nothing is returned, so results travel only through callbacks that certain actions
     * forward.
     */
    @Override
    public <V> void sendDataToModule(ModuleBean moduleBean, Callback<V> callback) {
        try {
            if (isPlayerModule(moduleBean)) {
                // Only beans that pass the module check reach doAction. For any other bean the
                // callback is never invoked.
                doAction(moduleBean, callback);
            }
        } catch (Exception e) {
            // Same handling as the query path: logged always, rethrown only when LogUtils reports
            // debug mode.
            LogUtils.e("playerModule", "sendDataToModule# error=", e);
            if (LogUtils.isDebug()) {
                throw e;
            }
        } finally {
            // Release happens as soon as doAction returns. An operation that keeps working
            // afterwards, for example through a forwarded callback, can rely only on values
            // already extracted, not on the bean.
            ModuleBean.release(moduleBean);
        }
    }

}
