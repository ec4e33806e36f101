/*
 * Holds one entry of a two-level list menu: a title, a click action and an optional long-click
 * action, which stays null with the two-argument constructor. Nested entries go in childList.
 */
package com.example.admin.model;

import java.util.ArrayList;
import java.util.List;

public class ExpandableListViewItem{
    public ExpandableListViewItem(String title, Runnable action) {
        this.title = title;
        this.action = action;
    }
    public ExpandableListViewItem(String title, Runnable action, Runnable longClickAction) {
        this.title = title;
        this.action = action;
        this.longClickAction = longClickAction;
    }
    public String title;
    public Runnable action;
    public Runnable longClickAction;
    public List<ExpandableListViewItem> childList = new ArrayList<>();
}
