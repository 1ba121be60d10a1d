/*
 * Holds a widget id with a width and height; the fields are package-private, so classes in this
 * package can set them without the setters.
 */
package com.dorvolor.focusFighting.focus_fighting.widget.entity;

public class SizeWidget {
	int widgetId;
	int width;
	int height;

	public int getHeight() {
		return height;
	}

	public int getWidgetId() {
		return widgetId;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public SizeWidget() {
	}

	public SizeWidget(int widgetId, int width, int height) {
		this.widgetId = widgetId;
		this.width = width;
		this.height = height;
	}
}
