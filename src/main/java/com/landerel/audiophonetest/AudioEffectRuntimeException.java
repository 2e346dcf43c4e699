/*
 * Exception for failures while configuring effects that already exist. getDetailMsg adds a runtime
 * label in front of the stored message, so an unset message shows as "null".
 */
package com.landerel.audiophonetest;

class AudioEffectRuntimeException extends AudioEffectException{

	public AudioEffectRuntimeException(String detailMessage) {
        super(detailMessage);
    }
    
    public AudioEffectRuntimeException(String err,String detailMessage) {
        super(err,detailMessage);
    }    
    
	public AudioEffectRuntimeException() {
	}
    
    @Override
	public String getDetailMsg() {
		return "[AudioEffectRuntime error] "+super.getDetailMsg();
	}

}
