/*
 * Settings record for one home-screen widget, keyed by its widget id. The providers keep lists of
 * these as JSON in preferences and create new ones with setters. They read them back through
 * helpers such as loadItemList and findItemByWidgetId before drawing.
 */
package com.dorvolor.focusFighting.focus_fighting.widget.entity;

import java.util.List;

public class IDItem {
	private long targetId;
	private long execId;
	/**
	 * Compared with the appWidgetId that each provider callback receives; every lookup in the
	 * providers matches on this value.
	 */
	private int widgetId;
	/**
	 * Both pet scene providers set 13 on the records they create; findItemByWidgetId takes this
	 * value along with the widget id.
	 */
	private int widgetType;
	private List<Long> targetIds;
	private int color;
	private int alpha;
	/**
	 * Gson builds instances through the no-arg constructor, so these initial values hold for any
	 * flag absent from the stored JSON.
	 */
	private boolean isAllTarget = false;
	private boolean isAllTodo = true;
	private boolean showFinishTodo = true;
	private boolean showErrorTodo = true;
	private boolean doubleRank = true;
	private boolean isYesterday = true;
	/**
	 * Set true only by PetSceneMiniWidget; the two pet scene providers share one preference key,
	 * and each one's onDisabled removes entries according to this flag.
	 */
	private boolean isMini = false;

	public int getAlpha() {
		return alpha;
	}

	public int getColor() {
		return color;
	}

	public long getExecId() {
		return execId;
	}

	public long getTargetId() {
		return targetId;
	}

	public List<Long> getTargetIds() {
		return targetIds;
	}

	public int getWidgetId() {
		return widgetId;
	}

	public int getWidgetType() {
		return widgetType;
	}

	public boolean isAllTarget() {
		return isAllTarget;
	}

	public boolean isAllTodo() {
		return isAllTodo;
	}

	public boolean isDoubleRank() {
		return doubleRank;
	}

	public boolean isMini() {
		return isMini;
	}

	public boolean isShowErrorTodo() {
		return showErrorTodo;
	}

	public boolean isShowFinishTodo() {
		return showFinishTodo;
	}

	public boolean isYesterday() {
		return isYesterday;
	}

	public void setAllTarget(boolean allTarget) {
		isAllTarget = allTarget;
	}

	public void setAllTodo(boolean allTodo) {
		isAllTodo = allTodo;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setDoubleRank(boolean doubleRank) {
		this.doubleRank = doubleRank;
	}

	public void setExecId(long execId) {
		this.execId = execId;
	}

	public void setMini(boolean mini) {
		isMini = mini;
	}

	public void setShowErrorTodo(boolean showErrorTodo) {
		this.showErrorTodo = showErrorTodo;
	}

	public void setShowFinishTodo(boolean showFinishTodo) {
		this.showFinishTodo = showFinishTodo;
	}

	public void setTargetId(long targetId) {
		this.targetId = targetId;
	}

	public void setTargetIds(List<Long> targetIds) {
		this.targetIds = targetIds;
	}

	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	public void setWidgetType(int widgetType) {
		this.widgetType = widgetType;
	}

	public void setYesterday(boolean yesterday) {
		isYesterday = yesterday;
	}

	/**
	 * Gson and the pet scene providers use this constructor and fill the fields afterwards.
	 */
	public IDItem() {
	}

	/**
	 * The three argument constructors set only the fields they take; the rest keep their defaults,
	 * so targetIds stays null unless it is given here or set later.
	 */
	public IDItem(long targetId, int widgetId, int widgetType, List<Long> targetIds, int color) {
		this.targetId = targetId;
		this.widgetId = widgetId;
		this.widgetType = widgetType;
		this.targetIds = targetIds;
		this.color = color;
	}

	public IDItem(List<Long> targetIds, int widgetId, int widgetType) {
		this.targetIds = targetIds;
		this.widgetId = widgetId;
		this.widgetType = widgetType;
	}

	public IDItem(long targetId, int widgetId, int widgetType) {
		this.targetId = targetId;
		this.widgetId = widgetId;
		this.widgetType = widgetType;
	}

	@Override
	public String toString() {
		return "IDItem{" +
				"targetId=" + targetId +
				", execId=" + execId +
				", widgetId=" + widgetId +
				", widgetType=" + widgetType +
				", targetIds=" + targetIds +
				", color=" + color +
				", alpha=" + alpha +
				", isAllTarget=" + isAllTarget +
				", isAllTodo=" + isAllTodo +
				", showFinishTodo=" + showFinishTodo +
				", showErrorTodo=" + showErrorTodo +
				", doubleRank=" + doubleRank +
				", isYesterday=" + isYesterday +
				'}';
	}
}
