// Stand-in for the app's server (which cannot be had): the in-memory state of BackendServer,
// seeded from seed.json. Records are kept per module; every answer is computed from them.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Store {

    static final class Mod {
        String name, displayName, stateField;
        long id, nextId = 1;
        final List<JsonObject> fields = new ArrayList<>();
        final List<JsonObject> states = new ArrayList<>();
        JsonArray views = new JsonArray();
        JsonObject counts = new JsonObject();
        /** The module's form layout (sections, a sub-form section, rules) when the seed gives one. */
        JsonObject form;
        JsonObject spec = new JsonObject();
        final Map<Long, JsonObject> records = new LinkedHashMap<>();

        JsonObject field(String n) {
            for (JsonObject f : fields) if (f.get("name").getAsString().equals(n)) return f;
            return null;
        }
    }

    static final class FileRec {
        final String name, type;
        final byte[] bytes;
        FileRec(String name, String type, byte[] bytes) { this.name = name; this.type = type; this.bytes = bytes; }
    }

    static final String[] SYSTEM = {"id:ID", "localId:NUMBER", "siteId:NUMBER", "sysCreatedTime:DATE_TIME",
        "sysModifiedTime:DATE_TIME", "sysCreatedBy:LOOKUP:people"};
    static final String[] COLORS = {"#2196f3", "#ff9800", "#9c27b0", "#009688", "#4caf50", "#607d8b"};
    static final Pattern RELATIVE = Pattern.compile("([+-])(\\d+)([dhm])");

    final JsonObject user, org, app;
    /** Who may sign in: the seed's user, then its otherUsers (each may carry "org", what differs in their organisation). */
    final List<JsonObject> users = new ArrayList<>();
    final JsonArray dashboards, reports;
    final JsonArray connectedApps, licensedApps;
    final Map<String, Mod> mods = new LinkedHashMap<>();
    final Map<Long, FileRec> files = new HashMap<>();
    final Map<String, JsonArray> attachments = new HashMap<>(), notes = new HashMap<>(), activity = new HashMap<>();
    final Map<String, List<Long>> offline = new HashMap<>();
    final Map<String, String> settings = new HashMap<>();
    final long start = System.currentTimeMillis();
    final ZoneId zone;
    long nextFileId = 10000, nextAttId = 1, nextNoteId = 1, nextActivityId = 1;

    Store(Path seedFile) throws Exception {
        JsonObject seed = JsonParser.parseString(Files.readString(seedFile)).getAsJsonObject();
        user = seed.getAsJsonObject("user");
        org = seed.getAsJsonObject("org");
        users.add(user);
        for (JsonElement e : seed.has("otherUsers") ? seed.getAsJsonArray("otherUsers") : new JsonArray()) users.add(e.getAsJsonObject());
        app = seed.getAsJsonObject("app");
        dashboards = seed.has("dashboards") ? seed.getAsJsonArray("dashboards") : new JsonArray();
        reports = seed.has("reports") ? seed.getAsJsonArray("reports") : new JsonArray();
        licensedApps = seed.has("licensedApps") ? seed.getAsJsonArray("licensedApps") : new JsonArray();
        connectedApps = seed.has("connectedApps") ? seed.getAsJsonArray("connectedApps") : new JsonArray();
        zone = ZoneId.of(org.get("timezone").getAsString());
        for (JsonElement e : seed.has("files") ? seed.getAsJsonArray("files") : new JsonArray()) {
            JsonObject f = e.getAsJsonObject();
            byte[] b = f.has("base64") ? Base64.getDecoder().decode(f.get("base64").getAsString())
                : f.get("text").getAsString().getBytes(StandardCharsets.UTF_8);
            files.put(f.get("id").getAsLong(), new FileRec(f.get("fileName").getAsString(), f.get("contentType").getAsString(), b));
        }
        JsonObject spec = seed.getAsJsonObject("modules");
        long moduleId = 1;
        for (String name : spec.keySet()) {
            Mod m = new Mod();
            m.name = name;
            m.id = moduleId++;
            mods.put(name, m);
        }
        for (Mod m : mods.values()) {
            JsonObject s = spec.getAsJsonObject(m.name);
            m.spec = s;
            m.displayName = s.get("displayName").getAsString();
            if (s.has("views")) m.views = s.getAsJsonArray("views");
            if (s.has("counts")) m.counts = s.getAsJsonObject("counts");
            if (s.has("form")) m.form = s.getAsJsonObject("form");
            if (s.has("states")) {
                m.stateField = s.has("stateField") ? s.get("stateField").getAsString() : "moduleState";
                JsonArray names = s.getAsJsonArray("states");
                for (int i = 0; i < names.size(); i++) {
                    String n = names.get(i).getAsString();
                    JsonObject st = new JsonObject();
                    st.addProperty("id", m.id * 100 + i + 1);
                    st.addProperty("status", n.replace(" ", "").toLowerCase());
                    st.addProperty("displayName", n);
                    st.addProperty("typeCode", i == names.size() - 1 ? 2 : 1);
                    st.addProperty("color", COLORS[i % COLORS.length]);
                    st.addProperty("recordLocked", false);
                    st.addProperty("timerEnabled", n.contains("Progress"));
                    st.addProperty("parentModuleId", m.id);
                    m.states.add(st);
                }
            }
            List<String> specs = new ArrayList<>();
            for (JsonElement f : s.getAsJsonArray("fields")) specs.add(f.getAsString());
            specs.addAll(List.of(SYSTEM));
            if (m.stateField != null) specs.add(m.stateField + ":LOOKUP:ticketstatus");
            for (int i = 0; i < specs.size(); i++) m.fields.add(metaField(m, specs.get(i), i));
            for (JsonElement e : s.getAsJsonArray("records")) {
                JsonObject r = e.getAsJsonObject();
                long id = r.get("id").getAsLong();
                m.records.put(id, prepare(m, r, id, start - 86_400_000L));
                m.nextId = Math.max(m.nextId, id + 1);
                log(m.name, id, 1, "Created", null);
            }
            // deals: files attached to a record ({recordId: [fileId]}), listed as <module>attachments
            JsonObject seeded = s.has("attachments") ? s.getAsJsonObject("attachments") : new JsonObject();
            for (String rid : seeded.keySet())
                for (JsonElement f : seeded.getAsJsonArray(rid)) addAttachment(m.name + "attachments", Long.parseLong(rid), null, f.getAsLong(), null);
        }
    }

    private JsonObject metaField(Mod m, String spec, int index) {
        String[] p = spec.split(":", 3);
        String type = p.length > 1 ? p[1] : "STRING";
        JsonObject f = new JsonObject();
        long id = m.id * 1000 + index + 1;
        f.addProperty("id", id);
        f.addProperty("fieldId", id);
        f.addProperty("moduleId", m.id);
        f.addProperty("name", p[0]);
        f.addProperty("displayName", words(p[0]));
        f.addProperty("dataTypeEnum", type);
        f.addProperty("dataTypeString", type);
        f.addProperty("displayTypeEnum", displayType(type));
        f.addProperty("mainField", index == 0);
        f.addProperty("default", true);
        if (type.equals("LOOKUP") && p.length > 2) {
            Mod l = mods.get(p[2]);
            JsonObject lm = new JsonObject();
            lm.addProperty("name", p[2]);
            lm.addProperty("displayName", l != null ? l.displayName : words(p[2]));
            lm.addProperty("moduleId", l != null ? l.id : -1);
            lm.addProperty("type", 1);
            f.add("lookupModule", lm);
            f.addProperty("lookupModuleName", p[2]);
        } else if (type.equals("DECIMAL") && p.length > 2) {
            // a decimal's unit: "name:DECIMAL:<unitId>", one of the org's reading units
            for (JsonElement u : org.getAsJsonArray("readingUnits"))
                if (u.getAsJsonObject().get("unitId").getAsString().equals(p[2])) {
                    f.add("unitId", u.getAsJsonObject().get("unitId"));
                    f.add("unit", u.getAsJsonObject().get("symbol"));
                }
        } else if (type.equals("ENUM") && p.length > 2) {
            JsonArray values = new JsonArray();
            JsonObject map = new JsonObject();
            String[] labels = p[2].split("\\|");
            for (int i = 0; i < labels.length; i++) {
                JsonObject v = new JsonObject();
                v.addProperty("index", i + 1);
                v.addProperty("value", labels[i]);
                values.add(v);
                map.addProperty(String.valueOf(i + 1), labels[i]);
            }
            f.add("values", values);
            f.add("enumMap", map);
        }
        return f;
    }

    static String displayType(String type) {
        switch (type) {
            case "BIG_STRING": case "LARGE_TEXT": return "TEXTAREA";
            case "NUMBER": case "ID": return "NUMBER";
            case "DECIMAL": return "DECIMAL";
            case "DATE": return "DATE";
            case "DATE_TIME": return "DATETIME";
            case "BOOLEAN": return "DECISION_BOX";
            case "ENUM": case "SYSTEM_ENUM": return "SELECTBOX";
            case "LOOKUP": return "LOOKUP_SIMPLE";
            case "LINE_ITEMS": return "INVREQUEST_LINE_ITEMS";
            case "MULTI_LOOKUP": return "MULTI_LOOKUP_SIMPLE";
            case "FILE": return "FILE";
            case "MULTI_CURRENCY_FIELD": return "MULTI_CURRENCY";
            case "FACILITY_BOOKING_SLOTS": return "FACILITY_BOOKING_SLOTS";
            case "URL_FIELD": return "URL_FIELD";
            default: return "TEXTBOX";
        }
    }

    static String words(String camel) {
        String s = camel.replaceAll("([a-z])([A-Z])", "$1 $2");
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    String primaryName(Mod m) { return m.fields.get(0).get("name").getAsString(); }

    // ---- writing ----

    /** A new record from the given values, with the system fields filled in. */
    private JsonObject prepare(Mod m, JsonObject values, long id, long time) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("localId", id);
        r.addProperty("sysCreatedTime", time);
        r.addProperty("sysModifiedTime", time);
        JsonObject by = new JsonObject();
        by.addProperty("id", user.get("peopleId").getAsLong());
        r.add("sysCreatedBy", by);
        if (m.stateField != null) r.add(m.stateField, ref(m.states.get(0).get("id").getAsLong()));
        merge(m, r, values);
        return r;
    }

    /** Copies values into the record, normalized by the field types; lookups are kept as {"id":n}. */
    void merge(Mod m, JsonObject r, JsonObject values) {
        for (String k : values.keySet()) {
            // A request's moduleName/formId name where it goes, unless the module has such a field (a catalog's).
            if (k.equals("id") || (k.equals("moduleName") || k.equals("formId")) && m.field(k) == null || k.equals("actionFormId")
                || k.equals("relations") || k.equals("stateTransitionId")) continue;
            JsonElement v = values.get(k);
            if (k.equals("data") && v.isJsonObject()) { merge(m, r, v.getAsJsonObject()); continue; }
            // a form sends a file field's file id as <name>Id
            JsonObject file = k.endsWith("Id") ? m.field(k.substring(0, k.length() - 2)) : null;
            if (file != null && file.get("dataTypeEnum").getAsString().equals("FILE")) k = file.get("name").getAsString();
            JsonElement n = normalize(m, k, v);
            if (n == null) r.remove(k); else r.add(k, n);
        }
        // a facility booking's date is the start of its first slot
        if (r.has("slotList") && r.get("slotList").isJsonArray() && r.getAsJsonArray("slotList").size() > 0 && !r.has("bookingDate"))
            r.add("bookingDate", r.getAsJsonArray("slotList").get(0).getAsJsonObject().get("slotStartTime"));
        JsonElement site = r.get("site");
        if (site != null && site.isJsonObject()) r.add("siteId", site.getAsJsonObject().get("id"));
        if (!r.has("siteId")) r.addProperty("siteId", -1);
    }

    private JsonElement normalize(Mod m, String k, JsonElement v) {
        if (v == null || v.isJsonNull()) return null;
        if (k.equals("approvalStatus") && v.isJsonPrimitive()) {
            JsonObject a = new JsonObject();
            a.addProperty("status", v.getAsString());
            a.addProperty("displayName", v.getAsString());
            return a;
        }
        JsonObject f = m.field(k);
        if (f == null) return v;
        String type = f.get("dataTypeEnum").getAsString();
        if (k.equals(m.stateField)) {
            if (v.isJsonPrimitive() && !isNumber(v.getAsString())) {
                for (JsonObject s : m.states)
                    if (s.get("displayName").getAsString().equalsIgnoreCase(v.getAsString())) return ref(s.get("id").getAsLong());
                return null;
            }
            return ref(id(v));
        }
        switch (type) {
            case "LOOKUP": {
                long id = id(v);
                return id > 0 ? ref(id) : null;
            }
            case "MULTI_LOOKUP": {
                JsonArray out = new JsonArray();
                if (v.isJsonArray()) for (JsonElement e : v.getAsJsonArray()) out.add(ref(id(e)));
                return out;
            }
            case "DATE": case "DATE_TIME": case "NUMBER": case "DECIMAL": case "ID": case "FILE": case "MULTI_CURRENCY_FIELD": {
                if (!v.isJsonPrimitive()) return v;
                String s = v.getAsString();
                Matcher rel = RELATIVE.matcher(s);
                if (rel.matches()) {
                    long unit = rel.group(3).equals("d") ? 86_400_000L : rel.group(3).equals("h") ? 3_600_000L : 60_000L;
                    return new JsonPrimitive(start + (rel.group(1).equals("-") ? -1 : 1) * Long.parseLong(rel.group(2)) * unit);
                }
                if (s.isEmpty()) return null;
                return isNumber(s) ? new JsonPrimitive(num(s)) : v;
            }
            case "BOOLEAN":
                return new JsonPrimitive(v.isJsonPrimitive() && v.getAsString().equalsIgnoreCase("true"));
            case "ENUM": {
                if (v.isJsonObject()) return new JsonPrimitive(id(v));
                if (v.isJsonPrimitive() && !isNumber(v.getAsString()) && f.has("values")) {
                    for (JsonElement e : f.getAsJsonArray("values"))
                        if (e.getAsJsonObject().get("value").getAsString().equalsIgnoreCase(v.getAsString()))
                            return e.getAsJsonObject().get("index");
                }
                return v.isJsonPrimitive() && isNumber(v.getAsString()) ? new JsonPrimitive(num(v.getAsString())) : v;
            }
            default:
                return v;
        }
    }

    static JsonObject ref(long id) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    /** The id of a lookup value: a number, a numeric string or an object with "id"; -1 otherwise. */
    static long id(JsonElement v) {
        if (v == null || v.isJsonNull()) return -1;
        if (v.isJsonObject()) return v.getAsJsonObject().has("id") ? id(v.getAsJsonObject().get("id")) : -1;
        if (v.isJsonPrimitive() && isNumber(v.getAsString())) return (long) Double.parseDouble(v.getAsString());
        return -1;
    }

    static boolean isNumber(String s) {
        try { Double.parseDouble(s); return !s.isBlank(); } catch (NumberFormatException e) { return false; }
    }

    static Number num(String s) {
        double d = Double.parseDouble(s);
        return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Number) (long) d : (Number) d;
    }

    JsonObject create(Mod m, JsonObject values) {
        long id = m.nextId++;
        JsonObject r = prepare(m, values, id, System.currentTimeMillis());
        m.records.put(id, r);
        log(m.name, id, 1, "Created", null);
        return r;
    }

    /** Lines sent with a record (a value named after a module that looks this one up) become records of that module. */
    void createLines(Mod m, long id, JsonObject values) {
        JsonObject data = values.has("data") && values.get("data").isJsonObject() ? values.getAsJsonObject("data") : values;
        for (String k : data.keySet()) {
            Mod lines = mods.get(k);
            if (lines == null || !data.get(k).isJsonArray()) continue;
            for (JsonObject f : lines.fields) {
                if (!f.has("lookupModuleName") || !f.get("lookupModuleName").getAsString().equals(m.name)) continue;
                for (JsonElement e : data.getAsJsonArray(k)) {
                    JsonObject line = e.getAsJsonObject().deepCopy();
                    line.addProperty(f.get("name").getAsString(), id);
                    create(lines, line);
                }
                break;
            }
        }
    }

    /** The field of module sub that looks up module m (a sub-form row's parent), or null. */
    static String parentField(Mod sub, Mod m) {
        for (JsonObject f : sub.fields)
            if (f.has("lookupModuleName") && f.get("lookupModuleName").getAsString().equals(m.name)) return f.get("name").getAsString();
        return null;
    }

    /**
     * Sub-form rows sent with a record ("relations":{module:[{"data":[rows],"deleteIds":[ids]}]}, at the
     * top or under "data"): rows with an id are updated, new ones created under the record, deleteIds removed.
     */
    void saveRelations(Mod m, long id, JsonObject values) {
        JsonElement rel = values.has("relations") ? values.get("relations")
            : values.has("data") && values.get("data").isJsonObject() ? values.getAsJsonObject("data").get("relations") : null;
        if (rel == null || !rel.isJsonObject()) return;
        for (String k : rel.getAsJsonObject().keySet()) {
            Mod sub = mods.get(k);
            String parent = sub == null ? null : parentField(sub, m);
            if (parent == null || !rel.getAsJsonObject().get(k).isJsonArray()) continue;
            for (JsonElement group : rel.getAsJsonObject().getAsJsonArray(k)) {
                JsonObject g = group.getAsJsonObject();
                if (g.has("data")) for (JsonElement e : g.getAsJsonArray("data")) {
                    JsonObject row = e.getAsJsonObject().deepCopy();
                    row.addProperty(parent, id);
                    long rowId = row.has("id") ? id(row.get("id")) : -1;
                    if (rowId > 0 && sub.records.containsKey(rowId)) update(sub, rowId, row); else create(sub, row);
                }
                if (g.has("deleteIds")) for (JsonElement d : g.getAsJsonArray("deleteIds")) delete(sub, id(d));
            }
        }
    }

    JsonObject update(Mod m, long id, JsonObject values) {
        JsonObject r = m.records.get(id);
        if (r == null) return null;
        JsonObject before = r.deepCopy();
        merge(m, r, values);
        JsonArray changed = new JsonArray();
        for (String k : r.keySet()) if (!r.get(k).equals(before.get(k))) changed.add(k);
        r.addProperty("sysModifiedTime", System.currentTimeMillis());
        JsonObject info = new JsonObject();
        info.add("fields", changed);
        log(m.name, id, 2, "Updated", info);
        return r;
    }

    boolean delete(Mod m, long id) {
        return m.records.remove(id) != null;
    }

    // ---- state flow and approval ----

    JsonObject state(Mod m, long stateId) {
        for (JsonObject s : m.states) if (s.get("id").getAsLong() == stateId) return s;
        return null;
    }

    /** The transitions open from the record's current state: to the next state of the flow. */
    JsonArray transitions(Mod m, JsonObject r) {
        JsonArray out = new JsonArray();
        if (m.stateField == null) return out;
        long current = id(r.get(m.stateField));
        for (int i = 0; i < m.states.size() - 1; i++) {
            if (m.states.get(i).get("id").getAsLong() != current) continue;
            JsonObject to = m.states.get(i + 1);
            JsonObject t = new JsonObject();
            t.addProperty("id", 100_000 + m.id * 100 + i);
            t.addProperty("name", "to_" + to.get("status").getAsString());
            t.addProperty("displayName", to.get("displayName").getAsString());
            t.addProperty("buttonType", 1);
            t.addProperty("formId", -1);
            t.addProperty("type", 1);
            t.addProperty("showInMobile", true);
            t.addProperty("fromStateId", current);
            t.addProperty("toStateId", to.get("id").getAsLong());
            t.add("toState", to);
            t.addProperty("commentRequired", m.spec.has("commentStates") && m.spec.getAsJsonArray("commentStates").contains(to.get("displayName")));
            out.add(t);
        }
        return out;
    }

    /** Moves the record along the given transition; false when it is not open from its state. */
    boolean transition(Mod m, long id, long transitionId) {
        JsonObject r = m.records.get(id);
        if (r == null) return false;
        for (JsonElement e : transitions(m, r)) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("id").getAsLong() != transitionId) continue;
            r.add(m.stateField, ref(t.get("toStateId").getAsLong()));
            r.addProperty("sysModifiedTime", System.currentTimeMillis());
            JsonObject info = new JsonObject();
            info.addProperty("newState", t.get("displayName").getAsString());
            log(m.name, id, 3, "State changed to " + t.get("displayName").getAsString(), info);
            return true;
        }
        return false;
    }

    static boolean pendingApproval(JsonObject r) {
        JsonElement a = r.get("approvalStatus");
        return a != null && a.isJsonObject() && "Requested".equals(a.getAsJsonObject().get("status").getAsString());
    }

    JsonArray approvalTransitions(Mod m, JsonObject r) {
        JsonArray out = new JsonArray();
        if (!pendingApproval(r)) return out;
        String[] names = {"Approve", "Reject"};
        for (int i = 0; i < 2; i++) {
            JsonObject t = new JsonObject();
            t.addProperty("id", i + 1);
            t.addProperty("name", names[i].toLowerCase());
            t.addProperty("displayName", names[i]);
            t.addProperty("buttonType", i + 1);
            t.addProperty("formId", i == 1 ? m.id * 10 + 2 : -1); // a reject asks for a comment first (BackendServer.rejectForm)
            JsonObject mod = new JsonObject();
            mod.addProperty("displayName", m.displayName);
            t.add("module", mod);
            JsonObject form = new JsonObject();
            form.addProperty("displayName", i == 1 ? names[i] : "");
            t.add("form", form);
            out.add(t);
        }
        return out;
    }

    /** Approves (1) or rejects (2) a record awaiting approval. */
    boolean approve(Mod m, long id, long transitionId) {
        JsonObject r = m.records.get(id);
        if (r == null || !pendingApproval(r) || (transitionId != 1 && transitionId != 2)) return false;
        String status = transitionId == 1 ? "Approved" : "Rejected";
        r.add("approvalStatus", normalize(m, "approvalStatus", new JsonPrimitive(status)));
        r.addProperty("approvalFlowId", -1); // the approval is over: the record leaves its approval flow
        log(m.name, id, 4, status, null);
        return true;
    }

    // ---- reading ----

    /** The record as the app reads it: lookups, states and files resolved, counts computed. */
    JsonObject expand(Mod m, JsonObject r, int depth) {
        JsonObject out = r.deepCopy();
        for (JsonObject f : m.fields) {
            String n = f.get("name").getAsString();
            JsonElement v = out.get(n);
            if (v == null || v.isJsonNull()) continue;
            String type = f.get("dataTypeEnum").getAsString();
            if (n.equals(m.stateField)) {
                JsonObject s = state(m, id(v));
                if (s != null) out.add(n, s);
            } else if (type.equals("LOOKUP")) {
                out.add(n, lookup(f.get("lookupModuleName").getAsString(), id(v), depth));
            } else if (type.equals("MULTI_LOOKUP") && v.isJsonArray()) {
                JsonArray a = new JsonArray();
                for (JsonElement e : v.getAsJsonArray()) a.add(lookup(f.get("lookupModuleName").getAsString(), id(e), depth));
                out.add(n, a);
            } else if (type.equals("FILE")) {
                FileRec file = files.get(id(v));
                out.addProperty(n + "Id", id(v));
                out.addProperty(n + "Url", "/api/v2/files/preview/" + id(v));
                out.addProperty(n + "DownloadUrl", "/api/v2/files/download/" + id(v));
                if (file != null) {
                    out.addProperty(n + "FileName", file.name);
                    out.addProperty(n + "ContentType", file.type);
                }
            }
        }
        for (String k : m.counts.keySet()) out.addProperty(k, count(m.counts.get(k).getAsString(), r.get("id").getAsLong()));
        // work permit checklist, facility: "children" {key: "module.field"} lists under key the records of module whose field is this one
        if (depth == 0 && m.spec.has("children")) for (Map.Entry<String, JsonElement> c : m.spec.getAsJsonObject("children").entrySet()) {
            String[] mf = c.getValue().getAsString().split("\\.");
            JsonArray list = new JsonArray();
            for (JsonObject child : mods.get(mf[0]).records.values()) if (id(child.get(mf[1])) == r.get("id").getAsLong()) list.add(expand(mods.get(mf[0]), child, 0));
            out.add(c.getKey(), list);
        }
        if (depth == 0 && !out.has("moduleId")) out.addProperty("moduleId", m.id);
        return out;
    }

    private JsonObject lookup(String module, long id, int depth) {
        Mod l = mods.get(module);
        JsonObject r = l != null ? l.records.get(id) : null;
        if (r == null) return ref(id);
        JsonObject out = depth < 1 ? expand(l, r, depth + 1) : r.deepCopy();
        JsonElement p = r.get(primaryName(l));
        String text = p == null || p.isJsonNull() ? "" : p.isJsonPrimitive() ? p.getAsString() : p.toString();
        out.addProperty("primaryValue", text);
        out.addProperty("displayValue", text);
        if (!out.has("name")) out.addProperty("name", text);
        for (String k : new String[]{"localId", "sysCreatedTime", "sysModifiedTime", "sysCreatedBy"}) out.remove(k);
        return out;
    }

    /** Counts records of "module.field" that point at id, with an optional "|field=value" or "|field>now". */
    private long count(String spec, long id) {
        String[] p = spec.split("\\|");
        String[] mf = p[0].split("\\.");
        Mod other = mods.get(mf[0]);
        long n = 0;
        if (other == null) return 0;
        for (JsonObject r : other.records.values()) {
            if (id(r.get(mf[1])) != id) continue;
            if (p.length > 1) {
                String[] c = p[1].split("[=>]");
                JsonElement v = r.get(c[0]);
                String have = v == null || v.isJsonNull() ? "" : key(v);
                boolean ok = p[1].contains(">") ? isNumber(have) && Double.parseDouble(have) > value(c[1])
                    : have.equals(c[1]) || isNumber(have) && isNumber(c[1]) && Double.parseDouble(have) == Double.parseDouble(c[1]);
                if (!ok) continue;
            }
            n++;
        }
        return n;
    }

    /** Records of a list: the view's criteria, then filters (the app's {"field":{"operatorId":n,"value":[..]}}), search, order. */
    List<JsonObject> query(Mod m, String view, JsonObject filters, String search, String orderBy, String orderType) {
        JsonObject viewFilters = null;
        for (JsonElement e : m.views) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("name").getAsString().equals(view) && v.has("filters")) viewFilters = v.getAsJsonObject("filters");
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : m.records.values()) {
            if ("pendingapproval".equals(view) && !pendingApproval(r)) continue;
            JsonObject x = expand(m, r, 0);
            if (!matches(x, viewFilters) || !matches(x, filters)) continue;
            if (search != null && !search.isEmpty()) {
                JsonElement p = x.get(primaryName(m));
                String text = p == null || p.isJsonNull() ? "" : text(p).toLowerCase();
                if (!text.contains(search.toLowerCase()) && !x.get("id").getAsString().equals(search)) continue;
            }
            out.add(x);
        }
        String by = orderBy == null || orderBy.isEmpty() ? "id" : orderBy;
        boolean desc = orderBy == null || orderBy.isEmpty() || "desc".equalsIgnoreCase(orderType);
        Comparator<JsonObject> c = (a, b) -> compare(path(a, by), path(b, by));
        out.sort(desc ? c.reversed() : c);
        return out;
    }

    private static int compare(JsonElement a, JsonElement b) {
        String x = a == null ? "" : text(a), y = b == null ? "" : text(b);
        if (isNumber(x) && isNumber(y)) return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
        return x.compareToIgnoreCase(y);
    }

    static JsonElement path(JsonObject r, String path) {
        JsonElement v = r;
        for (String p : path.split("\\.")) {
            if (v == null || !v.isJsonObject()) return null;
            v = v.getAsJsonObject().get(p);
        }
        return v == null || v.isJsonNull() ? null : v;
    }

    /** A value's text: a primitive as it is, a lookup by its primary value or name. */
    static String text(JsonElement v) {
        if (v.isJsonPrimitive()) return v.getAsString();
        if (v.isJsonObject()) {
            for (String k : new String[]{"primaryValue", "displayName", "name", "id"}) {
                JsonElement e = v.getAsJsonObject().get(k);
                if (e != null && e.isJsonPrimitive()) return e.getAsString();
            }
        }
        return v.toString();
    }

    /** A value's key for "is": a lookup by its id, a primitive as it is. */
    static String key(JsonElement v) {
        if (v.isJsonObject()) return v.getAsJsonObject().has("id") ? v.getAsJsonObject().get("id").getAsString() : "";
        return v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    boolean matches(JsonObject r, JsonObject filters) {
        if (filters == null) return true;
        for (String field : filters.keySet()) {
            JsonElement c = filters.get(field);
            if (!c.isJsonObject() || !c.getAsJsonObject().has("operatorId")) continue;
            int op = c.getAsJsonObject().get("operatorId").getAsInt();
            List<String> vals = new ArrayList<>();
            JsonElement va = c.getAsJsonObject().get("value");
            if (va != null && va.isJsonArray()) for (JsonElement e : va.getAsJsonArray()) vals.add(e.isJsonNull() ? "" : e.getAsString());
            JsonElement v = path(r, field);
            // a record with no site (siteId -1) belongs to every site
            if (field.equals("siteId") && op == 36 && v != null && v.isJsonPrimitive() && v.getAsLong() < 0) continue;
            List<JsonElement> items = new ArrayList<>();
            if (v != null && v.isJsonArray()) v.getAsJsonArray().forEach(items::add);
            else if (v != null) items.add(v);
            if (!test(items, op, vals)) return false;
        }
        return true;
    }

    private boolean test(List<JsonElement> items, int op, List<String> vals) {
        boolean empty = items.isEmpty() || items.stream().allMatch(e -> key(e).isEmpty());
        double x = empty || !isNumber(key(items.get(0))) ? Double.NaN : Double.parseDouble(key(items.get(0)));
        switch (op) {
            case 1: return empty;
            case 2: return !empty;
            case 3: return any(items, vals, (e, s) -> text(e).equalsIgnoreCase(s));
            case 4: return !any(items, vals, (e, s) -> text(e).equalsIgnoreCase(s));
            case 5: return any(items, vals, (e, s) -> e.isJsonObject() || isNumber(key(e)) && isNumber(s) ? same(key(e), s)
                : text(e).toLowerCase().contains(s.toLowerCase()));
            case 6: return !any(items, vals, (e, s) -> text(e).toLowerCase().contains(s.toLowerCase()));
            case 7: return any(items, vals, (e, s) -> text(e).toLowerCase().startsWith(s.toLowerCase()));
            case 8: return any(items, vals, (e, s) -> text(e).toLowerCase().endsWith(s.toLowerCase()));
            case 10: case 37: case 55: return !any(items, vals, (e, s) -> same(key(e), s));
            case 11: return x < at(vals, 0);
            case 12: return x <= at(vals, 0);
            case 13: case 19: return x > at(vals, 0);
            case 14: return x >= at(vals, 0);
            case 18: return x < at(vals, 0);
            case 15: return (empty ? "false" : key(items.get(0))).equalsIgnoreCase(vals.isEmpty() ? "true" : vals.get(0));
            case 20: case 81: case 122: case 140: return x >= at(vals, 0) && x <= at(vals, 1);
            case 82: case 123: case 141: return x < at(vals, 0) || x > at(vals, 1);
            case 22: return within(x, LocalDate.now(zone).atStartOfDay(zone), 1);
            case 28: return within(x, LocalDate.now(zone).withDayOfMonth(1).atStartOfDay(zone), 0);
            case 73: return x > System.currentTimeMillis();
            default: return vals.isEmpty() || any(items, vals, (e, s) -> same(key(e), s));
        }
    }

    private interface Check { boolean ok(JsonElement e, String s); }

    private static boolean any(List<JsonElement> items, List<String> vals, Check c) {
        for (JsonElement e : items) for (String s : vals) if (c.ok(e, s)) return true;
        return false;
    }

    private static boolean same(String a, String b) {
        return a.equals(b) || isNumber(a) && isNumber(b) && Double.parseDouble(a) == Double.parseDouble(b);
    }

    /** vals[i] as a number ("now" is the current time); NaN when absent, so that comparisons fail. */
    private static double at(List<String> vals, int i) {
        return vals.size() > i ? value(vals.get(i)) : Double.NaN;
    }

    static double value(String s) {
        return s.equals("now") ? System.currentTimeMillis() : isNumber(s) ? Double.parseDouble(s) : Double.NaN;
    }

    private static boolean within(double t, ZonedDateTime from, int days) {
        ZonedDateTime to = days > 0 ? from.plusDays(days) : from.plusMonths(1);
        return t >= from.toInstant().toEpochMilli() && t < to.toInstant().toEpochMilli();
    }

    /** The user's organisation: the seed's org with what the user's own "org" sets over it. */
    JsonObject orgOf(JsonObject u) {
        if (!u.has("org")) return org;
        JsonObject o = org.deepCopy();
        for (Map.Entry<String, JsonElement> e : u.getAsJsonObject("org").entrySet()) o.add(e.getKey(), e.getValue());
        return o;
    }

    // ---- notes, attachments, activity, files ----

    JsonObject person() {
        JsonObject p = new JsonObject();
        p.addProperty("id", user.get("peopleId").getAsLong());
        p.addProperty("ouid", user.get("id").getAsLong());
        p.addProperty("name", user.get("name").getAsString());
        p.addProperty("email", user.get("email").getAsString());
        return p;
    }

    void log(String module, long id, int type, String message, JsonObject info) {
        JsonObject a = new JsonObject();
        a.addProperty("id", nextActivityId++);
        a.addProperty("type", type);
        a.addProperty("message", message);
        a.addProperty("ttime", System.currentTimeMillis());
        a.addProperty("parentId", id);
        a.add("doneBy", person());
        a.add("info", info == null ? new JsonObject() : info);
        activity.computeIfAbsent(module + ":" + id, k -> new JsonArray()).add(a);
    }

    JsonArray activityOf(String module, long id) {
        JsonArray a = activity.getOrDefault(module + ":" + id, new JsonArray()).deepCopy();
        JsonArray out = new JsonArray();
        for (int i = a.size() - 1; i >= 0; i--) out.add(a.get(i));
        return out;
    }

    JsonObject addNote(String key, String parentModule, long parentId, JsonObject note) {
        JsonObject n = note.deepCopy();
        n.addProperty("id", nextNoteId++);
        n.addProperty("parentId", parentId);
        n.addProperty("createdTime", System.currentTimeMillis());
        n.add("createdBy", person());
        n.addProperty("editAvailable", true);
        if (n.has("mentions") && n.get("mentions").isJsonArray())
            for (JsonElement e : n.getAsJsonArray("mentions")) {
                JsonObject mention = e.getAsJsonObject();
                String module = mention.has("mentionedModuleName") ? mention.get("mentionedModuleName").getAsString() : "people";
                JsonObject rec = lookup(module, id(mention.get("mentionedRecordId")), 1);
                JsonObject obj = new JsonObject();
                obj.add("id", mention.get("mentionedRecordId"));
                obj.add("name", rec.has("primaryValue") ? rec.get("primaryValue") : new JsonPrimitive(""));
                mention.add("recordObj", obj);
            }
        notes.computeIfAbsent(key, k -> new JsonArray()).add(n);
        Mod m = mods.get(parentModule);
        if (m != null) log(m.name, parentId, 5, "Comment added", null);
        return n;
    }

    /** The notes of a record, top level only or the replies to one note; each with its replyCount. */
    JsonArray notesOf(String key, long parentNoteId) {
        JsonArray all = notes.getOrDefault(key, new JsonArray()), out = new JsonArray();
        for (JsonElement e : all) {
            JsonObject n = e.getAsJsonObject();
            long parent = n.has("parentNote") ? id(n.get("parentNote")) : -1;
            if (parent != parentNoteId) continue;
            JsonObject c = n.deepCopy();
            long replies = 0;
            for (JsonElement o : all) if (o.getAsJsonObject().has("parentNote") && id(o.getAsJsonObject().get("parentNote")) == n.get("id").getAsLong()) replies++;
            c.addProperty("replyCount", replies);
            out.add(c);
        }
        return out;
    }

    JsonObject findNote(long id) {
        for (JsonArray a : notes.values())
            for (JsonElement e : a) if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        return null;
    }

    void removeNote(long id) {
        for (JsonArray a : notes.values())
            for (int i = a.size() - 1; i >= 0; i--) {
                JsonObject n = a.get(i).getAsJsonObject();
                if (n.get("id").getAsLong() == id || n.has("parentNote") && id(n.get("parentNote")) == id) a.remove(i);
            }
    }

    long addFile(String name, String type, byte[] bytes) {
        long id = nextFileId++;
        files.put(id, new FileRec(name, type, bytes));
        return id;
    }

    JsonObject addAttachment(String module, long recordId, String parentModule, long fileId, String type) {
        FileRec f = files.get(fileId);
        JsonObject a = new JsonObject();
        a.addProperty("id", nextAttId++);
        a.addProperty("fileId", fileId);
        a.addProperty("fileName", f.name);
        a.addProperty("contentType", f.type);
        a.addProperty("fileSize", f.bytes.length);
        a.addProperty("previewUrl", "/api/v2/files/preview/" + fileId);
        a.addProperty("downloadUrl", "/api/v2/files/download/" + fileId);
        a.addProperty("createdTime", System.currentTimeMillis());
        a.addProperty("parentId", recordId);
        a.addProperty("attachmentType", type == null ? 0 : Integer.parseInt(type));
        a.add("uploadedBy", person());
        attachments.computeIfAbsent(module + ":" + recordId, k -> new JsonArray()).add(a);
        if (parentModule != null && mods.containsKey(parentModule)) log(parentModule, recordId, 6, "Attachment added: " + f.name, null);
        return a;
    }

    boolean removeAttachment(long id) {
        for (JsonArray a : attachments.values())
            for (int i = 0; i < a.size(); i++)
                if (a.get(i).getAsJsonObject().get("id").getAsLong() == id || a.get(i).getAsJsonObject().get("fileId").getAsLong() == id) {
                    a.remove(i);
                    return true;
                }
        return false;
    }
}
