package com.cyvalix.mobile.cyvalixPortal.summary;

import androidx.lifecycle.ViewModel;

import com.cyvalix.mobile.cyvalixCore.db.model.baseModel.BaseModule;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * The record a summary screen shows, shared by the screen's tabs: the record (id, module and its
 * JSON), its local id and its site, which the tabs' lists narrow to.
 */
public class CommonSummaryViewModel extends ViewModel {
    private BaseModule data = new BaseModule(-1, "", "");
    private long localId = -1;
    private final MutableStateFlow<Long> siteId = StateFlowKt.MutableStateFlow(-1L);

    public BaseModule getData() { return data; }
    public long getLocalId() { return localId; }
    public StateFlow<Long> getSiteId() { return siteId; }

    /** Takes the record as the summary read it: localId and siteId come from its JSON. */
    public void setData(BaseModule data) {
        this.data = data;
        JsonObject json = JsonParser.parseString(data.getResponse()).getAsJsonObject();
        localId = number(json, "localId", data.getId());
        siteId.setValue(number(json, "siteId", -1));
    }

    private static long number(JsonObject json, String key, long fallback) {
        JsonElement value = json.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsLong() : fallback;
    }
}
