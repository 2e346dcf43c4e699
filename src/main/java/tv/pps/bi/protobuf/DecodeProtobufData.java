/*
 * Debug aid that parses a byte payload as a ProjectManifest protobuf message and logs its text
 * form. It does nothing unless debug logging is on. The text is logged in chunks of at most 1000
 * characters, between start and end markers.
 */
package tv.pps.bi.protobuf;

import android.content.Context;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;

import app.manifest.ProjectManifest;
import utils.BiLogger;

public class DecodeProtobufData{
	/**
	 * Chunk count is rounded up: length 2500 gives remainder 500 and printTimes 3, logging
	 * [0,1000), [1000,2000) and [2000,2500). An empty message logs only the length line.
	 */
	private static void printLongMessage(String message) {
		int stepLength = 1000;
		int length = message.length();
		int remainder = length % stepLength;
		int printTimes = length / stepLength + (remainder == 0 ? 0 : 1);
		BiLogger.logPlain("DecodeProtobufData", "println message length: " + length + ", printTimes: " + printTimes);
		int start = 0, end;	//字符起始和结束下标
		for (int i = 0; i < printTimes; i++) {
			start = i * stepLength;
			end = start + stepLength;
			end = end < length ? end : length;
			BiLogger.logDebug("DecodeProtobufData", "println message time: " + i);
			BiLogger.logPlain("DecodeProtobufData", message.substring(start, end));	
		}
	}
    
    public static  void decodeProtobufData(Context context, byte[] data)
    {
    	try{
    		// Checked before parsing, so the parsing cost is skipped when debugging is off.
    		if(!BiLogger.isDebugEnabled() ){
    			return;
    		}
    		// Malformed bytes throw InvalidProtocolBufferException and go to the outer catch.
    		MessageLite k = ProjectManifest.parseFrom(data);
    		// A separate catch so that errors from toString or logging are reported apart from
    		// parse errors.
    		try{
    			String  testInfo = k.toString();
    			BiLogger.logObject("DecodeProtobufData", "******解密信息 start******");
    			printLongMessage(testInfo);
    			BiLogger.logInfo("DecodeProtobufData", "******解密信息 end******");
    		}catch(Exception e){
    			BiLogger.logObject("DecodeProtobufData", "解密失败 = " + e.getMessage());
    			e.printStackTrace();
    		}
    	}catch(InvalidProtocolBufferException e){
    		BiLogger.logObject("DecodeProtobufData", "InvalidProtocolBufferException解密失败 = " + e.getMessage());
    		e.printStackTrace();
    	}
    }
}
