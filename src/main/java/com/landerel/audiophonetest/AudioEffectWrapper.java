/*
 * Owns one set of Android audio effects (equalizer, preset reverb, bass boost and loudness
 * enhancer), all attached to one audio session and kept in a map keyed by type. createEffectChain
 * must run first: it checks the session id and builds the set again, releasing any earlier
 * effects. setEnabled switches one effect or all four, and usePresetEffect picks one of three
 * fixed parameter sets. disableEffect turns off, releases and forgets the whole set. Most methods
 * lock on the instance, and failures come back as init or runtime exceptions that carry a return
 * code.
 */
package com.landerel.audiophonetest;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.util.Log;

import java.util.HashMap;

class AudioEffectWrapper {

    private final static String TAG = "AudioEffectWrapper";
	/**
	 * Priority handed to the Equalizer, PresetReverb and BassBoost constructors; the
	 * LoudnessEnhancer constructor takes only the session.
	 */
	private int mPriority = 0;
	/**
	 * Holds the four created effects, or nothing before createEffectChain, after disableEffect and
	 * after a failed init. The public methods check for an empty map and skip their work.
	 */
	private HashMap<AudioEffectType, AudioEffect> mAudioEffectChains = new HashMap<AudioEffectType,AudioEffect>();
	
	/**
	 * Values 0 to 3 name the individual effects stored in the map. Values 4 to 6 name presets,
	 * which are never map keys, and setEnabled relies on this numeric split.
	 */
	public enum AudioEffectType {
		EQUALIZER(0), REVERB(1), BASSBOOST(2), LOUDNESS(3), PRESETONE(4),PRESETTWO(5),PRESETTHR(6);
		private int mValue;

		private AudioEffectType(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}
	
	public AudioEffectWrapper(){}
	
	/**
	 * Runs with the lock held by createEffectChain. An existing set has each of its four effects
	 * released before the map is cleared. If any constructor throws, the map is cleared so the
	 * public methods see an empty chain, and the error is rethrown as an init exception with code
	 * "-1".
	 */
	private void initAudioEffects(int audiosession) throws AudioEffectInitException{
		synchronized(this){
			Log.i(TAG, "initAudioEffects");
			try{
				if(!mAudioEffectChains.isEmpty()){
					mAudioEffectChains.get(AudioEffectType.EQUALIZER).release();
					mAudioEffectChains.get(AudioEffectType.REVERB).release();
					mAudioEffectChains.get(AudioEffectType.BASSBOOST).release();
					mAudioEffectChains.get(AudioEffectType.LOUDNESS).release();
					mAudioEffectChains.clear();
				}
				mAudioEffectChains.put(AudioEffectType.EQUALIZER, new Equalizer(mPriority, audiosession));
				mAudioEffectChains.put(AudioEffectType.REVERB, new PresetReverb(mPriority, audiosession));
				mAudioEffectChains.put(AudioEffectType.BASSBOOST, new BassBoost(mPriority, audiosession));
				mAudioEffectChains.put(AudioEffectType.LOUDNESS, new LoudnessEnhancer(audiosession));	
			}catch(Exception e){
				String errorMsg = "Exception happened during initialize Audio Effect, errMsg: "+e.getLocalizedMessage();
				Log.e(TAG, errorMsg);
				mAudioEffectChains.clear();
				throw new AudioEffectInitException("-1",errorMsg);
			}
		}
	}
	
	/**
	 * Writes fixed levels in millibels to bands 0 to 4 (1200 is +12 dB, -600 is -6 dB), boosting
	 * the two lowest bands and cutting the two highest. A missing equalizer is skipped silently.
	 * Any API failure, such as a band index the device lacks, becomes a runtime exception with
	 * code "-2".
	 */
	private void setEqforPresetOne() throws AudioEffectRuntimeException {
		synchronized(this){
			if (mAudioEffectChains != null) {
				Equalizer eq = (Equalizer) mAudioEffectChains
						.get(AudioEffectType.EQUALIZER);
				if (eq != null) {
					try {
						eq.setBandLevel((short) 0, (short) 1200);
						eq.setBandLevel((short) 1, (short) 600);
						eq.setBandLevel((short) 2, (short) 0);
						eq.setBandLevel((short) 3, (short) -300);
						eq.setBandLevel((short) 4, (short) -600);
					} catch (Exception e) {
						String errorMsg = "Exception happeded during configure EQ bandLevel, errMsg: "+ e.getLocalizedMessage();
						Log.e(TAG, errorMsg);
						throw new AudioEffectRuntimeException("-2",errorMsg);
					}
				}
			}
		}
	}
	
	/**
	 * Same pattern, with a -6 dB cut on band 0 and a +6 dB lift on band 4.
	 */
	private void setEqforPresetThr() throws AudioEffectRuntimeException {
		synchronized(this){
			if (mAudioEffectChains != null) {
				Equalizer eq = (Equalizer) mAudioEffectChains
						.get(AudioEffectType.EQUALIZER);
				if (eq != null) {
					try {
						eq.setBandLevel((short) 0, (short) -600);
						eq.setBandLevel((short) 1, (short) 300);
						eq.setBandLevel((short) 2, (short) 0);
						eq.setBandLevel((short) 3, (short) -300);
						eq.setBandLevel((short) 4, (short) 600);
					} catch (Exception e) {
						String errorMsg = "Exception happened during configure EQ bandLevel, errMsg: "+ e.getLocalizedMessage();
						Log.e(TAG, errorMsg);
						throw new AudioEffectRuntimeException("-2",errorMsg);
					}
				}
			}
		}
	}
	
	/**
	 * Same pattern, but only the middle band is raised (+6 dB) while the outer bands are cut, down
	 * to -12 dB on bands 0 and 4.
	 */
	private void setEqforPresetTwo() throws AudioEffectRuntimeException {
		synchronized(this){
			if (mAudioEffectChains != null) {
				Equalizer eq = (Equalizer) mAudioEffectChains
						.get(AudioEffectType.EQUALIZER);
				if (eq != null) {
					try {
						eq.setBandLevel((short) 0, (short) -1200);
						eq.setBandLevel((short) 1, (short) -600);
						eq.setBandLevel((short) 2, (short) 600);
						eq.setBandLevel((short) 3, (short) -600);
						eq.setBandLevel((short) 4, (short) -1200);
					} catch (Exception e) {
						String errorMsg = "Exception happeded during configure EQ bandLevel, errMsg: "+ e.getLocalizedMessage();
						Log.e(TAG, errorMsg);
						throw new AudioEffectRuntimeException("-2",errorMsg);
					}
				}
			}
		}
	}
    
	/**
	 * Applies the equalizer curve, then large-hall reverb and a 500 mB loudness target gain,
	 * leaving bass boost unchanged. Any failure, including a null effect after disableEffect, is
	 * rethrown with a generic message that replaces the original detail.
	 */
	private void setParamForPresetOne() throws AudioEffectRuntimeException {
		synchronized(this){
			try{
				setEqforPresetOne();
				((PresetReverb)mAudioEffectChains.get(AudioEffectType.REVERB)).setPreset(PresetReverb.PRESET_LARGEHALL);
				((LoudnessEnhancer)mAudioEffectChains.get(AudioEffectType.LOUDNESS)).setTargetGain(500);
			}catch(Exception e){
				throw new AudioEffectRuntimeException("-2","setParamForPresetOne fail.");
			}
		}
	}
	
	/**
	 * Applies plate reverb and a bass boost strength of 600 on the 0 to 1000 scale; loudness gain
	 * is not touched.
	 */
	private void setParamForPresetThr() throws AudioEffectRuntimeException {
		synchronized(this){
			try{
				setEqforPresetThr();
				((PresetReverb)mAudioEffectChains.get(AudioEffectType.REVERB)).setPreset(PresetReverb.PRESET_PLATE);
				((BassBoost)mAudioEffectChains.get(AudioEffectType.BASSBOOST)).setStrength((short)600);
			}catch(Exception e){
				throw new AudioEffectRuntimeException("-2","setParamForPresetThr fail.");
			}
		}
	}
	
	/**
	 * Turns reverb and bass boost off (preset NONE, strength 0) and sets a 300 mB loudness gain.
	 */
	private void setParamForPresetTwo() throws AudioEffectRuntimeException {
		synchronized(this){
			try{
				setEqforPresetTwo();
				((PresetReverb)mAudioEffectChains.get(AudioEffectType.REVERB)).setPreset(PresetReverb.PRESET_NONE);
				((BassBoost)mAudioEffectChains.get(AudioEffectType.BASSBOOST)).setStrength((short)0);
				((LoudnessEnhancer)mAudioEffectChains.get(AudioEffectType.LOUDNESS)).setTargetGain(300);
			}catch(Exception e){
				throw new AudioEffectRuntimeException("-2","setParamForPresetTwo fail.");
			}
		}
	}
	
	/**
	 * A negative session id is rejected with an init exception that has no return code; session 0
	 * is accepted and passed on.
	 */
	public void createEffectChain(int audiosession) throws AudioEffectInitException{
		synchronized(this) {
			if(audiosession<0){
			    final String errorMsg = "Exception happened during createEffectChain, errMsg: AudioSession invalid : "+audiosession;
				throw new AudioEffectInitException(errorMsg);
			}
			if(mAudioEffectChains == null){
			    final String errorMsg = "Exception happened during createEffectChain, errMsg: mAudioEffectChains is null";
				throw new AudioEffectInitException("-1",errorMsg);
			}
			initAudioEffects(audiosession);
			Log.i(TAG, "createAudioEffectChains");
		}
	}
	
	/**
	 * Disables all four effects before releasing them, then clears the map so later calls return
	 * early. A second call does nothing, and createEffectChain must run again before any effect
	 * can be used.
	 */
	public void disableEffect(){
		if (mAudioEffectChains == null || mAudioEffectChains.isEmpty())
            return; 
		LogUtil.i(TAG, "disable the whole audio effects");
		mAudioEffectChains.get(AudioEffectType.EQUALIZER).setEnabled(false);
		mAudioEffectChains.get(AudioEffectType.REVERB).setEnabled(false);
		mAudioEffectChains.get(AudioEffectType.BASSBOOST).setEnabled(false);
		mAudioEffectChains.get(AudioEffectType.LOUDNESS).setEnabled(false);
		mAudioEffectChains.get(AudioEffectType.EQUALIZER).release();
		mAudioEffectChains.get(AudioEffectType.REVERB).release();
		mAudioEffectChains.get(AudioEffectType.BASSBOOST).release();
		mAudioEffectChains.get(AudioEffectType.LOUDNESS).release();
		mAudioEffectChains.clear();
	}
	
	/**
	 * Returns null before createEffectChain, after disableEffect, or for a preset type, because
	 * presets are never stored as keys.
	 */
	public  AudioEffect getAudioEffect(AudioEffectType type){
		synchronized(this){
			if (mAudioEffectChains == null || mAudioEffectChains.isEmpty())
	            return null; 
			return mAudioEffectChains.get(type);			
		}
	}
	
	/**
	 * For EQUALIZER through LOUDNESS (values 0 to 3) this returns the platform status from
	 * AudioEffect.setEnabled. For any preset type all four effects are switched together and 0 is
	 * returned, so per-effect results are not reported. An empty chain also yields 0.
	 */
	public int setEnabled(AudioEffectType type, boolean enabled) {
		synchronized(this){
			if (mAudioEffectChains == null || mAudioEffectChains.isEmpty())
	            return 0; 
			if(type.getValue()<=3)
				return mAudioEffectChains.get(type).setEnabled(enabled);
			else{

				mAudioEffectChains.get(AudioEffectType.EQUALIZER).setEnabled(enabled);
				mAudioEffectChains.get(AudioEffectType.REVERB).setEnabled(enabled);
				mAudioEffectChains.get(AudioEffectType.BASSBOOST).setEnabled(enabled);
				mAudioEffectChains.get(AudioEffectType.LOUDNESS).setEnabled(enabled);
			}
			return 0;
		}
	}
	
	/**
	 * Only the three preset types are accepted. An individual effect type raises the inner
	 * exception, which the catch wraps again, so every failure reaches the caller as
	 * "usePresetEffect fail." with code "-2". Presets change parameters only, so effects must be
	 * turned on separately with setEnabled.
	 */
	public void usePresetEffect(AudioEffectType type) throws AudioEffectRuntimeException{
		synchronized(this){
			if(mAudioEffectChains!=null){
				try{
					if(type.equals(AudioEffectType.PRESETONE))
						setParamForPresetOne();
					else if(type.equals(AudioEffectType.PRESETTWO))
						setParamForPresetTwo();
					else if(type.equals(AudioEffectType.PRESETTHR))
						setParamForPresetThr();
					else{
						String errorMsg = "Exception happened when select preset, errMsg: preset value not defined";
						throw new AudioEffectRuntimeException("-2",errorMsg);
					}
				}catch(Exception e){
					throw new AudioEffectRuntimeException("-2","usePresetEffect fail.");
				}			
			}				
		}	
	}

}
