/*
 * Integer message codes, each chained to the previous one by +1. Start, stop, lifecycle and
 * voice-state codes run from 0 to 9, and the alert show/hide pair sits apart at 100 and 101.
 */
package org.velreren.video;

public class AIVoiceConstant {
    public static int WHAT_START = 0;
    public static int WHAT_STOP = WHAT_START+1;
    public static int WHAT_RELEASE = WHAT_STOP+1;
    public static int WHAT_ACTIVITY_CREATE = WHAT_RELEASE+1;
    public static int WHAT_ACTIVITY_DESTORY = WHAT_ACTIVITY_CREATE+1;
    public static int WHAT_SEND_REPLY_HANDLER = WHAT_ACTIVITY_DESTORY+1;

    /**
     * 语音状态指示
     */
    public static int WHAT_VOICE_WAKEUP = WHAT_SEND_REPLY_HANDLER+1;
    public static int WHAT_VOICE_SPEAKING = WHAT_VOICE_WAKEUP+1;
    public static int WHAT_VOICE_FINISH = WHAT_VOICE_SPEAKING+1;
    public static int WHAT_VOICE_INTENT = WHAT_VOICE_FINISH + 1;


    /**
     * Fixed at 100, outside the chained block, so inserting codes above does not shift the two
     * alert values.
     */
    public static int WHAT_ALEART_SHOW = 100;
    public static int WHAT_ALEART_HIDE = WHAT_ALEART_SHOW+1;

}
