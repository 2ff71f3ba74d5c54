/*
 * Plain reply holder with a message, a result code and an untyped data payload.
 */
package com.sdk.retrofitdownload.bean;

public class UpdateFeedbackResponse {
    public String msg;
    public int resultCode;
    public Object data;
}
