/*
 * Message that the widget providers post to EventBus as a sticky event; each constructor fills
 * either an IDItem or a string parameter and leaves the other null.
 */
package com.dorvolor.focusFighting.focus_fighting.widget.entity;

public class MyEventMessage {

    private int type;
    private IDItem idItem;
    private String param;

    public MyEventMessage() {
    }

    /**
     * In the providers, type 0 comes with an IDItem and type 1 with the string "statisticsPage".
     */
    public MyEventMessage(int type, IDItem idItem) {
        this.type = type;
        this.idItem = idItem;
    }

    public MyEventMessage(int type, String param) {
        this.type = type;
        this.param = param;
    }

    public IDItem getIdItem() {
        return idItem;
    }

    public String getParam() {
        return param;
    }

    public int getType() {
        return type;
    }

    public void setIdItem(IDItem idItem) {
        this.idItem = idItem;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setType(int type) {
        this.type = type;
    }
}
