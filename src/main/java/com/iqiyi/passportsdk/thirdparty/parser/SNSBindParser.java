/*
 * Turns a third-party account bind response into an SNSBindInfo record and stores it in the shared
 * user bind map, keyed by the social network type. Only the parse(int, String) overload does any
 * work; the JSONObject overload always returns null.
 */
package com.iqiyi.passportsdk.thirdparty.parser;

import com.iqiyi.passportsdk.PL;
import com.iqiyi.passportsdk.http.AbsParser;
import com.iqiyi.passportsdk.model.SNSBindInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SNSBindParser extends AbsParser<String> {
	 
	   /**
	    * Parses the bind result and stores the bind info of the given sns type.
	    *
	    * @param snsType
	    * @param jsonString
	    * @return the response code
	    */
	   public String parse(int snsType, String jsonString) {
	        if (jsonString == null)
	            return null;
	        // Starts as "" rather than null, so a JSONException thrown before "code" is read
	        // returns "". Only a null input returns null.
	        String code = "";
	        try
	        {
	            JSONObject object = new JSONObject(jsonString);
	            code = readString(object, "code");
	            // Bind info is stored only for the success code. Any other code is returned
	            // without touching the bind map.
	            if ("A00000".equals(code)) {
	                SNSBindInfo info = new SNSBindInfo();
	                JSONObject data = this.readObj(object, "data");
	                info.setAtoken(this.readString(data, "access_token"));
	                info.setSnstype(snsType);
	                info.setOuid(this.readString(data, "ouid"));
	                info.setUname(this.readString(data, "ouname"));
	                // The shared bind map is created lazily, on the first successful bind.
	                if(PL.user().mBindMap == null) {
	                    PL.user().mBindMap = new HashMap<String, SNSBindInfo>();
	                }

	                // The key is the decimal text of snsType, for example 2 becomes "2". A later
	                // bind of the same type replaces the earlier entry.
	                PL.user().mBindMap.put("" + snsType, info);
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return code;
	    }

	    @Override
	    public String parse(JSONObject jsonObj) {
	        return null;
	    }
}
