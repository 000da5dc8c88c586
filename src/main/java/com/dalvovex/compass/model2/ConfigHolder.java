package com.dalvovex.compass.model2;

public class ConfigHolder {
    private static ConfigHolder instance;
    private int count;
    private boolean enabled;
    private int index;
    private String name;

    public ConfigHolder() {}

    /**
     * Creates the shared instance lazily on first call; the public constructors can still make
     * separate instances, which this accessor never returns.
     */
    public static ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }

    public int getCount() { return count; }

    public int getIndex() { return index; }

    public String getName() { return name; }

    public boolean isEnabled() { return enabled; }

    public void setCount(int count) { this.count = count; }

    public ConfigHolder(int index, boolean enabled, String name) {
        this.index = index;
        this.enabled = enabled;
        this.name = name;
    }

}
