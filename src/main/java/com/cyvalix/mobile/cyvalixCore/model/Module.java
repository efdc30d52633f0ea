package com.cyvalix.mobile.cyvalixCore.model;

import java.io.Serializable;

/** A module a web tab shows (workorder, asset ...). */
public class Module implements Serializable {
    private long moduleId = -1;
    private String name;
    private String displayName;

    public long getModuleId() { return moduleId; }
    public String getName() { return name; }
    public String getDisplayName() { return displayName; }
}
