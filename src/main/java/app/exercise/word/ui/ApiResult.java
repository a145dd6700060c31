package app.exercise.word.ui;

/** The result of a favourite call: code 0 is success, msg says why not. */
public class ApiResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
