/*
 * Speaks a piece of text through a TextToSpeech engine created per call, and plays a looping
 * Lottie animation in a caller-supplied view while it speaks. tryToSpeech stores the text and a
 * weak reference to the view, then creates the engine. The engine's init callback sets the Chinese
 * locale, queues the utterance and starts the animation, or falls through to closeSpeech on
 * failure. closeSpeech is also reached from the completion listener; it shuts the engine down and
 * hides the view, and needs tryToSpeech to have set lottieViewRef first.
 */
package org.velreren.basecard.common.tts;

import android.speech.tts.TextToSpeech;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

import org.velreren.android.corejar.debug.DebugLog;

public class TextToSpeechTask {
    private String speakString;
    private TextToSpeech textToSpeech;
    /**
     * Weak so that this task does not keep the view, and through it the screen's context, alive
     * after the screen is gone.
     */
    private WeakReference<LottieAnimationView> lottieViewRef;
    private TextToSpeech.OnUtteranceCompletedListener completedListener = new TextToSpeech.OnUtteranceCompletedListener() {
        @Override
        public void onUtteranceCompleted(String utteranceId) {
            closeSpeech();
        }
    };

    private void closeSpeech() {
        speakString = null;
        try {
            // A shutdown failure is only printed, so the animation below is still stopped and
            // hidden.
            textToSpeech.shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        textToSpeech = null;
        LottieAnimationView view = lottieViewRef.get();
        if (view != null) {
            // The view changes are posted to the view's thread because this method can run from
            // the engine's utterance callback rather than the UI thread.
            view.post(new Runnable() {
                @Override
                public void run() {
                    LottieAnimationView lottieAnimationView = lottieViewRef.get();
                    if (lottieAnimationView != null) {
                        lottieAnimationView.cancelAnimation();
                        lottieAnimationView.setVisibility(View.GONE);
                    }
                    lottieViewRef.clear();
                }
            });
        }
    }

    private void startSpeechAnimation() {
        LottieAnimationView view = lottieViewRef.get();
        if (view != null) {
            view.setAnimation("search_speech_ico.json");
            view.setImageAssetsFolder("speechimg/");
            view.loop(true);
            view.setVisibility(View.VISIBLE);
            view.playAnimation();
        }
    }

    public void tryToSpeech(String text, LottieAnimationView animationView) {
        speakString = text;
        lottieViewRef = new WeakReference<>(animationView);
        // Hidden until the engine is ready and speech has started, so a failed init never shows
        // the animation.
        animationView.setVisibility(View.GONE);
        textToSpeech = new TextToSpeech(animationView.getContext(), new TextToSpeech
                .OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = textToSpeech.setLanguage(Locale.CHINESE);//设置中文编码
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech
                            .LANG_NOT_SUPPORTED) {
                        DebugLog.log("PhoneSearchActivity", "数据丢失或不支持");
                    } else {
                        HashMap<String, String> myHashAlarm = new HashMap<>();
                        // Supplying an utterance id is what makes the engine report completion to
                        // completedListener; without it closeSpeech would not run after speaking
                        // ends.
                        myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "tts");
                        textToSpeech.setOnUtteranceCompletedListener(completedListener);
                        /**
                         * TextToSpeech.QUEUE_FLUSH 该模式会清空队列的数据，
                         * 然后把新的数据播报插入当前的队列。可以直接压倒上一次的任务。
                         * TextToSpeech.QUEUE_ADD 该模式会查询当前队列是否有任务，
                         * 如果有则依次再这些任务后面入列。 **/
                        textToSpeech.speak(speakString, TextToSpeech.QUEUE_FLUSH, myHashAlarm);
                        startSpeechAnimation();
                        // Returning skips closeSpeech below, which runs only when init fails or
                        // the language data is missing or unsupported.
                        return;
                    }
                }
                closeSpeech();
            }
        });
    }

}
