package com.galrevan.bean;

/**
 * A text that can be ticked in a checkable list.
 */
public class SimpleDate {

    private String text;
    private boolean selected;

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
