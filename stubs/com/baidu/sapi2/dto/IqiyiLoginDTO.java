// Stand-in for the third-party sign-in SDK's single-sign-on request.
package com.baidu.sapi2.dto;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

public class IqiyiLoginDTO {
    public String accessToken;
    public String openID;
    public String phoneNum;
    public List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
}
