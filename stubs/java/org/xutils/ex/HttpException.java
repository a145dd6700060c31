// Stand-in for xUtils3 org.xutils.ex.HttpException: a reply whose status is not 2xx, with its body.
package org.xutils.ex;

import java.io.IOException;

public class HttpException extends IOException {
    private final int code;
    private String result;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
