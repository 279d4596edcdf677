package com.brivenia.appypie.taxi.pojo;

/** A server answer: errFlag "0" is success, errMsg the message. The other answers extend it. */
public class DisputeResponse {
    private String errFlag, errMsg;

    public String getErrFlag() {
        return errFlag;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
