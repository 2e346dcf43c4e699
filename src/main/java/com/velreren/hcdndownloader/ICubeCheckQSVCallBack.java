package com.velreren.hcdndownloader;

public interface ICubeCheckQSVCallBack {
    int OnCheckStatus(String extName, int code, int equality);
}
