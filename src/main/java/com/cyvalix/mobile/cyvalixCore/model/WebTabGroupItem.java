/*
 * Holds one group of web tabs from a layout: its id, name, route, order, owning layout id and tab
 * list, all read through getters only.
 */
package com.cyvalix.mobile.cyvalixCore.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A group of web tabs in a layout. */
public class WebTabGroupItem implements Serializable {
    private long id;
    private String name;
    private String route;
    private int order;
    private long layoutId;
    /**
     * Starts as an empty list, not null, when the constructor builds the object.
     */
    private List<WebTabItem> webTabs = new ArrayList<>();

    public long getId() { return id; }
    public String getName() { return name; }
    public String getRoute() { return route; }
    public int getOrder() { return order; }
    public long getLayoutId() { return layoutId; }
    public List<WebTabItem> getWebTabs() { return webTabs; }
}
