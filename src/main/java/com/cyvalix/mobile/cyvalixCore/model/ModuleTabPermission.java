package com.cyvalix.mobile.cyvalixCore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An action of a web tab (READ, CREATE ...) and its bit; an action may group child actions. */
public class ModuleTabPermission implements Serializable {
    private String actionName;
    private String displayName;
    private long value;
    private List<ModuleTabPermission> permissions = new ArrayList<>();

    public String getActionName() { return actionName; }
    public String getDisplayName() { return displayName; }
    public long getValue() { return value; }
    public List<ModuleTabPermission> getPermissions() { return permissions; }
}
