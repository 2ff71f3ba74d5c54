/*
 * Outcome of a file write: a result code, where SUCCESS is 200, and a message.
 */
package com.sdk.retrofitdownload.bean;

public class WriteFileResult {

    public static final int SUCCESS = 200;

    public int resultCode;
    public String message;
}
