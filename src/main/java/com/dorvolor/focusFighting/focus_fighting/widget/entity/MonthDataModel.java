/*
 * Plain container for one month's chart figures: the month number, a start and end index, a day
 * array, a value array and a total. No method here relates the indices or the total to the arrays.
 */
package com.dorvolor.focusFighting.focus_fighting.widget.entity;

/**
 * 小组件 数据实体
 **/

public class MonthDataModel {

	private int month;  //日期：比如10月
	private int startIndex; //开始的下标
	private int endIndex;//结束的下标
	private int[] dayList;//专注天数列表
	private int[] valueList;//专注时间列表
	private int total;//总专注时间
	public MonthDataModel() {}
	public MonthDataModel(int month, int startIndex, int endIndex, int[] dayList, int[] valueList, int total) {
		this.month = month;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
		// The arrays are stored by reference, and the getters return those same arrays, so later
		// edits made through either side show up in the model.
		this.dayList = dayList;
		this.valueList = valueList;
		this.total = total;
	}

	public int[] getDayList() {
		return dayList;
	}

	public int getEndIndex() {
		return endIndex;
	}

	public int getMonth() {
		return month;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getTotal() {
		return total;
	}

	public int[] getValueList() {
		return valueList;
	}

	public void setDayList(int[] dayList) {
		this.dayList = dayList;
	}

	public void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setValueList(int[] valueList) {
		this.valueList = valueList;
	}
}
