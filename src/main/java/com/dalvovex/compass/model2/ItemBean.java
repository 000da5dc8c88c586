/*
 * Read-only pair of a numeric id and a label; the no-argument constructor leaves the id 0 and the
 * label null.
 */
package com.dalvovex.compass.model2;

public class ItemBean {
    private int id;
    private String label;

    public ItemBean() {}

    public ItemBean(int id, boolean isChecked, String label) {
        this.id = id;
        this.label = label;
    }

    public int getId() { return id; }

    public String getLabel() { return label; }

}
