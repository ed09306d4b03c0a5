package com.valrira.megw.baseclass;

/**
 * The envelope of every server answer: {"status": 0, "message": "...", "data": ...}.
 * A status other than {@link #SUCCESS} is an error whose message is shown to the user.
 */
public class BaseResponse<T> {
    public static final int SUCCESS = 0;

    private int status;
    private String message;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
