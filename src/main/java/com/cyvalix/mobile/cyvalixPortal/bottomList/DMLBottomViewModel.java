package com.cyvalix.mobile.cyvalixPortal.bottomList;

import androidx.lifecycle.ViewModel;

import com.cyvalix.mobile.cyvalixCore.Constants;
import com.cyvalix.mobile.cyvalixCore.model.HardCodedFormAction;
import com.cyvalix.mobile.cyvalixPortal.summary.workorder.data.WoSettingsData;
import com.cyvalix.mobile.fc_module_android.data.model.Navigator;

import java.util.Collections;
import java.util.List;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

/**
 * What the record's edit/delete sheet (DMLBottomList) acts on: the record, the sheet's title, the
 * delete confirmation text, the actions offered (delete unless set), the form rules for edit and,
 * for a work order's inventory, its settings (no action while it may not change).
 * result emits the action once it has changed the record.
 */
public class DMLBottomViewModel extends ViewModel {
    private Navigator data;
    private String title = "";
    private String dialogCaption = "";
    private List<HardCodedFormAction> hardCodeFormRules = Collections.emptyList();
    private List<Constants.ItemAction> actions = Collections.singletonList(Constants.ItemAction.DELETE);
    private WoSettingsData woSettings;
    private final MutableSharedFlow<Constants.ItemAction> result =
            SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.DROP_OLDEST);

    public Navigator getData() { return data; }
    public void setData(Navigator data) { this.data = data; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDialogCaption() { return dialogCaption; }
    public void setDialogCaption(String dialogCaption) { this.dialogCaption = dialogCaption; }
    public List<HardCodedFormAction> getHardCodeFormRules() { return hardCodeFormRules; }
    public void setHardCodeFormRules(List<HardCodedFormAction> rules) { this.hardCodeFormRules = rules; }
    public List<Constants.ItemAction> getActions() { return actions; }
    public void setActions(List<Constants.ItemAction> actions) { this.actions = actions; }

    public WoSettingsData getWoSettings() { return woSettings; }
    public void setWoSettings(WoSettingsData woSettings) { this.woSettings = woSettings; }

    public SharedFlow<Constants.ItemAction> getResult() { return result; }

    void postResult(Constants.ItemAction action) { result.tryEmit(action); }
}
