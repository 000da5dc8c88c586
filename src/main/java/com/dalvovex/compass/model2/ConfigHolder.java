/*
 * Holds an icon resource, an enabled flag, a name and a settable position. getInstance lazily
 * creates one shared holder with the no-argument constructor, so its fields stay 0, false and null
 * until setPosition changes the position. The public constructors still allow separate instances.
 */
package com.dalvovex.compass.model2;

public class ConfigHolder {
    private static ConfigHolder instance;
    private int position;
    private boolean enabled;
    private int iconRes;
    private String name;

    public ConfigHolder() {}

    public static ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }

    public int getPosition() { return position; }

    public int getIconRes() { return iconRes; }

    public String getName() { return name; }

    public boolean isEnabled() { return enabled; }

    public void setPosition(int position) { this.position = position; }

    public ConfigHolder(int iconRes, boolean enabled, String name) {
        this.iconRes = iconRes;
        this.enabled = enabled;
        this.name = name;
    }

}
