package com.dorvolor.focusFighting.focus_fighting.widget.entity;

/**
 * 伙伴动作 数据实体: the partner's current action, the name of its image.
 **/

public class ActionModel {
    private String action;

    public String getAction() {
        return action;
    }
}
