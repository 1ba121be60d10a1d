/*
 * Builds the widget's focus summary from a loosely typed Map. Gson turns each entry into a Date,
 * one of two model lists, or today's minute total, and each key must arrive in the shape its
 * conversion step expects.
 */
package com.dorvolor.focusFighting.focus_fighting.widget.entity;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.widget.draw.DateUtils;

import com.google.gson.Gson;

public class FocusData {

    private Date date;   //日期
    private List<DayFocusModel> dayFocusList;  //每日专注
    private List<TagFocusModel> tagFocusList;  //标签专注
    private int todayFocusMinutes;  //今日专注
    public FocusData() {}
    public FocusData(Map map) {
        Gson jsonConverter = new Gson();
        // Writing the value out with toJson and reading it back as String.class turns a string
        // entry back into its own text for DateUtils.parseDate.
        String dateStr = jsonConverter.toJson(map.get("date"));
        dateStr = jsonConverter.fromJson(dateStr, String.class);
        date = DateUtils.parseDate(dateStr);
        // The anonymous TypeToken subclass keeps the element type, so Gson builds model objects
        // rather than generic maps.
        Type listType = new TypeToken<ArrayList<TagFocusModel>>() {
        }.getType();
        tagFocusList = jsonConverter.fromJson(String.valueOf(map.get("todayFocusList")), listType);
        // Needs text such as 25; a value that prints as 25.0, or a missing one that prints as
        // null, makes parseInt throw NumberFormatException.
        todayFocusMinutes = Integer.parseInt(String.valueOf(map.get("todayFocusMinutes")));
        listType = new TypeToken<ArrayList<DayFocusModel>>() {
        }.getType();
        // The "todayFocusList" entry above goes through String.valueOf, but this entry is
        // serialized first, so it may be a List of Maps.
        dayFocusList = jsonConverter.fromJson(jsonConverter.toJson(map.get("dayFocusList")), listType);
    }

    public Date getDate() {
        return date;
    }

    public List<DayFocusModel> getDayFocusList() {
        return dayFocusList;
    }

    public List<TagFocusModel> getTagFocusList() {
        return tagFocusList;
    }

    public int getTodayFocusMinutes() {
        return todayFocusMinutes;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDayFocusList(List<DayFocusModel> dayFocusList) {
        this.dayFocusList = dayFocusList;
    }

    public void setTagFocusList(List<TagFocusModel> tagFocusList) {
        this.tagFocusList = tagFocusList;
    }

    public void setTodayFocusMinutes(int todayFocusMinutes) {
        this.todayFocusMinutes = todayFocusMinutes;
    }
}
