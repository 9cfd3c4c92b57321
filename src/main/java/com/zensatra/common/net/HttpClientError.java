/*
 * Holds httpPost's failure text: "http <code>" or an exception's toString.
 */
package com.zensatra.common.net;

public class HttpClientError {

    public String messages;

    public HttpClientError(String messages) {
        this.messages = messages;
    }
}
