/*
 * Exception for failures while building the effect chain. getDetailMsg prefixes the stored message
 * with an init label, giving "[AudioEffectInit error] null" when no message was set.
 */
package com.landerel.audiophonetest;

class AudioEffectInitException extends AudioEffectException{

	public AudioEffectInitException(String detailMessage) {
        super(detailMessage);
    }
    
    public AudioEffectInitException(String err,String detailMessage) {
        super(err,detailMessage);
    }    
    
	public AudioEffectInitException() {
	}
    
    @Override
	public String getDetailMsg() {
		return "[AudioEffectInit error] "+super.getDetailMsg();
	}
}
