package com.cyvalix.mobile.cyvalixCore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A portal application as configured on the server, with its layouts (WEB, MOBILE...). */
public class PortalApplication implements Serializable {
    private long id;
    private String name;
    private String linkName;
    private boolean isDefault;
    private List<LayoutItem> layouts = new ArrayList<>();

    public long getId() { return id; }
    public String getName() { return name; }
    public String getLinkName() { return linkName; }
    public boolean isDefault() { return isDefault; }
    public List<LayoutItem> getLayouts() { return layouts; }
}
