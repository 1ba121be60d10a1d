/*
 * Record of one item's id, name and focus time, built only through the three-argument constructor
 * because the class has no no-arg constructor.
 */
package com.dorvolor.focusFighting.focus_fighting.widget.entity;

public class TodayFocusModel {

    private long id; //id
    private String name; //名称
    private int focusTime; //专注时间

    public TodayFocusModel(long id, String name, int focusTime) {
        this.id = id;
        this.name = name;
        this.focusTime = focusTime;
    }

    public int getFocusTime() {
        return focusTime;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setFocusTime(int focusTime) {
        this.focusTime = focusTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The printed labels differ from the field names: id appears as targetId and focusTime as
        // value.
        return "TodayFocusModel{" +
                "targetId=" + id +
                ", name='" + name + '\'' +
                ", value=" + focusTime +
                '}';
    }
}
