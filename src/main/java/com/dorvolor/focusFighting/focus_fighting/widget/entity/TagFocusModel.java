package com.dorvolor.focusFighting.focus_fighting.widget.entity;

/**
 * 标签专注 数据实体: one tag of today's focus, parsed from the "todayFocusList" JSON.
 **/

public class TagFocusModel {
    private String name;
    private int focusTime;
    // The Dart side sends an ARGB colour value, which may pass Integer.MAX_VALUE.
    private long color;

    public String getName() {
        return name;
    }

    public int getFocusTime() {
        return focusTime;
    }

    public int getColor() {
        return (int) color;
    }
}
