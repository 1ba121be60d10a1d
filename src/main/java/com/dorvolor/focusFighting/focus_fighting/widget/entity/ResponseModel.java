package com.dorvolor.focusFighting.focus_fighting.widget.entity;

/**
 * 接口返回 数据实体: the partner server's reply, a code (0 is success) and its data.
 **/

public class ResponseModel {
    private int code;
    private Object data;

    public int getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }
}
