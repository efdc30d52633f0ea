package com.cyvalix.mobile.cyvalixPortal.summary.workorder.data;

/**
 * Whether the work order's plans and actuals (items, tools, labour, misc costs) may be changed:
 * both while the work order is open, neither once it is closed or locked.
 */
public class WoSettingsData {
    private final boolean plansInventoryPermEnabled;
    private final boolean actualsInventoryPermEnabled;

    public WoSettingsData(boolean plansInventoryPermEnabled, boolean actualsInventoryPermEnabled) {
        this.plansInventoryPermEnabled = plansInventoryPermEnabled;
        this.actualsInventoryPermEnabled = actualsInventoryPermEnabled;
    }

    public boolean isPlansInventoryPermEnabled() { return plansInventoryPermEnabled; }

    public boolean isActualsInventoryPermEnabled() { return actualsInventoryPermEnabled; }
}
