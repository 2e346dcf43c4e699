/*
 * Checked exception for audio effect failures that carries an optional return code next to the
 * detail message. Both fields stay null when the no-argument constructor is used.
 */
package com.landerel.audiophonetest;

public class AudioEffectException extends Exception{

	private String returnCode;
	private String detailMsg;

	
    public AudioEffectException(String detailMessage) {
        super(detailMessage);
        this.detailMsg = detailMessage;
    }
    
    /**
     * The wrapper passes "-1" here for init failures and "-2" for runtime failures.
     */
    public AudioEffectException(String err,String detailMessage) {
        super(detailMessage);
        this.returnCode = err;
        this.detailMsg = detailMessage;
    }    
    
	public AudioEffectException() {
	}

	/**
	 * @return the detailMsg
	 */
	public String getDetailMsg() {
		return detailMsg;
	}

	/**
	 * @return the returnCode
	 */
	public String getReturnCode() {
		return returnCode;
	}


}
