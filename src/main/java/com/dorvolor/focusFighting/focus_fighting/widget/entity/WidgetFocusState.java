/*
 * Snapshot of a running focus session for the widget: its type, state, name and pause time, with
 * start and end times kept as unparsed strings. The three boolean helpers decode focusType and
 * focusState into countdown, extend and pause checks.
 */
package com.dorvolor.focusFighting.focus_fighting.widget.entity;

/**
 * 小组件 数据实体
 **/

public class WidgetFocusState {
    private int focusType;   //专注类型 （0 倒计时 2 延长）
    private String startDate; //专注开始时间
    private String endDate;  //专注结束时间
    private int pauseTime;    //暂停时间
    private String focusName;  //名称
    private int focusState; //专注状态（-1 暂停）

    public String getEndDate() {
        return endDate;
    }

    public String getFocusName() {
        return focusName;
    }

    public int getFocusState() {
        return focusState;
    }

    public int getFocusType() {
        return focusType;
    }

    public int getPauseTime() {
        return pauseTime;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Any focusType other than 0 or 2, such as 1, makes both isCountdown and isExtend return
     * false.
     */
    public boolean isCountdown() {
        return focusType == 0;
    }

    public boolean isExtend() {
        return focusType == 2;
    }

    /**
     * Only the exact value -1 counts as paused; every other state reads as not paused.
     */
    public boolean isPause() {
        return focusState == -1;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setFocusName(String focusName) {
        this.focusName = focusName;
    }

    public void setFocusState(int focusState) {
        this.focusState = focusState;
    }

    public void setFocusType(int focusType) {
        this.focusType = focusType;
    }

    public void setPauseTime(int pauseTime) {
        this.pauseTime = pauseTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
