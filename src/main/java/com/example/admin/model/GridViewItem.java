/*
 * Pairs a title with a click action; color stays 0 until it is assigned directly.
 */
package com.example.admin.model;

public class GridViewItem {
    public GridViewItem(String title, Runnable action) {
        this.title = title;
        this.action = action;
    }

    public String title;
    public int color;
    public Runnable action;
}
