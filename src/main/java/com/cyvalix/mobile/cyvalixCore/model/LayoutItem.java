package com.cyvalix.mobile.cyvalixCore.model;

import java.io.Serializable;
import java.util.List;

/** One layout of the application: its type (MOBILE for this app) and its groups of web tabs. */
public class LayoutItem implements Serializable {
    private long id;
    private long appId;
    private String layoutTypeEnum;
    private Long versionNumber;
    private List<WebTabGroupItem> webTabGroupList;

    public long getId() { return id; }
    public long getAppId() { return appId; }
    public String getLayoutTypeEnum() { return layoutTypeEnum; }
    public Long getVersionNumber() { return versionNumber; }
    public List<WebTabGroupItem> getWebTabGroupList() { return webTabGroupList; }
}
