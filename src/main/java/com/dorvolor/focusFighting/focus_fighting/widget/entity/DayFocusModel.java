/*
 * Mutable pair of a Date and a minute count; FocusData fills its dayFocusList with these through
 * Gson.
 */
package com.dorvolor.focusFighting.focus_fighting.widget.entity;

import java.util.Date;

/**
 * 小组件 数据实体
 **/

public class DayFocusModel {
    private Date date;
    private int minutes;

    public Date getDate() {
        return date;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    @Override
    public String toString() {
        // The Date prints through its own toString, which uses the default time zone.
        return "DayFocusModel{" +
                "date=" + date +
                ", minutes=" + minutes +
                '}';
    }
}
