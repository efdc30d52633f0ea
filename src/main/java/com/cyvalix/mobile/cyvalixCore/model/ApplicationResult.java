package com.cyvalix.mobile.cyvalixCore.model;

import java.io.Serializable;

/** "result" of the application details: the configured portal application. */
public class ApplicationResult implements Serializable {
    private PortalApplication application;

    public PortalApplication getApplication() { return application; }
}
