/*
 * Plain holder for the parts of an HTTP response: streams, status code, length and any exception.
 */
package com.zentabex.baseutils.http;

import java.io.InputStream;

public class RealResponse {
    public InputStream inputStream;
    public InputStream errorStream;
    public int code;
    public long contentLength;
    public Exception exception;
}
