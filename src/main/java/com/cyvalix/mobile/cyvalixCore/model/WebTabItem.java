package com.cyvalix.mobile.cyvalixCore.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A web tab: its type decides the screen (1 module list, 2 approvals, 7 dashboard, 9/12 web page ...),
 * its modules, its config (JSON text) and the permissions of each role.
 */
public class WebTabItem implements Parcelable, Serializable {
    private long id;
    private String name;
    private String route;
    private int type;
    private int order;
    private long groupId;
    private String config;
    private ArrayList<Module> modules;
    private ArrayList<WebTabPermission> permissions;
    private ArrayList<ModuleTabPermission> permission;

    public long getId() { return id; }
    public String getName() { return name; }
    public String getRoute() { return route; }
    public int getType() { return type; }
    public int getOrder() { return order; }
    public long getGroupId() { return groupId; }
    public String getConfig() { return config; }
    public ArrayList<Module> getModules() { return modules; }
    public ArrayList<WebTabPermission> getPermissions() { return permissions; }
    public ArrayList<ModuleTabPermission> getPermission() { return permission; }

    /** The name of the tab's first module, "" when it has none. */
    public String getModuleName() {
        return modules == null || modules.isEmpty() || modules.get(0) == null || modules.get(0).getName() == null
                ? "" : modules.get(0).getName();
    }

    @Override public int describeContents() { return 0; }

    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    public static final Creator<WebTabItem> CREATOR = new Creator<WebTabItem>() {
        @Override public WebTabItem createFromParcel(Parcel in) { return (WebTabItem) in.readSerializable(); }
        @Override public WebTabItem[] newArray(int size) { return new WebTabItem[size]; }
    };
}
