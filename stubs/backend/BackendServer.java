// Stand-in for the app's server (which cannot be had): a small HTTP server on 127.0.0.1 that keeps
// records per module in memory (Store, seeded from seed.json) and answers the paths the app builds.
//
// Every path below lives under "/<appType>/api/" (any app type, e.g. "vendor") or under "/api/".
// Every call except sign-in needs "Authorization: ... <token>" (the last word is the token), else 401.
// Paths the app's code has no URL for, chosen here:
//   POST v2/mobile/login {"email","password","scheme"} -> {"responseCode":0,"result":{"token","domain","baseUrl","redirectUrl"}}
//        (any seed user: "user" or one of "otherUsers"; v2/fetchAccount then answers that user and their org)
//        (redirectUrl: <scheme>://login?token=<the session, encoded as the sign-in deep link carries it>)
//        (401 {"responseCode":1,"message":"Invalid email or password"} otherwise)
//   POST v2/mobile/logout                 drops the token
//   GET  v2/application/details           result.currentUserRole, result.application{id,linkName,name,isDefault,layouts[]}
//                                         (the path's app type: the seed app, or a licensed app with its own tabs, if any)
//   GET  v2/portals/getLicensedPortals    result.apps[{id,linkName,name}]: the seed app and seed licensedApps
//   GET  v2/fsm/homePage                  result: the FSM home page layout (layouts.MOBILE, FSM_HOME_LIST widgets)
// Paths served (v2 answers {"responseCode":0,"message","result":{..}}; v3 answers {"code":0,"message","data":{..},"meta"}):
//   start:  v2/fetchAccount (result.user, result.org), v2/features (result.features{NAME:true}),
//           v2/getReadingFieldUnits (result.readingUnits), v2/multicurrency/list (result.currencies: the seed org's),
//           v3/switchVariable/getSwitchVariable,
//           v2/userMobileSetting/updateFcmToken, setup/addmobilesetting, v2/isSessionActive, v2/getSite,
//           v2/getOrgs, v2/application/users/summary
//   meta:   v2/views/viewList?moduleName (result.views), v2/views/{view}?moduleName (result.viewDetail; a
//           calendar view carries calendarView and calendarViewContext{startDateField,endDateField}),
//           module/meta, module/metafields (result.meta.fields), v2/filter/advanced/fields/{m} (result.fields,
//           enum/boolean ones with options[{value,label}]), v2/filter/advanced/operators (result.operators{DATA_TYPE:[..]},
//           one defaultSelection each), v3/fields/sortable/{m} (data.fields),
//           v2/state/list?parentModuleName (result.states)
//   forms:  v2/forms?moduleName (result.forms), v2/forms/{m}?formId|formName (result.form: the seed's "form"
//           sections, a SUB_FORM section of a module that looks the record up, ruleFieldIds, e-mail validations;
//           formId = module id * 10 + 2: the approval Reject's form, one required comment),
//           v3/summary/fields/{m}?id (data.fields), v2/form/rule/executeFormActionRules (the seed's form rules
//           evaluated on formData: result.formRuleResultJSON[{fieldId,sectionId,action{actionName,value}}]; a value may come
//           from the record that the rule's lookup holds: its field "from", or the first "find" record agreeing with it on "by"; and a sub-form
//           section's rules on each row of formData.relations.{sub-form}.data: result.subFormRuleResultJSON{sub-form: "[{actions}]"});
//           POST/PATCH v3/modules/{m}[/{id}] also store sub-form rows sent as relations.{module}[{data,deleteIds}]
//   lists (filters, search, viewName, page/perPage, orderBy/orderType; data.<module>, meta.pagination.totalCount):
//           v3/modules/{m}/view/{view}, v3/modules/data/list?moduleName, v3/approval/{m}/view/{view},
//           v3/modules/{parent}/{id}/relatedList/{m}[/{field}] (parent may be m itself: field is id), v3/unrelated/{parent}/fetchAll/{m},
//           v3/unrelated/{parent}/fetch/{m}[/{id}], v3/picklist/{m} (data.pickList[{value,label}]),
//           v2/module/data/list (result.moduleDatas, result.count), v2/{m}/view/{view} (result.<m> and result.<m>s),
//           v2/tasks/parent/{id} (result.sections, result.tasks), v2/{m}/parent/{id}, v2/{parent}/fetch/{m}/{id} (result.<m> of that parent),
//           v2/people/list, v2/{m}/getPeopleList,
//           v2/servicecatalog/list, v2/servicecataloggroup/list, v2/servicecatalog/detail, v3/dashboard/list,
//           v3/dashboard/{linkName} (data.dashboard{group[widgets],tabs,dashboardFilter}), v3/dashboard/tab/{id} (data.tab),
//           POST v3/dashboard/userFilter/{id}/execute (data.executeFilters), v3/dashboard/widget/{id}/chart?filters (data.chart;
//           dbTimelineFilter {startTime,endTime} applies to its dateField, else the widget's seed dateField),
//           v2/connectedApps/viewWidget?widgetId (result.connectedApp, result.connectedAppWidget; {} when unknown),
//           integ/loadWebView?authtoken&serviceurl (HTML page that loads serviceurl; the token may come in authtoken),
//           integ/loadWebView/{appType}/mobilereport?reportId&period&dateFilter (data.report{points[{label,count}]}: a seed
//           report's records in the date filter's range, counted per period); v3/dashboard/list folders also carry their reports,
//           v2/approval/modules, v2/approval/approvalDetails (approvalRule, approvalList[{type,value,status}]),
//           v2/approval/availableTransitions (Approve, and Reject with its comment form),
//           v3/workpermit/pdf?moduleName&id (makes the record's PDF, a stored file: data.fileID)
//   record: GET v3/modules/{m}/{id} (data.<m>; a seed "children" {key: "module.field"} adds the records pointing at it;
//           a serviceAppointment also estimatedCost and actualCost: the totalCost of its planned and of its used items, tools, services), v3/modules/{m}?reserve&filters (the records to reserve), v3/modules/data/summary?id&moduleName (facility: + its free slots
//           between startTime and endTime),
//           v2/basespaces/{id}, v2/assets/{id}, workorder/summary/{id}, v2/pages/relatedTabDetails (related lists: relatedListMeta; related tab: relationshipMeta from the seed "relationships"), v2/customPage/fetchForRecord (tabs summary, notes,
//           files, history; a service request's summary also SYSTEM_BUTTON and COMMENT),
//           v2/moduleSetting/status/pageBuilder/{m}; POST v3/modules/{m}; PATCH v3/modules/{m}/{id};
//           DELETE v3/modules/{m}/{id}; PATCH v3/action/{m}/{id}/{approval|customButton|..};
//           POST v3/modules/serviceOrderItems|serviceOrderTools (an item/tool used from an issue: at most the issued quantity);
//           POST v3/modules/{m}/relationship/{link}/{associate|dissociate} {parentId,data[ids]};
//           POST v3/{m}/emailConversationThreading, v3/modules/emailConversationThreading (SR mail/comment on record
//           data.recordId of {m} or of the module data.dataModuleId; a mail needs a "to" address;
//           emailConversationThreadingattachments [{fileId}] become attachments [{fileId,fileFileName,fileContentType,fileDownloadUrl}]);
//           POST v3/modulemapping/convert/serviceRequest {recordId,targetModule,viewOnly} (data.<target>: the mapped record, stored unless viewOnly);
//           (a create's array named after a module that looks the record up, e.g. inventoryrequestlineitems, makes those records);
//           POST v3/modulemapping/fetchInventoryReq/workorder/inventoryrequest {recordId} (a work order's planned items
//           and tools as data.inventoryrequest.inventoryrequestlineitems[{inventoryTypeEnum,itemType|toolType,quantity}]);
//           v3/modules/bulkCreate/{m}, v3/modules/data/bulkCreate, v3/modules/bulkPatch/{m}, v3/modules/data/bulkpatch;
//           POST v2/statetransition/getAvailableState, v2/statetransition/confirmationDialogs;
//           GET v2/module/{m}/{id}/statetransition/getOfflineStateTransition; PATCH v2/workorders/update|close;
//           POST v2/module/offline/register|unRegister; POST v3/resource/qr, v2/assets/qr;
//           POST v2/custombutton/getAvailableButtons
//   buttons: POST v2/custombutton/getAvailableButtons {moduleName,id} (result.workflowRuleList: the module's seed
//           "customButtons" whose criteria the record meets; PATCH v3/action/{m}/{id}/customButton applies the button's
//           "updates"), POST v2/modules/rules/replacePlaceHolders {moduleName,recordId,formattedString} (result.replacedString),
//           POST v2/systemButton/[{parent}/]{m}/getAvailableButtons {moduleName,id} (result.systemButtons: the module's
//           seed buttons whose criteria the record meets, the parent's when the path names one); PATCH v3/modules/{m}/{id}
//           with "comment" also adds it as a note
//   wo:     POST v3/modules/workorderItem|workorderTools (quantity at most the picked item's or tool's stock; an item's
//           stock goes down; a reservation used is marked reservationStatus 3; its totalCost, quantity x the item's unitPrice
//           or x rate x duration), GET v3/workOrderPlannedItems|workOrderPlannedTools/reserve
//           ?recordIds[i] (data.<module>), v3/workOrderPlansCost/cost?workOrderId (data.planned{Items,Tools,Labour,Misc}Cost),
//           POST v3/modules/ {moduleName, data} (a cost added to a work order); after every change a work order's workorderCost
//           of each kind (costType 1 items, 2 tools, 3 labour, 5 misc) is the total of its rows on Actuals (workorderItem,
//           workorderTools, workorderLabour: totalAmount duration x rate, workOrderActualsMiscCost), as the planned cost is of the rows on Plans
//   woadd:  POST v2/workorderItems/addOrUpdate {workorderItems[..]}, v2/workorderTools/addOrUpdate {workorderToolsList[..]}
//           (each {parentId, item|tool {id}, quantity|assetIds}, at most the stock; responseCode 1 and a message otherwise);
//           v2/storeRoom/view/all?siteId (result.storeRooms of the site)
//   fsm:    POST v2/systemButton/{serviceAppointment|serviceTask|timeSheet|trip}/getAvailableButtons (seed buttons whose
//           criteria the record, its state by name, meets); list rows of a "listButtons" module carry data.systemButtons;
//           PATCH v3/fsm/{m}/{id}/{identifier} (startTrip/endTrip, startWork, pause, resume, complete, stopTimeSheet: state
//           changes, trips and time sheets started or ended; a refusal is 400 with errorData{errorCode,errorMessage,errorRelatedData}),
//           POST v3/fsm/trip/bulkStop {recordIds, endLocation}, POST v3/fsm/locationHistory {sessionId, locations[{lat,lng,time}]};
//           after every change a service order's planned and used items, tools and services cost (totalCost) quantity x unitPrice
//           (a used item without one: its item's), a tool's x duration x rate, a service's x duration x unitPrice;
//           the order's serviceOrderCost of inventorySource 1 totals its planned rows, of 2 its used ones
//   alarm:  GET v3/flaggedAlarm/{id}/flaggedEventBureauActions (data.flaggedEventBureauActions: the alarm's current bureau
//           {team, troubleShootingTips, closeIssueReasonOptionList, configuredinhibitReasonList} + its assignedPeople, statusDisplayName),
//           GET v3/flaggedAlarm/{id}/canClose (data.message{canClose: in custody, message: the bureau's closeWarning}),
//           POST v3/flaggedAlarm/{id}/takeCustody|passToNextBureau|createWorkorder|inhibit {inhibitReason}|close {closeIssueValues[ids]}
//           (a bureau with close reasons refuses a close without one); a flagged alarm's summary tab also holds SYSTEM_BUTTON
//   tasks:  POST v2/tasks/updateAllTask (skipValidation=false: readings checked, result.taskErrors, hasMeterError), v2/tasks/updatestatus, task/add, v2/tasks/closeAllTask
//   notes:  GET note/get; POST note/add, v2/notes/add, v2/notes/{notes}/{parent}/add/{id}, v2/notes/update,
//           v2/notes/delete, v2/notes/updateSharing
//   files:  GET attachment?module&recordId; POST attachment/add, v3/modules/data/files (multipart);
//           (deals: a module's seed "attachments" {recordId: [fileId]} are listed as module <module>attachments)
//           POST attachment/{module}/{parent}/delete/{id}, v2/attachments/delete; GET v2/files/preview|download/{id}
//   history: GET v2/{m}s/activity?{m}Id, v2/activity/quoteactivity?parentId; POST v2/activity/{m}Activity
// Start: java -cp target/classes:<gson-2.10.1.jar> backend.BackendServer [port] [seed]
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {

    static final String[] ACTIONS = {"READ", "READ_TEAM", "READ_OWN", "CREATE", "UPDATE", "DELETE", "EXPORT",
        "MANAGE_INVENTORY", "RESERVE_INVENTORY", "EXECUTE"};

    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    static final class Resp {
        final int status;
        final byte[] bytes;
        final String type;
        Resp(int status, JsonElement json) { this(status, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8"); }
        Resp(int status, byte[] bytes, String type) { this.status = status; this.bytes = bytes; this.type = type; }
    }

    interface Handler { Object handle(Req r) throws Exception; }

    static final class Route {
        final String method;
        final Pattern path;
        final Handler handler;
        Route(String method, String path, Handler handler) { this.method = method; this.path = Pattern.compile(path); this.handler = handler; }
    }

    static final class Req {
        String method, token, appType;
        Map<String, String> q = new HashMap<>();
        byte[] body;
        String contentType;
        Matcher m;
        private JsonObject json;

        String g(int i) { return m.group(i); }
        long id(int i) { return Long.parseLong(m.group(i)); }
        String q(String k) { return q.getOrDefault(k, ""); }
        int qi(String k, int def) { return Store.isNumber(q(k)) ? (int) Double.parseDouble(q(k)) : def; }

        JsonObject json() {
            if (json == null) {
                String s = new String(body, StandardCharsets.UTF_8).trim();
                JsonElement e = s.isEmpty() ? null : JsonParser.parseString(s);
                json = e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            }
            return json;
        }

        /** A value from the JSON body, else from the query. */
        String arg(String k) {
            JsonElement e = json().get(k);
            return e != null && e.isJsonPrimitive() ? e.getAsString() : q(k);
        }
    }

    private HttpServer server;
    private Store store;
    /** Each signed-in session's token and its user. */
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private final List<Route> routes = new ArrayList<>();

    public void start(int port, Path seed) throws Exception {
        store = new Store(seed);
        derivedCosts();
        tokens.clear();
        routes.clear();
        routes();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws Exception {
        BackendServer s = new BackendServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Path.of(args.length > 1 ? args[1] : "stubs/backend/seed.json"));
        System.out.println(s.baseUrl());
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            resp = dispatch(ex);
        } catch (Fail f) {
            resp = new Resp(f.status, obj("responseCode", 1, "code", 1, "message", f.getMessage()));
        } catch (Exception e) {
            resp = new Resp(500, obj("responseCode", 1, "code", 1, "message", String.valueOf(e)));
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        ex.sendResponseHeaders(resp.status, resp.bytes.length == 0 ? -1 : resp.bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(resp.bytes); }
    }

    private Resp dispatch(HttpExchange ex) throws Exception {
        String full = ex.getRequestURI().getPath();
        int api = full.startsWith("/api/") ? 0 : full.indexOf("/api/", 1);
        if (api < 0 || api > 0 && full.indexOf('/', 1) != api) throw new Fail(404, "Not found: " + full);
        String path = full.substring(api + 5);
        Req r = new Req();
        r.appType = api > 0 ? full.substring(1, api) : "";
        r.method = ex.getRequestMethod();
        r.body = ex.getRequestBody().readAllBytes();
        r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                r.q.putIfAbsent(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        if (!path.equals("v2/mobile/login")) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            String[] words = auth == null ? new String[0] : auth.trim().split("\\s+");
            r.token = words.length == 0 ? null : words[words.length - 1];
            if (path.equals("integ/loadWebView") && !r.q("authtoken").isEmpty()) r.token = r.q("authtoken");
            if (r.token == null || !tokens.containsKey(r.token)) throw new Fail(401, "Unauthorized");
        }
        for (Route route : routes) {
            Matcher m = route.path.matcher(path);
            if (m.matches() && r.method.matches(route.method)) {
                r.m = m;
                Object out = route.handler.handle(r);
                if (!r.method.equals("GET")) derivedCosts();
                return out instanceof Resp ? (Resp) out : new Resp(200, (JsonElement) out);
            }
        }
        throw new Fail(404, "No handler for " + r.method + " " + full);
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    // ---- JSON helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            String k = (String) kv[i];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    static JsonObject v2(JsonObject result) { return obj("responseCode", 0, "message", "success", "result", result); }

    static JsonObject v3(JsonObject data) { return obj("code", 0, "message", "success", "data", data); }

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonArray list(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private JsonObject dashboard(String linkName) {
        for (JsonElement e : store.dashboards)
            if (e.getAsJsonObject().get("linkName").getAsString().equals(linkName)) return e.getAsJsonObject();
        throw new Fail(404, "No dashboard " + linkName);
    }

    private static void groupsOf(JsonObject d, List<JsonElement> out) {
        list(d, "groups").forEach(out::add);
        for (JsonElement t : list(d, "tabs")) list(t.getAsJsonObject(), "groups").forEach(out::add);
    }

    /** A dashboard's (or tab's) groups as the app reads them: widgets with title, type and web_url. */
    private JsonArray groups(JsonObject d) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(d, "groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonArray widgets = new JsonArray();
            for (JsonElement w : list(g, "widgets")) {
                JsonObject x = w.getAsJsonObject();
                widgets.add(obj("id", x.get("id"), "title", x.get("title"), "type", x.get("type"),
                    "web_url", "api/v3/dashboard/widget/" + x.get("id").getAsLong() + "/chart"));
            }
            out.add(obj("id", g.get("id"), "name", g.get("name"), "widgets", widgets));
        }
        return out;
    }

    private Store.Mod mod(String name) {
        Store.Mod m = store.mods.get(name);
        if (m == null) for (Store.Mod x : store.mods.values()) if (x.name.equalsIgnoreCase(name)) m = x;
        if (m == null && name.endsWith("s")) m = store.mods.get(name.substring(0, name.length() - 1));
        if (m == null) throw new Fail(404, "Unknown module: " + name);
        return m;
    }

    private JsonObject record(Store.Mod m, long id) {
        JsonObject r = m.records.get(id);
        if (r == null) throw new Fail(404, "No " + m.name + " with id " + id);
        return r;
    }

    private static final class Page {
        JsonArray items = new JsonArray();
        int total, page, perPage;
    }

    /** One page of a module's list, per the request's filters, search, view, order and paging. */
    private Page page(Req r, Store.Mod m, String view, JsonObject extra) {
        JsonObject filters = new JsonObject();
        String f = r.q("filters");
        try {
            if (f.startsWith("{")) filters = JsonParser.parseString(f).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "Bad filters: " + f);
        }
        if (extra != null) for (String k : extra.keySet()) filters.add(k, extra.get(k));
        String search = !r.q("search").isEmpty() ? r.q("search") : !r.q("searchQuery").isEmpty() ? r.q("searchQuery") : r.q("genericSearch");
        List<JsonObject> all = store.query(m, view == null || view.isEmpty() ? "all" : view, filters, search, r.q("orderBy"), r.q("orderType"));
        if (Store.isNumber(r.q("siteId")) && r.qi("siteId", -1) > 0)
            all.removeIf(x -> x.has("siteId") && x.get("siteId").getAsLong() != r.qi("siteId", -1));
        Page p = new Page();
        p.perPage = r.qi("perPage", 50) > 0 ? r.qi("perPage", 50) : 50;
        p.page = Math.max(1, r.qi("page", 1));
        p.total = all.size();
        for (int i = (p.page - 1) * p.perPage; i < Math.min(all.size(), p.page * p.perPage); i++) p.items.add(all.get(i));
        return p;
    }

    private JsonObject v3List(Store.Mod m, Page p) {
        JsonObject data = obj(m.name, p.items);
        if (m.name.equals("asset")) data.add("assets", p.items);
        JsonObject supplements = new JsonObject();
        for (JsonObject f : m.fields) {
            if (!f.get("dataTypeEnum").getAsString().equals("LOOKUP")) continue;
            String n = f.get("name").getAsString();
            JsonObject byId = new JsonObject();
            for (JsonElement e : p.items) {
                JsonElement v = e.getAsJsonObject().get(n);
                if (v != null && v.isJsonObject() && v.getAsJsonObject().has("id")) byId.add(v.getAsJsonObject().get("id").getAsString(), v);
            }
            supplements.add(n, byId);
        }
        // fsm: a module marked "listButtons" gives each row its system buttons (data.systemButtons {id: [..]})
        if (m.spec.has("listButtons")) {
            JsonObject buttons = new JsonObject();
            for (JsonElement e : p.items) buttons.add(e.getAsJsonObject().get("id").getAsString(), seedButtons(m, "systemButtons", store.expand(m, e.getAsJsonObject(), 1)));
            data.add("systemButtons", buttons);
        }
        JsonObject o = v3(data);
        o.add("meta", obj("pagination", obj("page", p.page, "perPage", p.perPage, "totalCount", p.total),
            "supplements", obj(m.name, supplements)));
        return o;
    }

    private JsonObject summary(Store.Mod m, long id) {
        JsonObject rec = store.expand(m, record(m, id), 0);
        // fsm: an appointment's planned and actual cost, the totals of its planned and of its used items, tools and services
        if (m.name.equals("serviceAppointment")) {
            rec.addProperty("estimatedCost", rowsCost("serviceAppointment", id, "totalCost", "serviceOrderPlannedItems", "serviceOrderPlannedTools", "serviceOrderPlannedServices"));
            rec.addProperty("actualCost", rowsCost("serviceAppointment", id, "totalCost", "serviceOrderItems", "serviceOrderTools", "serviceOrderServices"));
        }
        return v3(obj(m.name, rec));
    }

    /**
     * fsm, after every change: a service order's planned or used item costs quantity x unitPrice (a used item without
     * one: its item's), a tool quantity x duration x rate, a service quantity x duration x unitPrice; the order's
     * serviceOrderCost of inventorySource 1 is the total of its planned rows, of 2 of its used ones. wo: a work order's
     * workorderCost of costType 1, 2, 3, 5 is the total of its used items, tools, labour (each duration x rate) and actual
     * misc costs (4, a cost added by hand, stays).
     */
    private void derivedCosts() {
        for (String prefix : new String[]{"serviceOrderPlanned", "serviceOrder"}) for (String kind : new String[]{"Items", "Tools", "Services"}) {
            Store.Mod rows = store.mods.get(prefix + kind);
            if (rows != null) for (JsonObject x : rows.records.values()) {
                String price = kind.equals("Tools") ? "rate" : "unitPrice";
                JsonObject item = x.has("item") ? mod("item").records.get(Store.id(x.get("item"))) : null;
                if (!hasNum(x, price) && item != null && item.has("unitPrice")) x.add("unitPrice", item.get("unitPrice"));
                double hours = kind.equals("Items") || !hasNum(x, "duration") ? 1 : num(x, "duration");
                if (hasNum(x, "quantity") && hasNum(x, price)) x.addProperty("totalCost", Store.num(String.valueOf(num(x, "quantity") * num(x, price) * hours)));
            }
        }
        for (long order : new ArrayList<>(mod("serviceOrder").records.keySet())) for (int source = 1; source <= 2; source++) {
            String p = source == 1 ? "serviceOrderPlanned" : "serviceOrder";
            setCost("serviceOrderCost", "serviceOrder", order, "inventorySource", source, null,
                rowsCost("serviceOrder", order, "totalCost", p + "Items", p + "Tools", p + "Services"));
        }
        for (JsonObject x : mod("workorderLabour").records.values())
            if (hasNum(x, "duration") && hasNum(x, "rate")) x.addProperty("totalAmount", Store.num(String.valueOf(num(x, "duration") * num(x, "rate"))));
        String[][] kinds = {{"1", "Items", "workorderItem", "parentId", "totalCost"}, {"2", "Tools", "workorderTools", "parentId", "totalCost"},
            {"3", "Labour", "workorderLabour", "parentId", "totalAmount"}, {"5", "Misc costs", "workOrderActualsMiscCost", "workorder", "totalCost"}};
        for (long wo : new ArrayList<>(mod("workorder").records.keySet())) for (String[] k : kinds)
            setCost("workorderCost", "parentId", wo, "costType", Integer.parseInt(k[0]), k[1], rowsCost(k[3], wo, k[4], k[2]));
    }

    /** The record of costs whose parentField is parent and kindField kind (made, named name, if none and sum is not 0) costs sum. */
    private void setCost(String costs, String parentField, long parent, String kindField, int kind, String name, double sum) {
        for (JsonObject c : mod(costs).records.values())
            if (Store.id(c.get(parentField)) == parent && num(c, kindField) == kind) { c.addProperty("cost", Store.num(String.valueOf(sum))); return; }
        if (sum != 0) store.create(mod(costs), obj(parentField, parent, kindField, kind, "name", name, "cost", Store.num(String.valueOf(sum))));
    }

    /** The total of the field cost of the modules' records whose field parentField is parent. */
    private double rowsCost(String parentField, long parent, String cost, String... modules) {
        double sum = 0;
        for (String name : modules) for (JsonObject x : mod(name).records.values())
            if (x.has(parentField) && Store.id(x.get(parentField)) == parent && x.has(cost) && !x.get(cost).isJsonNull()) sum += x.get(cost).getAsDouble();
        return sum;
    }

    // ---- answers built from the state ----

    private JsonObject role() {
        JsonObject u = store.user;
        return obj("id", u.get("roleId"), "name", u.get("roleName"), "isPrevileged", u.get("isPrevileged"));
    }

    /** The app of the path's app type: the seed's app, or a licensed app (its own tabGroups, none when it has none). */
    private JsonObject application(Req r) {
        JsonObject a = store.app;
        for (JsonElement e : store.licensedApps) if (e.getAsJsonObject().get("linkName").getAsString().equals(r.appType)) a = e.getAsJsonObject();
        JsonArray groups = new JsonArray();
        int tabId = 1000, gi = 0;
        for (JsonElement ge : a.has("tabGroups") ? a.getAsJsonArray("tabGroups") : new JsonArray()) {
            JsonObject g = ge.getAsJsonObject();
            JsonArray tabs = new JsonArray();
            int order = 0;
            for (JsonElement te : g.getAsJsonArray("tabs")) {
                JsonObject t = te.getAsJsonObject();
                JsonArray modules = new JsonArray();
                if (t.has("modules")) for (JsonElement mn : t.getAsJsonArray("modules")) {
                    Store.Mod m = mod(mn.getAsString());
                    modules.add(obj("moduleId", m.id, "name", m.name, "displayName", m.displayName));
                }
                JsonArray actions = new JsonArray();
                for (int i = 0; i < ACTIONS.length; i++)
                    actions.add(obj("actionName", ACTIONS[i], "displayName", Store.words(ACTIONS[i].toLowerCase().replace('_', ' ')), "value", 1L << i, "permissions", new JsonArray()));
                JsonArray roles = new JsonArray();
                roles.add(obj("roleId", store.user.get("roleId"), "permission", (1L << ACTIONS.length) - 1));
                tabs.add(obj("id", ++tabId, "name", t.get("name"), "route", t.get("route"), "type", t.get("type"),
                    "order", ++order, "groupId", gi + 1, "config", t.get("config"), "modules", modules,
                    "permissions", roles, "permission", actions));
            }
            groups.add(obj("id", ++gi, "name", g.get("name"), "route", g.get("name").getAsString().toLowerCase().replace(" ", ""),
                "order", gi, "layoutId", 1, "webTabs", tabs));
        }
        JsonArray layouts = new JsonArray();
        layouts.add(obj("id", 1, "appId", a.get("id"), "layoutTypeEnum", "MOBILE", "versionNumber", a.get("versionNumber"),
            "webTabGroupList", groups));
        return obj("id", a.get("id"), "linkName", a.get("linkName"), "name", a.get("name"), "isDefault", a.get("isDefault"),
            "layouts", layouts);
    }

    /** The signed-in user's account: the user and their organisation (its groupName and version flags are the user's). */
    private JsonObject account(Req r) {
        JsonObject u = tokens.get(r.token), o = store.orgOf(u);
        JsonObject user = obj("id", u.get("id"), "ouid", u.get("id"), "uid", u.get("id"), "email", u.get("email"),
            "name", u.get("name"), "peopleId", u.get("peopleId"), "roleId", u.get("roleId"), "role", role(),
            "roleName", u.get("roleName"), "isPrevileged", u.get("isPrevileged"), "siteId", u.get("siteId"),
            "timezone", o.get("timezone"));
        JsonObject org = obj("id", o.get("id"), "orgId", o.get("id"), "name", o.get("name"), "domain", o.get("domain"),
            "currency", o.get("currency"), "timezone", o.get("timezone"), "groupName", o.get("groupName"));
        boolean opted = o.has("reviveVersionOpted") && o.get("reviveVersionOpted").getAsBoolean();
        boolean access = o.has("reviveAccess") && o.get("reviveAccess").getAsBoolean();
        return obj("user", user, "org", org, "reviveVersionOpted", opted, "reviveAccess", access, "appName", store.app.get("name"));
    }

    private JsonObject views(Store.Mod m) {
        JsonArray views = new JsonArray();
        views.add(obj("id", m.id * 100, "groupId", m.id * 10, "name", "all", "displayName", "All " + m.displayName, "sequenceNumber", 1));
        for (int i = 0; i < m.views.size(); i++) {
            JsonObject v = m.views.get(i).getAsJsonObject();
            views.add(obj("id", m.id * 100 + i + 1, "groupId", m.id * 10, "name", v.get("name"), "displayName", v.get("displayName"),
                "sequenceNumber", i + 2, "filters", v.get("filters"), "calendarView", v.get("calendarView"), "calendarViewContext", v.get("calendarViewContext"),
                "isOfflineView", v.get("isOfflineView")));
        }
        JsonArray groups = new JsonArray();
        groups.add(obj("id", m.id * 10, "sequenceNumber", 1, "name", "systemviews", "displayName", "System Views", "views", views));
        return obj("views", groups);
    }

    private JsonObject meta(Store.Mod m) {
        return obj("name", m.name, "displayName", m.displayName, "moduleId", m.id, "fields", arr(m.fields),
            "states", arr(m.states));
    }

    private static JsonObject op(int id, String operator, boolean valueNeeded) {
        return obj("operatorId", id, "operator", operator, "displayName", operator, "valueNeeded", valueNeeded);
    }

    /** The operator a filter of its data type starts with. */
    private static JsonObject dflt(JsonObject op) {
        op.addProperty("defaultSelection", true);
        return op;
    }

    /** Filterable fields: the module's fields, enum and boolean ones with their options [{value,label}]. */
    private static JsonArray filterFields(Store.Mod m) {
        JsonArray out = new JsonArray();
        for (JsonObject f : m.fields) {
            JsonObject x = f.deepCopy();
            JsonArray options = new JsonArray();
            if (f.has("values"))
                for (JsonElement v : f.getAsJsonArray("values"))
                    options.add(obj("value", v.getAsJsonObject().get("index").getAsString(), "label", v.getAsJsonObject().get("value")));
            if (f.get("dataTypeEnum").getAsString().equals("BOOLEAN")) {
                options.add(obj("value", "true", "label", "Yes"));
                options.add(obj("value", "false", "label", "No"));
            }
            if (options.size() > 0) x.add("options", options);
            out.add(x);
        }
        return out;
    }

    private static JsonObject operators() {
        JsonArray string = new JsonArray(), number = new JsonArray(), bool = new JsonArray(), date = new JsonArray(),
            lookup = new JsonArray(), enums = new JsonArray();
        for (JsonObject o : List.of(op(3, "is", true), op(4, "isn't", true), dflt(op(5, "contains", true)), op(6, "doesn't contain", true),
            op(7, "starts with", true), op(8, "ends with", true), op(1, "is empty", false), op(2, "is not empty", false))) string.add(o);
        for (JsonObject o : List.of(dflt(op(9, "=", true)), op(10, "!=", true), op(11, "<", true), op(12, "<=", true), op(13, ">", true),
            op(14, ">=", true), op(81, "between", true), op(82, "not between", true), op(1, "is empty", false), op(2, "is not empty", false))) number.add(o);
        bool.add(dflt(op(15, "is", true)));
        for (JsonObject o : List.of(op(18, "is before", true), op(19, "is after", true), dflt(op(20, "between", true)), op(22, "today", false),
            op(28, "this month", false), op(73, "upcoming", false), op(1, "is empty", false), op(2, "is not empty", false))) date.add(o);
        for (JsonObject o : List.of(dflt(op(36, "is", true)), op(37, "isn't", true), op(1, "is empty", false), op(2, "is not empty", false))) lookup.add(o);
        for (JsonObject o : List.of(dflt(op(54, "is", true)), op(55, "isn't", true), op(1, "is empty", false), op(2, "is not empty", false))) enums.add(o);
        return obj("STRING", string, "BIG_STRING", string, "LARGE_TEXT", string, "NUMBER", number, "DECIMAL", number, "ID", number,
            "BOOLEAN", bool, "DATE", date, "DATE_TIME", date, "LOOKUP", lookup, "MULTI_LOOKUP", lookup, "ENUM", enums,
            "SYSTEM_ENUM", enums, "STRING_SYSTEM_ENUM", enums, "MULTI_ENUM", enums);
    }

    private JsonObject form(Store.Mod m, JsonObject values) {
        long formId = m.id * 10 + 1;
        JsonArray sections = new JsonArray(), ruleFieldIds = new JsonArray();
        if (m.form == null) {
            sections.add(obj("id", formId, "formId", formId, "sequenceNumber", 1, "name", "Details", "showLabel", true,
                "sectionTypeEnum", "FIELDS", "fields", formFields(m, formId, formId, null, null, values)));
        } else {
            // forms: the seed's sections, each of the named fields or a sub-form of a module that looks this one up
            int seq = 0;
            for (JsonElement e : m.form.getAsJsonArray("sections")) {
                JsonObject spec = e.getAsJsonObject();
                long sectionId = formId * 10 + ++seq;
                JsonObject section = obj("id", sectionId, "formId", formId, "sequenceNumber", seq, "name", spec.get("name"), "showLabel", true);
                if (spec.has("subForm")) {
                    Store.Mod sub = mod(spec.get("subForm").getAsString());
                    String parent = Store.parentField(sub, m);
                    long subId = sub.id * 10 + 1;
                    JsonArray subSections = new JsonArray();
                    subSections.add(obj("id", subId, "formId", subId, "sequenceNumber", 1, "name", sub.displayName,
                        "sectionTypeEnum", "FIELDS", "fields", formFields(sub, subId, subId, null, parent, null)));
                    section.addProperty("sectionTypeEnum", "SUB_FORM");
                    section.addProperty("lookupFieldName", parent);
                    section.addProperty("subFormId", subId);
                    section.add("subForm", obj("id", subId, "name", "default_" + sub.name + "_subform", "displayName", sub.displayName,
                        "module", obj("name", sub.name, "displayName", sub.displayName, "moduleId", sub.id), "sections", subSections));
                    section.add("fields", new JsonArray());
                } else {
                    section.addProperty("sectionTypeEnum", "FIELDS");
                    section.add("fields", formFields(m, formId, sectionId, spec.getAsJsonArray("fields"), null, values));
                }
                sections.add(section);
            }
            if (m.form.has("rules")) for (JsonElement r : m.form.getAsJsonArray("rules")) {
                JsonObject f = m.field(r.getAsJsonObject().get("field").getAsString());
                if (f != null && !ruleFieldIds.contains(f.get("fieldId"))) ruleFieldIds.add(f.get("fieldId"));
            }
        }
        return obj("id", formId, "name", "default_" + m.name + "_mobile", "displayName", "Standard",
            "module", obj("name", m.name, "displayName", m.displayName, "moduleId", m.id), "ruleFieldIds", ruleFieldIds,
            "sections", sections);
    }

    /** work permit: a one-page PDF listing the record's plain and lookup fields, one "label: value" a line. */
    static byte[] pdf(JsonObject rec) {
        StringBuilder text = new StringBuilder("BT /F1 11 Tf 50 800 Td 14 TL");
        for (Map.Entry<String, JsonElement> e : rec.entrySet()) {
            JsonElement v = e.getValue().isJsonObject() ? e.getValue().getAsJsonObject().get("name") : e.getValue();
            if (v == null || !v.isJsonPrimitive()) continue;
            text.append(" (").append((e.getKey() + ": " + v.getAsString()).replaceAll("[()\\\\]", "")).append(") Tj T*");
        }
        String stream = text.append(" ET").toString();
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.length()));
            out.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = out.length();
        out.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** approval: the form that a Reject asks for (formId module id * 10 + 2), a required comment. */
    private JsonObject rejectForm(Store.Mod m) {
        long formId = m.id * 10 + 2;
        JsonObject meta = obj("id", formId * 100, "fieldId", formId * 100, "moduleId", m.id, "name", "comment", "displayName", "Comment",
            "dataTypeEnum", "BIG_STRING", "dataTypeString", "BIG_STRING", "displayTypeEnum", "TEXTAREA", "mainField", false);
        JsonArray fields = new JsonArray();
        fields.add(obj("id", formId * 100, "fieldId", formId * 100, "formId", formId, "sectionId", formId, "name", "comment",
            "displayName", "Comment", "displayTypeEnum", "TEXTAREA", "required", true, "sequenceNumber", 1, "span", 1, "field", meta));
        JsonArray sections = new JsonArray();
        sections.add(obj("id", formId, "formId", formId, "sequenceNumber", 1, "name", "Reject", "showLabel", true,
            "sectionTypeEnum", "FIELDS", "fields", fields));
        return obj("id", formId, "name", "approval_reject_" + m.name, "displayName", "Reject",
            "module", obj("name", m.name, "displayName", m.displayName, "moduleId", m.id), "ruleFieldIds", new JsonArray(), "sections", sections);
    }

    /** The form fields of a module: the named ones (all but system fields and skip when names is null). */
    private JsonArray formFields(Store.Mod m, long formId, long sectionId, JsonArray names, String skip, JsonObject values) {
        JsonArray fields = new JsonArray();
        int seq = 0;
        for (JsonObject f : m.fields) {
            String n = f.get("name").getAsString();
            if (names != null ? !names.contains(f.get("name"))
                : List.of("id", "localId", "siteId", "sysCreatedTime", "sysModifiedTime", "sysCreatedBy").contains(n) || n.equals(m.stateField) || n.equals(skip)) continue;
            JsonObject field = obj("id", f.get("fieldId"), "fieldId", f.get("fieldId"), "formId", formId, "sectionId", sectionId, "name", n,
                "displayName", f.get("displayName"), "displayTypeEnum", f.get("displayTypeEnum"), "required", f.get("mainField"),
                "sequenceNumber", ++seq, "span", 1, "field", f, "lookupModuleName", f.get("lookupModuleName"),
                "value", values == null ? null : plain(values.get(n)));
            if (f.get("dataTypeEnum").getAsString().equals("EMAIL")) field.add("validations", obj("emailRegexPattern", EMAIL_PATTERN));
            fields.add(field);
        }
        return fields;
    }

    /** The pattern the server checks e-mail fields against. */
    static final String EMAIL_PATTERN = "^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,}$";

    /**
     * forms: the module's rules for this trigger (1 on load, 2 on a change of the rule's field, 4 a sub-form row saved): a rule
     * whose field holds a value in formData gives its actions, else its "otherwise" actions.
     */
    private JsonArray evaluateRules(Store.Mod m, JsonObject request) {
        if (m.form == null || !m.form.has("rules")) return new JsonArray();
        return evaluateRules(m, m.form.getAsJsonArray("rules"), m.form.getAsJsonArray("sections"), m.id * 10 + 1, request);
    }

    private JsonArray evaluateRules(Store.Mod m, JsonArray rules, JsonArray specs, long formId, JsonObject request) {
        JsonArray out = new JsonArray();
        int trigger = request.has("triggerType") ? request.get("triggerType").getAsInt() : 1;
        long changed = request.has("formFieldId") ? request.get("formFieldId").getAsLong() : -1;
        JsonObject data = request.has("formData") && request.get("formData").isJsonObject() ? request.getAsJsonObject("formData") : new JsonObject();
        for (JsonElement e : rules) {
            JsonObject rule = e.getAsJsonObject();
            JsonObject field = m.field(rule.get("field").getAsString());
            if (field == null || !rule.getAsJsonArray("triggerTypes").contains(new JsonPrimitive(trigger))) continue;
            if (trigger == 2 && changed != field.get("fieldId").getAsLong()) continue;
            JsonElement v = data.has(field.get("name").getAsString()) ? data.get(field.get("name").getAsString())
                : data.has("data") && data.get("data").isJsonObject() ? data.getAsJsonObject("data").get(field.get("name").getAsString()) : null;
            boolean filled = v != null && !v.isJsonNull() && !(v.isJsonPrimitive() && v.getAsString().isEmpty());
            JsonArray actions = filled ? rule.getAsJsonArray("actions") : rule.getAsJsonArray("otherwise");
            if (actions != null) for (JsonElement a : actions) {
                JsonObject action = a.getAsJsonObject();
                long sectionId = -1, fieldId = -1;
                if (action.has("section")) {
                    for (int i = 0; i < specs.size(); i++)
                        if (specs.get(i).getAsJsonObject().get("name").equals(action.get("section"))) sectionId = formId * 10 + i + 1;
                }
                if (action.has("field")) fieldId = m.field(action.get("field").getAsString()).get("fieldId").getAsLong();
                out.add(obj("fieldId", fieldId, "sectionId", sectionId,
                    "action", obj("actionName", action.get("actionName"), "value", action.has("value") ? action.get("value") : filled ? picked(field, v, action) : JsonNull.INSTANCE)));
            }
        }
        return out;
    }

    /**
     * forms: an action's value taken from the record that the rule's lookup field holds: "from" names that record's field
     * (a lookup by its id, as a lookup field takes it), "find" a module whose first record agreeing with it on each of the
     * "by" fields is the value (its id).
     */
    private JsonElement picked(JsonObject field, JsonElement v, JsonObject action) {
        Store.Mod looked = field.has("lookupModuleName") ? mod(field.get("lookupModuleName").getAsString()) : null;
        JsonObject rec = looked == null ? null : looked.records.get(Store.id(v));
        if (rec == null) return JsonNull.INSTANCE;
        if (action.has("from")) {
            String from = action.get("from").getAsString();
            JsonElement x = rec.get(from);
            if (x == null || x.isJsonNull()) return JsonNull.INSTANCE;
            return looked.field(from).get("dataTypeEnum").getAsString().equals("LOOKUP") ? new JsonPrimitive(Store.id(x)) : x;
        }
        if (action.has("find")) for (JsonObject r : mod(action.get("find").getAsString()).records.values()) {
            boolean same = true;
            for (JsonElement by : action.getAsJsonArray("by")) same &= Store.id(r.get(by.getAsString())) == Store.id(rec.get(by.getAsString()));
            if (same) return r.get("id");
        }
        return JsonNull.INSTANCE;
    }

    /**
     * forms: a sub-form section's "rules" run on each row sent under formData.relations.{sub-form name}.data
     * (a row marked for delete gets none): {name: "[{actions}, ..]"}, one entry per row in the order sent.
     */
    private JsonObject subFormRules(Store.Mod m, JsonObject request) {
        JsonObject out = new JsonObject();
        JsonObject data = request.has("formData") && request.get("formData").isJsonObject() ? request.getAsJsonObject("formData") : new JsonObject();
        if (m.form == null || !data.has("relations") || !data.get("relations").isJsonObject()) return out;
        for (JsonElement e : m.form.getAsJsonArray("sections")) {
            JsonObject spec = e.getAsJsonObject();
            if (!spec.has("subForm") || !spec.has("rules")) continue;
            Store.Mod sub = mod(spec.get("subForm").getAsString());
            String name = "default_" + sub.name + "_subform";
            JsonElement rows = data.getAsJsonObject("relations").get(name);
            if (rows == null || !rows.isJsonObject() || !rows.getAsJsonObject().has("data")) continue;
            JsonArray results = new JsonArray();
            for (JsonElement row : rows.getAsJsonObject().getAsJsonArray("data")) {
                JsonObject values = row.getAsJsonObject();
                boolean deleted = values.has("sub_form_action") && values.get("sub_form_action").getAsString().equals("delete");
                JsonObject rowRequest = obj("triggerType", request.get("triggerType"), "formData", values);
                results.add(obj("actions", deleted ? new JsonArray()
                    : evaluateRules(sub, spec.getAsJsonArray("rules"), new JsonArray(), sub.id * 10 + 1, rowRequest)));
            }
            out.addProperty(name, results.toString());
        }
        return out;
    }

    /** A field's value as a form carries it: a text, or a lookup's name. */
    private static JsonElement plain(JsonElement v) {
        if (v != null && v.isJsonObject()) return v.getAsJsonObject().get("name");
        return v != null && v.isJsonArray() ? null : v;
    }

    /**
     * Booking slots of a facility between two times: the hours of each weekday it opens (weekDayAvailabilities) cut
     * into slotDuration pieces, less those a booking already holds (unless it takes several bookings a slot).
     */
    private JsonArray slots(JsonObject facility, long from, long to) {
        JsonArray out = new JsonArray();
        long step = facility.has("slotDuration") ? facility.get("slotDuration").getAsLong() * 1000 : 3_600_000L;
        boolean shared = facility.has("isMultiBookingPerSlotAllowed") && facility.get("isMultiBookingPerSlotAllowed").getAsBoolean();
        JsonArray hours = facility.has("weekDayAvailabilities") ? facility.getAsJsonArray("weekDayAvailabilities") : new JsonArray();
        LocalDate day = Instant.ofEpochMilli(from).atZone(store.zone).toLocalDate();
        for (int d = 0; d < 14 && day.atStartOfDay(store.zone).toInstant().toEpochMilli() < to; d++, day = day.plusDays(1)) {
            for (JsonElement e : hours) {
                JsonObject h = e.getAsJsonObject();
                if (!h.get("dayOfWeekEnum").getAsString().equalsIgnoreCase(day.getDayOfWeek().name())) continue;
                long open = day.atTime(LocalTime.parse(h.get("startTime").getAsString())).atZone(store.zone).toInstant().toEpochMilli();
                long close = day.atTime(LocalTime.parse(h.get("endTime").getAsString())).atZone(store.zone).toInstant().toEpochMilli();
                for (long s = open; s + step <= close; s += step) {
                    if (s < from || s >= to || !shared && booked(facility.get("id").getAsLong(), s, s + step)) continue;
                    out.add(obj("slotStartTime", s, "slotEndTime", s + step, "slotCost", facility.get("pricePerSlot")));
                }
            }
        }
        return out;
    }

    /** Whether a booking of the facility holds time in [start, end): one of its slotList slots, else its bookingDate. */
    private boolean booked(long facilityId, long start, long end) {
        Store.Mod bookings = store.mods.get("facilitybooking");
        if (bookings != null) for (JsonObject b : bookings.records.values()) {
            if (Store.id(b.get("facility")) != facilityId) continue;
            if (b.has("slotList") && b.get("slotList").isJsonArray()) {
                for (JsonElement e : b.getAsJsonArray("slotList")) {
                    JsonObject slot = e.getAsJsonObject();
                    if (slot.get("slotStartTime").getAsLong() < end && slot.get("slotEndTime").getAsLong() > start) return true;
                }
            } else if (b.has("bookingDate") && b.get("bookingDate").getAsLong() >= start && b.get("bookingDate").getAsLong() < end) return true;
        }
        return false;
    }

    private JsonObject pageLayout(Store.Mod m) {
        String[][] tabs = {{"summary", "Summary", "SUMMARY_FIELDS_WIDGET"}, {"notes", "Notes", "COMMENT"},
            {"files", "Files", "ATTACHMENT"}, {"history", "History", "ACTIVITY"}};
        JsonArray mobile = new JsonArray();
        for (int i = 0; i < tabs.length; i++) {
            long id = m.id * 100 + i + 1;
            JsonArray widgets = new JsonArray();
            widgets.add(obj("id", id, "name", tabs[i][0] + "widget", "displayName", tabs[i][1], "widgetType", tabs[i][2], "configType", "FLEXIBLE", "widthType", "FULL"));
            if (i == 0 && m.stateField != null)
                widgets.add(obj("id", id + 50, "name", "stateflow", "displayName", "State", "widgetType", "STATE_FLOW", "configType", "FLEXIBLE", "widthType", "FULL"));
            // sr: a service request's summary tab also holds its system buttons and its conversation
            if (i == 0 && m.name.equals("serviceRequest")) for (String t : new String[]{"SYSTEM_BUTTON", "COMMENT"})
                widgets.add(obj("id", id + 60 + widgets.size(), "name", t.toLowerCase(), "displayName", t, "widgetType", t, "configType", "FLEXIBLE", "widthType", "FULL"));
            // alarm: a flagged alarm's summary tab holds its buttons (custody, take action, close, forward)
            if (i == 0 && m.name.equals("flaggedAlarm"))
                widgets.add(obj("id", id + 80, "name", "systembutton", "displayName", "Actions", "widgetType", "SYSTEM_BUTTON", "configType", "FLEXIBLE", "widthType", "FULL"));
            // A service task's summary tab lists the modules related to it
            if (i == 0 && m.name.equals("serviceTask"))
                widgets.add(obj("id", id + 70, "name", "related", "displayName", "Related", "widgetType", "RELATED_LIST", "configType", "FLEXIBLE", "widthType", "FULL"));
            JsonArray sections = new JsonArray(), columns = new JsonArray();
            sections.add(obj("id", id, "name", tabs[i][0], "displayName", tabs[i][1], "widgets", widgets));
            columns.add(obj("id", id, "width", "FULL", "sections", sections));
            mobile.add(obj("id", id, "name", tabs[i][0], "displayName", tabs[i][1], "sequenceNumber", i + 1, "columns", columns));
        }
        return obj("id", m.id, "name", "default_" + m.name + "_page", "moduleName", m.name, "layouts", obj("MOBILE", mobile));
    }

    /** The FSM home page: one tab whose section lists the field agent's appointments, time sheets and trips. */
    private JsonObject fsmHomePage() {
        JsonArray widgets = new JsonArray();
        long id = 1500;
        for (String name : List.of("serviceAppointment", "timeSheet", "trip")) {
            Store.Mod m = mod(name);
            widgets.add(obj("id", ++id, "name", name + "list", "widgetType", "FSM_HOME_LIST", "configType", "FLEXIBLE",
                "params", obj("moduleName", m.name, "viewName", "all", "title", m.displayName)));
        }
        JsonArray sections = new JsonArray(), columns = new JsonArray(), mobile = new JsonArray();
        sections.add(obj("id", 1500, "name", "today", "displayName", "Today", "widgets", widgets));
        columns.add(obj("id", 1500, "width", "FULL", "sections", sections));
        mobile.add(obj("id", 1500, "name", "home", "displayName", "Home", "columns", columns));
        return obj("id", 1500, "name", "fsm_home_page", "layouts", obj("MOBILE", mobile));
    }

    /**
     * The record whose QR value (or id) is scanned: in the module asked for, else an asset or space. Found
     * elsewhere, the fields are the asked module's lookups to it, e.g. a work order search's "resource".
     */
    private JsonObject qr(String module, String value) {
        List<String> where = new ArrayList<>();
        if (!module.isEmpty()) where.add(mod(module).name);
        for (String n : List.of("asset", "space")) if (!where.contains(n)) where.add(n);
        for (String name : where) {
            Store.Mod m = mod(name);
            for (JsonObject rec : m.records.values()) {
                if (!value.equals(rec.has("qrVal") ? rec.get("qrVal").getAsString() : "") && !value.equals(rec.get("id").getAsString())) continue;
                JsonObject x = store.expand(m, rec, 0);
                Store.Mod asked = module.isEmpty() ? m : mod(module);
                JsonArray fields = new JsonArray();
                for (JsonObject f : asked.fields)
                    if (asked == m || name.equals(f.has("lookupModuleName") ? f.get("lookupModuleName").getAsString() : ""))
                        fields.add(obj("fieldId", f.get("fieldId"), "name", f.get("name"), "displayName", f.get("displayName"),
                            "dataTypeEnum", f.get("dataTypeEnum"), "disabled", false));
                if (fields.size() == 0) continue;
                return v3(obj("resource", obj("id", rec.get("id"), "name", x.get(store.primaryName(m)), "moduleName", m.name,
                    "resourceTypeEnum", name.equals("space") ? "SPACE" : "ASSET"), m.name, x, "fields", fields));
            }
        }
        return obj("code", 1, "message", "No resource found for " + value);
    }

    private JsonObject changeTasks(JsonArray changes, int status) {
        Store.Mod t = mod("task");
        JsonArray out = new JsonArray();
        for (JsonElement e : changes) {
            JsonObject c = e.isJsonObject() ? e.getAsJsonObject() : obj("id", e.getAsLong());
            if (status > 0) c.addProperty("statusNew", status);
            JsonObject r = store.update(t, Store.id(c.get("id")), c);
            if (r == null) throw new Fail(404, "No task with id " + c.get("id"));
            out.add(store.expand(t, r, 0));
        }
        return v2(obj("tasks", out));
    }

    private JsonObject activity(Req r, String module) {
        Store.Mod m = mod(module.equals("custom") ? r.arg("moduleName") : module);
        String id = r.arg("id");
        if (id.isEmpty()) id = r.arg("recordId");
        if (id.isEmpty()) id = r.arg("parentId");
        for (String k : r.q.keySet()) if (id.isEmpty() && k.endsWith("Id")) id = r.q(k);
        if (!Store.isNumber(id)) throw new Fail(400, "Record id missing");
        return v2(obj("activity", store.activityOf(m.name, (long) Double.parseDouble(id))));
    }

    private static String notesKey(String module, String parentModule, long parentId) {
        return (parentModule.isEmpty() ? module : parentModule) + ":" + parentId;
    }

    private JsonObject addNote(Req r, String module, String parentModule, long recordId) {
        JsonObject b = r.json();
        JsonObject note = b.has("note") ? b.getAsJsonObject("note") : b;
        if (module.isEmpty()) module = b.has("module") ? b.get("module").getAsString() : "";
        if (parentModule.isEmpty()) parentModule = b.has("parentModuleName") ? b.get("parentModuleName").getAsString() : "";
        long parentId = recordId > 0 ? recordId : Store.id(note.get("parentId"));
        if (parentId <= 0) throw new Fail(400, "parentId missing");
        JsonObject n = store.addNote(notesKey(module, parentModule, parentId), parentModule, parentId, note);
        return obj("responseCode", 0, "message", "success", "note", n, "result", obj("note", n));
    }

    /** The module's seed buttons of that kind whose "criteria" (list-filter form) the record meets, without their criteria and updates. */
    private JsonArray seedButtons(Store.Mod m, String kind, JsonObject rec) {
        JsonArray out = new JsonArray();
        if (m.spec.has(kind)) for (JsonElement e : m.spec.getAsJsonArray(kind)) {
            JsonObject button = e.getAsJsonObject().deepCopy();
            button.remove("updates");
            if (button.has("criteria") && !store.matches(rec, button.remove("criteria").getAsJsonObject())) continue;
            button.addProperty("moduleName", m.name);
            out.add(button);
        }
        return out;
    }

    // ---- alarm ----

    private JsonObject bureau(JsonObject alarm) { return record(mod("flaggedEventBureauActions"), Store.id(alarm.get("currentBureau"))); }

    /** The ids in chosen, each one of options ({id,name}); their names. */
    private static JsonArray chosenNames(JsonArray options, JsonArray chosen, String what) {
        JsonArray names = new JsonArray();
        for (JsonElement c : chosen) {
            JsonElement name = null;
            for (JsonElement o : options) if (Store.id(o.getAsJsonObject().get("id")) == Store.id(c)) name = o.getAsJsonObject().get("name");
            if (name == null) throw new Fail(400, "No " + what + " with id " + c);
            names.add(name);
        }
        return names;
    }

    /** A button on a flagged alarm: custody first, then work order, inhibit, forward to the next bureau or close. */
    private JsonObject flaggedAlarmAction(long id, String action, JsonObject body) {
        Store.Mod m = mod("flaggedAlarm");
        JsonObject alarm = record(m, id), bureau = bureau(alarm);
        String status = alarm.get("status").getAsString();
        if (!status.equals(action.equals("takeCustody") ? "open" : "inProgress"))
            throw new Fail(400, action.equals("takeCustody") ? "The alarm is not open" : "Take custody of the alarm first");
        JsonArray none = new JsonArray();
        switch (action) {
            case "takeCustody":
                return obj("flaggedAlarm", store.update(m, id, obj("status", "inProgress", "statusDisplayName", "Under Custody", "assignedPeople", store.person().get("id"))));
            case "passToNextBureau":
                if (!bureau.has("nextBureau")) throw new Fail(400, "There is no next bureau to forward the alarm to");
                alarm.remove("assignedPeople");
                return obj("flaggedAlarm", store.update(m, id, obj("currentBureau", bureau.get("nextBureau"), "status", "open", "statusDisplayName", "Open")));
            case "createWorkorder": {
                if (alarm.has("workorder")) throw new Fail(400, "A work order was already created for this alarm");
                JsonObject wo = store.create(mod("workorder"), obj("subject", alarm.get("name"), "resource", alarm.get("controller"), "flaggedEvent", id));
                store.update(m, id, obj("workorder", wo.get("id")));
                return obj("workorder", wo);
            }
            case "inhibit": {
                JsonArray reason = new JsonArray();
                reason.add(body.get("inhibitReason"));
                JsonArray names = chosenNames(bureau.has("configuredinhibitReasonList") ? bureau.getAsJsonArray("configuredinhibitReasonList") : none, reason, "inhibit reason");
                return obj("flaggedAlarm", store.update(m, id, obj("status", "inhibited", "statusDisplayName", "Inhibited", "inhibitReason", names.get(0))));
            }
            case "close": {
                JsonArray options = bureau.has("closeIssueReasonOptionList") ? bureau.getAsJsonArray("closeIssueReasonOptionList") : none;
                JsonArray chosen = body.has("closeIssueValues") ? body.getAsJsonArray("closeIssueValues") : none;
                if (options.size() > 0 && chosen.size() == 0) throw new Fail(400, "Choose a reason to close the alarm");
                return obj("flaggedAlarm", store.update(m, id, obj("status", "closed", "statusDisplayName", "Closed", "closeIssueValues", chosenNames(options, chosen, "close reason"))));
            }
            default:
                throw new Fail(404, "No flagged alarm action " + action);
        }
    }

    // ---- fsm ----

    private String stateName(Store.Mod m, JsonObject rec) {
        JsonObject st = store.state(m, Store.id(rec.get(m.stateField)));
        return st == null ? "" : st.get("displayName").getAsString();
    }

    private void setState(Store.Mod m, long id, String state) { store.update(m, id, obj(m.stateField, state)); }

    /** The records of module name whose lookup field points at id and whose state is one of states. */
    private List<JsonObject> fsmRecords(String name, String field, long id, String... states) {
        Store.Mod m = mod(name);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rec : m.records.values())
            if ((field == null || Store.id(rec.get(field)) == id) && List.of(states).contains(stateName(m, rec))) out.add(rec);
        return out;
    }

    /** A refusal the app reads from the error body: errorData {errorCode, errorMessage, errorRelatedData}. */
    private Resp fsmError(String code, String message, JsonObject related) {
        return new Resp(400, obj("responseCode", 1, "code", 1, "message", message,
            "errorData", obj("errorCode", code, "errorMessage", message, "errorRelatedData", related)));
    }

    /** The record's number k, 0 when it has none. */
    private static double num(JsonObject r, String k) {
        return hasNum(r, k) ? r.get(k).getAsDouble() : 0;
    }

    private static boolean hasNum(JsonObject r, String k) {
        return r.has(k) && Store.isNumber(Store.text(r.get(k)));
    }

    private static double km(JsonElement a, JsonElement b) {
        double la1 = Math.toRadians(a.getAsJsonObject().get("lat").getAsDouble()), la2 = Math.toRadians(b.getAsJsonObject().get("lat").getAsDouble());
        double dLa = la2 - la1, dLo = Math.toRadians(b.getAsJsonObject().get("lng").getAsDouble() - a.getAsJsonObject().get("lng").getAsDouble());
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** Ends a running trip at the payload's endLocation; its distance runs from the start through the uploaded fixes. */
    private JsonObject endTrip(JsonObject trip, JsonObject payload) {
        Store.Mod m = mod("trip");
        List<JsonElement> path = new ArrayList<>();
        if (trip.has("startLocation")) path.add(trip.get("startLocation"));
        if (trip.has("locationHistory")) trip.getAsJsonArray("locationHistory").forEach(path::add);
        if (payload.has("endLocation")) path.add(payload.get("endLocation"));
        double distance = 0;
        for (int i = 1; i < path.size(); i++) distance += km(path.get(i - 1), path.get(i));
        JsonObject values = obj("endTime", System.currentTimeMillis(), "tripDistance", Math.round(distance * 100) / 100.0, m.stateField, "Ended");
        if (payload.has("endLocation")) values.add("endLocation", payload.get("endLocation"));
        long id = trip.get("id").getAsLong();
        store.update(m, id, values);
        long sa = Store.id(trip.get("serviceAppointment"));
        if (sa > 0 && "En Route".equals(stateName(mod("serviceAppointment"), record(mod("serviceAppointment"), sa)))) setState(mod("serviceAppointment"), sa, "Dispatched");
        return m.records.get(id);
    }

    private void stopTimeSheets(long appointment) {
        for (JsonObject ts : fsmRecords("timeSheet", "serviceAppointment", appointment, "In Progress")) stopTimeSheet(ts);
    }

    private void stopTimeSheet(JsonObject ts) {
        long now = System.currentTimeMillis(), start = ts.has("startTime") ? ts.get("startTime").getAsLong() : now;
        store.update(mod("timeSheet"), ts.get("id").getAsLong(), obj("endTime", now, "duration", (now - start) / 1000, "status", "Completed"));
    }

    private void startTimeSheet(JsonObject sa) {
        long id = sa.get("id").getAsLong();
        JsonObject ts = store.create(mod("timeSheet"), obj("name", sa.get("name").getAsString() + " work", "serviceAppointment", id,
            "fieldAgent", store.user.get("peopleId"), "startTime", System.currentTimeMillis(), "status", "In Progress"));
        store.update(mod("timeSheet"), ts.get("id").getAsLong(), obj("code", "TS-" + ts.get("id").getAsLong()));
    }

    /** A field-service button on a record: the state it moves the record to and the records it starts or stops. */
    private Object fsmButton(Store.Mod m, long id, String identifier, JsonObject payload) {
        JsonObject rec = record(m, id);
        long people = store.user.get("peopleId").getAsLong();
        switch (m.name + "." + identifier) {
            case "serviceAppointment.startTrip": {
                List<JsonObject> running = fsmRecords("trip", "people", people, "Started");
                if (!running.isEmpty()) {
                    JsonObject t = store.expand(mod("trip"), running.get(0), 1);
                    return fsmError("TRIP_CANNOT_BE_STARTED", "Another trip is running. End it to start this one.", obj("trip", arr(List.of(t))));
                }
                JsonObject trip = store.create(mod("trip"), obj("name", "Trip to " + rec.get("name").getAsString(), "serviceAppointment", id,
                    "people", people, "startTime", System.currentTimeMillis(), "status", "Started", "startLocation", payload.get("startLocation")));
                store.update(mod("trip"), trip.get("id").getAsLong(), obj("code", "TR-" + trip.get("id").getAsLong()));
                setState(m, id, "En Route");
                return v3(obj("trip", trip));
            }
            case "serviceAppointment.endTrip": case "trip.endTrip": {
                List<JsonObject> running = m.name.equals("trip") ? (stateName(m, rec).equals("Started") ? List.of(rec) : List.of())
                    : fsmRecords("trip", "serviceAppointment", id, "Started");
                if (running.isEmpty()) return fsmError("NO_RUNNING_TRIP", "No trip of this record has been started.", new JsonObject());
                JsonArray ended = new JsonArray();
                for (JsonObject t : running) ended.add(endTrip(t, payload));
                return v3(obj("trip", ended));
            }
            case "serviceAppointment.startWork": case "serviceAppointment.resume":
                setState(m, id, "In Progress");
                startTimeSheet(rec);
                break;
            case "serviceAppointment.pause":
                setState(m, id, "On Hold");
                stopTimeSheets(id);
                break;
            case "serviceAppointment.complete": {
                List<JsonObject> open = fsmRecords("serviceTask", "serviceAppointment", id, "New", "In Progress", "On Hold");
                boolean completeTasks = payload.has("completeAppointment") && payload.get("completeAppointment").getAsBoolean();
                if (!open.isEmpty() && !completeTasks)
                    return fsmError("TASK_COMPLETE_APPOINTMENT", open.size() + " service tasks are still open. Complete them with the appointment?", new JsonObject());
                for (JsonObject t : open) setState(mod("serviceTask"), t.get("id").getAsLong(), "Completed");
                stopTimeSheets(id);
                setState(m, id, "Completed");
                break;
            }
            case "serviceTask.startWork": case "serviceTask.resume": setState(m, id, "In Progress"); break;
            case "serviceTask.pause": setState(m, id, "On Hold"); break;
            case "serviceTask.complete": setState(m, id, "Completed"); break;
            case "timeSheet.stopTimeSheet":
                if (!stateName(m, rec).equals("In Progress")) return fsmError("TIMESHEET_NOT_RUNNING", "This time sheet is not running.", new JsonObject());
                stopTimeSheet(rec);
                break;
            default: throw new Fail(400, "No button " + identifier + " on " + m.name);
        }
        return v3(obj(m.name, store.expand(m, record(m, id), 0)));
    }

    private List<Multipart.Part> parts(Req r) {
        return Multipart.parse(r.body, r.contentType);
    }

    // ---- routes ----

    private void route(String method, String path, Handler h) { routes.add(new Route(method, path, h)); }

    /** The deep link's token: URL-safe Base64 of a random IV and the AES/CBC text, under the key the app shares with the sign-in page. */
    static String deepLinkToken(String text) {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("vendorportal-key".getBytes(StandardCharsets.UTF_8), "AES"), new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = Arrays.copyOf(iv, 16 + sealed.length);
            System.arraycopy(sealed, 0, out, 16, sealed.length);
            return Base64.getUrlEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private void routes() {
        JsonObject o = store.org;

        route("POST", "v2/mobile/login", r -> {
            JsonObject b = r.json();
            JsonObject user = null;
            for (JsonObject s : store.users)
                if (b.has("email") && b.has("password") && b.get("email").getAsString().equalsIgnoreCase(s.get("email").getAsString())
                    && b.get("password").getAsString().equals(s.get("password").getAsString())) user = s;
            if (user == null) return new Resp(401, obj("responseCode", 1, "message", "Invalid email or password"));
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, user);
            JsonObject session = obj("token", token, "domain", store.orgOf(user).get("domain"), "baseUrl", baseUrl());
            // The sign-in page sends the session on to the app's scheme, as the sign-in deep link carries it.
            if (b.has("scheme") && !b.get("scheme").isJsonNull())
                session.addProperty("redirectUrl", b.get("scheme").getAsString() + "://login?token=" + deepLinkToken(session.toString()));
            return v2(session);
        });
        route("POST", "v2/mobile/logout", r -> { tokens.remove(r.token); return v2(obj("loggedOut", true)); });
        route("GET", "v2/application/details", r -> v2(obj("currentUserRole", role(), "application", application(r))));
        route("GET", "v2/portals/getLicensedPortals", r -> {
            JsonArray apps = new JsonArray();
            apps.add(obj("id", store.app.get("id"), "linkName", store.app.get("linkName"), "name", store.app.get("name")));
            apps.addAll(store.licensedApps);
            return v2(obj("apps", apps));
        });
        route("GET", "v2/fetchAccount", r -> v2(account(r)));
        route("GET", "v2/application/users/summary", r -> v2(obj("user", account(r).get("user"))));
        route("GET", "v2/features", r -> {
            JsonObject f = new JsonObject();
            for (JsonElement e : o.getAsJsonArray("features")) f.addProperty(e.getAsString(), true);
            return v2(obj("features", f));
        });
        route("GET", "v2/getReadingFieldUnits", r -> v2(obj("readingUnits", o.get("readingUnits"))));
        route("GET", "v2/multicurrency/list", r -> v2(obj("currencies", o.has("currencies") ? o.get("currencies") : new JsonArray())));
        route("GET", "v3/switchVariable/getSwitchVariable", r ->
            v3(obj("switchVariables", o.has("switchVariables") ? o.get("switchVariables") : new JsonArray())));
        route("POST", "v2/userMobileSetting/updateFcmToken|setup/addmobilesetting", r -> {
            store.settings.put("mobileSetting", r.json().toString());
            return v2(obj("mobileSetting", r.json()));
        });
        route("GET", "v2/isSessionActive", r -> v2(new JsonObject()));
        route("GET", "v2/getSite", r -> {
            JsonArray sites = new JsonArray();
            for (JsonElement e : page(r, mod("site"), "all", null).items)
                sites.add(obj("id", e.getAsJsonObject().get("id"), "name", e.getAsJsonObject().get("name")));
            return v2(obj("site", sites));
        });
        route("GET", "v2/getOrgs", r -> {
            JsonArray orgs = new JsonArray();
            orgs.add(account(r).get("org"));
            return v2(obj("orgs", orgs));
        });

        // meta, views, forms
        route("GET", "v2/views/viewList", r -> v2(views(mod(r.q("moduleName")))));
        route("GET", "v2/views/([^/]+)", r -> {
            Store.Mod m = mod(r.q("moduleName"));
            for (JsonElement g : views(m).getAsJsonArray("views"))
                for (JsonElement v : g.getAsJsonObject().getAsJsonArray("views"))
                    if (v.getAsJsonObject().get("name").getAsString().equals(r.g(1)))
                        return v2(obj("viewDetail", obj("id", v.getAsJsonObject().get("id"), "name", r.g(1), "moduleName", m.name,
                            "displayName", v.getAsJsonObject().get("displayName"), "groupId", m.id * 10, "type", 1,
                            "filters", v.getAsJsonObject().get("filters"), "calendarView", v.getAsJsonObject().get("calendarView"),
                            "calendarViewContext", v.getAsJsonObject().get("calendarViewContext"))));
            throw new Fail(404, "No view " + r.g(1));
        });
        route("GET", "module/meta|module/metafields", r -> v2(obj("meta", meta(mod(r.q("moduleName"))))));
        route("GET", "v2/filter/advanced/fields/([^/]+)", r -> {
            JsonArray fields = filterFields(mod(r.g(1)));
            return obj("responseCode", 0, "message", "success", "result", obj("fields", fields), "meta", obj("fields", fields));
        });
        route("GET", "v2/filter/advanced/operators", r -> v2(obj("operators", operators())));
        route("GET", "v3/fields/sortable/([^/]+)", r -> {
            JsonArray fields = new JsonArray();
            for (JsonObject f : mod(r.g(1)).fields)
                if (!f.get("dataTypeEnum").getAsString().matches("LOOKUP|MULTI_LOOKUP|FILE")) fields.add(f);
            return v3(obj("fields", fields));
        });
        route("GET", "v2/state/list", r -> v2(obj("states", arr(mod(r.q("parentModuleName")).states))));
        route("GET", "v2/forms", r -> {
            JsonArray forms = new JsonArray();
            forms.add(form(mod(r.q("moduleName")), null));
            return v2(obj("forms", forms));
        });
        route("GET", "v2/forms/([^/]+)", r -> {
            Store.Mod m = mod(r.g(1));
            if (r.qi("formId", -1) == m.id * 10 + 2) return v2(obj("form", rejectForm(m)));
            JsonObject f = form(m, null);
            if (r.qi("formId", -1) > 0 && r.qi("formId", -1) != f.get("id").getAsInt()) throw new Fail(404, "No form " + r.q("formId"));
            return v2(obj("form", f));
        });
        route("GET", "v3/summary/fields/([^/]+)", r -> {
            Store.Mod m = mod(r.g(1));
            JsonObject rec = store.expand(m, record(m, r.qi("id", -1)), 0);
            JsonArray fields = new JsonArray();
            for (JsonElement section : form(m, rec).getAsJsonArray("sections")) fields.addAll(section.getAsJsonObject().getAsJsonArray("fields"));
            return v3(obj("fields", fields));
        });
        route("POST", "v2/form/rule/executeFormActionRules", r -> {
            JsonObject b = r.json();
            Store.Mod m = b.has("moduleName") ? mod(b.get("moduleName").getAsString()) : null;
            if (m == null) for (Store.Mod x : store.mods.values()) if (b.has("formId") && x.id * 10 + 1 == b.get("formId").getAsLong()) m = x;
            return v2(obj("formRuleResultJSON", m == null ? new JsonArray() : evaluateRules(m, b), "subFormRuleResultJSON", m == null ? new JsonObject() : subFormRules(m, b)));
        });

        // lists
        route("GET", "v3/modules/data/list", r -> v3List(mod(r.q("moduleName")), page(r, mod(r.q("moduleName")), r.q("viewName"), null)));
        route("GET", "v3/modules/([^/]+)/view/([^/]+)", r -> v3List(mod(r.g(1)), page(r, mod(r.g(1)), r.g(2), null)));
        route("GET", "v3/approval/([^/]+)/view/([^/]+)", r -> v3List(mod(r.g(1)), page(r, mod(r.g(1)), "pendingapproval", null)));
        route("GET", "v3/modules/([^/]+)/(\\d+)/relatedList/([^/]+)(?:/([^/]+))?", r -> {
            Store.Mod parent = mod(r.g(1)), m = mod(r.g(3));
            if (parent != m) record(parent, r.id(2)); // facility: a list may name itself as parent, the id then being its field's value
            String field = r.g(4);
            if (field == null) for (JsonObject f : m.fields)
                if (field == null && f.has("lookupModuleName") && f.get("lookupModuleName").getAsString().equals(parent.name)) field = f.get("name").getAsString();
            if (field == null) throw new Fail(404, m.name + " has no field pointing at " + parent.name);
            JsonArray v = new JsonArray();
            v.add(r.g(2));
            return v3List(m, page(r, m, r.q("viewName"), obj(field, obj("operatorId", 36, "value", v))));
        });
        route("GET", "v3/unrelated/([^/]+)/fetchAll/([^/]+)", r -> v3List(mod(r.g(2)), page(r, mod(r.g(2)), r.q("viewName"), null)));
        route("GET", "v3/unrelated/([^/]+)/fetch/([^/]+)(?:/(\\d+))?", r ->
            r.g(3) != null ? summary(mod(r.g(2)), r.id(3)) : v3List(mod(r.g(2)), page(r, mod(r.g(2)), r.q("viewName"), null)));
        route("GET", "v3/picklist/([^/]+)", r -> {
            Store.Mod m = mod(r.g(1));
            Page p = page(r, m, r.q("viewName"), null);
            JsonArray pick = new JsonArray();
            for (JsonElement e : p.items)
                pick.add(obj("value", e.getAsJsonObject().get("id"), "label", Store.text(e.getAsJsonObject().get(store.primaryName(m)))));
            JsonObject out = v3(obj("pickList", pick));
            out.add("meta", obj("pagination", obj("page", p.page, "perPage", p.perPage, "totalCount", p.total)));
            return out;
        });
        route("GET", "v2/module/data/list", r -> {
            Page p = page(r, mod(r.q("moduleName")), r.q("viewName"), null);
            return v2(obj("moduleDatas", p.items, "count", p.total));
        });
        route("GET", "v2/tasks/parent/(\\d+)", r -> {
            record(mod("workorder"), r.id(1));
            JsonObject sections = new JsonObject(), tasks = new JsonObject();
            JsonArray eq = new JsonArray();
            eq.add(r.g(1));
            Store.Mod t = mod("task");
            for (JsonObject task : store.query(t, "all", obj("parentTicketId", obj("operatorId", 9, "value", eq)), null, "sequence", "asc")) {
                String sid = task.has("sectionId") ? task.get("sectionId").getAsString() : "-1";
                if (!sections.has(sid)) sections.add(sid, obj("id", Long.parseLong(sid), "name", "Section " + (sections.size() + 1),
                    "sequenceNumber", sections.size() + 1, "parentTicketId", r.id(1)));
                task.addProperty("statusNewEnum", task.has("statusNew") && task.get("statusNew").getAsInt() == 2 ? "CLOSED" : "OPEN");
                if (!tasks.has(sid)) tasks.add(sid, new JsonArray());
                tasks.getAsJsonArray(sid).add(task);
            }
            return v2(obj("sections", sections, "tasks", tasks));
        });
        route("GET", "v2/([A-Za-z]+)/parent/(\\d+)", r -> {
            Store.Mod m = mod(r.g(1));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : store.query(m, "all", null, null, "id", "asc"))
                for (String k : new String[]{"parentId", "parentTicketId", "workorder", "parent"})
                    if (x.has(k) && Store.id(x.get(k)) == r.id(2)) { out.add(x); break; }
            return v2(obj(r.g(1), arr(out)));
        });
        route("GET", "v2/([A-Za-z]+)/fetch/([A-Za-z]+)/(\\d+)", r -> {
            Store.Mod m = mod(r.g(2));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject x : store.query(m, "all", null, null, "id", "asc"))
                if (x.has(r.g(1)) && Store.id(x.get(r.g(1))) == r.id(3)) out.add(x);
            return v2(obj(r.g(2), arr(out)));
        });
        route("GET", "v2/servicecatalog/list", r -> {
            JsonObject byGroup = null;
            if (r.qi("groupId", 0) > 0) {
                JsonArray v = new JsonArray();
                v.add(r.q("groupId"));
                byGroup = obj("groupId", obj("operatorId", 36, "value", v));
            }
            return v2(obj("serviceCatalogs", page(r, mod("servicecatalog"), "all", byGroup).items));
        });
        route("GET", "v2/servicecataloggroup/list", r -> v2(obj("serviceCatalogGroups", page(r, mod("servicecataloggroup"), "all", null).items)));
        route("GET", "v2/servicecatalog/detail", r -> v2(obj("serviceCatalog", summary(mod("servicecatalog"), r.qi("id", -1)).getAsJsonObject("data").get("servicecatalog"))));
        route("GET", "v2/people/list", r -> v2(obj("people", page(r, mod("people"), "all", null).items)));
        route("GET", "v2/([^/]+)/getPeopleList", r -> {
            mod(r.g(1));
            return v2(obj("people", page(r, mod("people"), "all", null).items));
        });
        route("GET", "v2/([A-Za-z]+)/view/([^/]+)", r -> {
            Store.Mod m = mod(r.g(1));
            Page p = page(r, m, r.g(2), null);
            JsonObject result = obj(m.name, p.items, "count", p.total);
            if (!m.name.endsWith("s")) result.add(m.name + "s", p.items);
            return v2(result);
        });
        route("GET", "v3/dashboard/list", r -> {
            Map<String, JsonArray> folders = new java.util.LinkedHashMap<>();
            for (JsonElement e : store.dashboards) {
                JsonObject d = e.getAsJsonObject();
                folders.computeIfAbsent(d.get("folder").getAsString(), k -> new JsonArray()).add(obj("id", d.get("id"),
                    "dashboardName", d.get("name"), "linkName", d.get("linkName"), "displayOrder", d.get("displayOrder")));
            }
            // report: a folder's reports as {reportId, name, dateOperatorId}
            Map<String, JsonArray> reports = new java.util.LinkedHashMap<>();
            for (JsonElement e : store.reports) {
                JsonObject x = e.getAsJsonObject();
                folders.computeIfAbsent(x.get("folder").getAsString(), k -> new JsonArray());
                reports.computeIfAbsent(x.get("folder").getAsString(), k -> new JsonArray())
                    .add(obj("reportId", x.get("id"), "name", x.get("name"), "dateOperatorId", x.get("dateOperatorId")));
            }
            JsonArray out = new JsonArray();
            int i = 0;
            for (Map.Entry<String, JsonArray> f : folders.entrySet())
                out.add(obj("id", ++i, "name", f.getKey(), "displayOrder", i, "dashboards", f.getValue(), "reports", reports.get(f.getKey())));
            return v3(obj("dashboardFolders", out));
        });
        route("GET", "v3/dashboard/tab/(\\d+)", r -> {
            for (JsonElement d : store.dashboards)
                for (JsonElement t : list(d.getAsJsonObject(), "tabs"))
                    if (t.getAsJsonObject().get("id").getAsLong() == r.id(1))
                        return v3(obj("tab", obj("id", r.id(1), "linkName", d.getAsJsonObject().get("linkName"),
                            "dashboardName", t.getAsJsonObject().get("name"), "group", groups(t.getAsJsonObject()))));
            throw new Fail(404, "No dashboard tab " + r.id(1));
        });
        route("GET", "v3/dashboard/([A-Za-z0-9_-]+)", r -> {
            JsonObject d = dashboard(r.g(1));
            JsonObject out = obj("id", d.get("id"), "linkName", d.get("linkName"), "dashboardName", d.get("name"), "group", groups(d));
            if (d.has("tabs")) {
                JsonArray tabs = new JsonArray();
                for (JsonElement t : d.getAsJsonArray("tabs")) tabs.add(obj("id", t.getAsJsonObject().get("id"), "name", t.getAsJsonObject().get("name")));
                out.add("tabs", tabs);
            }
            JsonArray userFilters = new JsonArray();
            for (JsonElement e : list(d, "userFilters")) {
                JsonObject f = e.getAsJsonObject();
                userFilters.add(obj("id", f.get("id"), "linkName", f.get("linkName"), "moduleName", f.get("moduleName"),
                    "defaultValues", f.get("defaultValues"), "field", obj("name", f.get("field"), "module", obj("name", f.get("moduleName")))));
            }
            JsonObject timeline = d.has("timeline") ? d.getAsJsonObject("timeline") : null;
            out.add("dashboardFilter", obj("isTimelineFilterEnabled", timeline != null, "dateOperator", timeline == null ? null : timeline.get("dateOperator"),
                "dateLabel", timeline == null ? null : timeline.get("dateLabel"), "dashboardUserFilters", userFilters));
            return v3(obj("dashboard", out));
        });
        // Each widget whose module has the filter's field gets {"USER_FILTER":{field:{"operatorId":36,"value":[..]}}}.
        route("POST", "v3/dashboard/userFilter/(\\d+)/execute", r -> {
            JsonObject d = null, filter = null;
            for (JsonElement e : store.dashboards)
                for (JsonElement f : list(e.getAsJsonObject(), "userFilters"))
                    if (f.getAsJsonObject().get("id").getAsLong() == r.id(1)) { d = e.getAsJsonObject(); filter = f.getAsJsonObject(); }
            if (d == null) throw new Fail(404, "No user filter " + r.id(1));
            String link = filter.get("linkName").getAsString();
            JsonObject meta = r.json().getAsJsonObject("placeHoldersMeta"), holders = r.json().getAsJsonObject("placeHolders");
            String field = meta != null && meta.has(link) && meta.getAsJsonObject(link).has("fieldName")
                ? meta.getAsJsonObject(link).get("fieldName").getAsString() : filter.get("field").getAsString();
            JsonElement values = holders != null && holders.has(link) ? holders.getAsJsonObject(link).get("value") : new JsonArray();
            JsonArray out = new JsonArray();
            List<JsonElement> gs = new ArrayList<>();
            groupsOf(d, gs);
            for (JsonElement g : gs) for (JsonElement w : list(g.getAsJsonObject(), "widgets")) {
                Store.Mod m = store.mods.get(w.getAsJsonObject().get("moduleName").getAsString());
                if (m != null && m.field(field) != null)
                    out.add(obj("widget_id", w.getAsJsonObject().get("id"), "actionMeta",
                        obj("USER_FILTER", obj(field, obj("operatorId", 36, "value", values)))));
            }
            return v3(obj("executeFilters", out));
        });
        // A chart widget's data: its module's records (filtered by dbUserFilter and dbTimelineFilter) counted by groupBy.
        route("GET", "v3/dashboard/widget/(\\d+)/chart", r -> {
            JsonObject w = null;
            for (JsonElement d : store.dashboards) {
                List<JsonElement> gs = new ArrayList<>();
                groupsOf(d.getAsJsonObject(), gs);
                for (JsonElement g : gs) for (JsonElement x : list(g.getAsJsonObject(), "widgets"))
                    if (x.getAsJsonObject().get("id").getAsLong() == r.id(1)) w = x.getAsJsonObject();
            }
            if (w == null) throw new Fail(404, "No dashboard widget " + r.id(1));
            JsonObject given = r.q("filters").isEmpty() ? new JsonObject() : JsonParser.parseString(r.q("filters")).getAsJsonObject();
            JsonObject filters = given.has("dbUserFilter") ? given.getAsJsonObject("dbUserFilter").deepCopy() : new JsonObject();
            if (given.has("dbTimelineFilter")) {
                JsonObject t = given.getAsJsonObject("dbTimelineFilter");
                JsonArray range = new JsonArray();
                range.add(t.get("startTime"));
                range.add(t.get("endTime"));
                // The timeline applies to the widget's own date field unless the filter names one.
                JsonElement field = t.has("dateField") ? t.get("dateField") : w.get("dateField");
                if (field != null) filters.add(field.getAsString(), obj("operatorId", 20, "value", range));
            }
            String by = w.get("groupBy").getAsString();
            Map<String, Integer> counts = new java.util.TreeMap<>();
            for (JsonObject x : store.query(mod(w.get("moduleName").getAsString()), "all", filters, null, "id", "asc"))
                counts.merge(x.has(by) && !x.get(by).isJsonNull() ? Store.text(x.get(by)) : "None", 1, Integer::sum);
            JsonArray points = new JsonArray();
            counts.forEach((k, v) -> points.add(obj("label", k, "count", v)));
            return v3(obj("chart", obj("title", w.get("title"), "groupBy", by, "points", points)));
        });
        // The web host of charts: a page showing the chart data at serviceurl (a path of this server).
        route("GET", "integ/loadWebView", r -> {
            String service = r.q("serviceurl");
            if (!service.contains("/api/")) throw new Fail(400, "serviceurl is not a path of this server");
            String page = "<html><body><pre id=\"chart\"></pre><script>fetch(" + new Gson().toJson(service)
                + ",{headers:{Authorization:'Bearer session " + r.token + "'}}).then(a=>a.text())"
                + ".then(t=>document.getElementById('chart').textContent=t)</script></body></html>";
            return new Resp(200, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
        // report: the page of a report that loadWebView shows: the seed report's module's records whose dateField lies in
        // dateFilter's range ({"operatorId","value":[start,end]}), counted per period of that date (10 month, 20 hour, else day).
        route("GET", "integ/loadWebView/[A-Za-z]+/mobilereport", r -> {
            JsonObject rep = null;
            for (JsonElement e : store.reports) if (e.getAsJsonObject().get("id").getAsString().equals(r.q("reportId"))) rep = e.getAsJsonObject();
            if (rep == null) throw new Fail(404, "No report " + r.q("reportId"));
            JsonObject filter = JsonParser.parseString(r.q("dateFilter")).getAsJsonObject(), filters = new JsonObject();
            String field = rep.get("dateField").getAsString(), period = r.q("period");
            filters.add(field, filter.get("value").isJsonArray() ? obj("operatorId", 20, "value", filter.get("value")) : filter);
            java.time.format.DateTimeFormatter by = java.time.format.DateTimeFormatter.ofPattern(period.equals("10") ? "yyyy-MM"
                : period.equals("20") ? "yyyy-MM-dd HH:00" : "yyyy-MM-dd").withZone(store.zone);
            Map<String, Integer> counts = new java.util.TreeMap<>();
            for (JsonObject x : store.query(mod(rep.get("moduleName").getAsString()), "all", filters, null, "id", "asc"))
                counts.merge(by.format(Instant.ofEpochMilli(x.get(field).getAsLong())), 1, Integer::sum);
            JsonArray points = new JsonArray();
            counts.forEach((k, v) -> points.add(obj("label", k, "count", v)));
            return v3(obj("report", obj("id", rep.get("id"), "name", rep.get("name"), "period", period, "points", points)));
        });
        route("GET", "v2/approval/modules", r -> {
            JsonArray out = new JsonArray();
            for (Store.Mod m : store.mods.values()) {
                long n = m.records.values().stream().filter(Store::pendingApproval).count();
                if (n > 0) out.add(obj("moduleId", m.id, "moduleName", m.name, "name", m.name, "displayName", m.displayName, "count", n));
            }
            return v2(obj("modules", out));
        });
        route("GET|POST", "v2/approval/approvalDetails", r -> {
            Store.Mod m = mod(r.arg("moduleName"));
            JsonObject rec = record(m, (long) Double.parseDouble(r.arg("id")));
            JsonArray list = new JsonArray();
            list.add(obj("type", "USER", "value", store.person(), "status", rec.has("approvalStatus") ? rec.getAsJsonObject("approvalStatus").get("status") : null));
            return v2(obj("approvalRule", obj("name", m.displayName + " approval", "configJson", "{\"fields\":[" + m.fields.get(0).get("fieldId") + "]}",
                "allApprovalRequired", false, "approvalOrder", 1), "approvalList", list));
        });
        // work permit: its PDF, made from the stored record and kept as a file to download
        route("GET", "v3/workpermit/pdf", r -> {
            Store.Mod m = mod(r.q("moduleName"));
            JsonObject rec = store.expand(m, record(m, r.qi("id", -1)), 0);
            long fileId = store.addFile(m.name + "-" + r.q("id") + ".pdf", "application/pdf", pdf(rec));
            return obj("code", 0, "data", obj("fileID", fileId));
        });
        route("POST", "v2/approval/availableTransitions", r -> {
            Store.Mod m = mod(r.arg("moduleName"));
            return v2(obj("states", store.approvalTransitions(m, record(m, (long) Double.parseDouble(r.arg("id"))))));
        });

        // one record
        route("GET", "v3/modules/data/summary", r -> {
            Store.Mod m = mod(r.q("moduleName"));
            JsonObject out = summary(m, r.qi("id", -1));
            if (m.name.equals("facility") && Store.isNumber(r.q("startTime"))) {
                JsonObject f = out.getAsJsonObject("data").getAsJsonObject("facility");
                f.add("slots", slots(f, Long.parseLong(r.q("startTime")), Store.isNumber(r.q("endTime")) ? Long.parseLong(r.q("endTime")) : Long.MAX_VALUE));
            }
            return out;
        });
        route("GET", "v3/modules/([^/]+)/(\\d+)", r -> summary(mod(r.g(1)), r.id(2)));
        route("GET", "v3/modules/([^/]+)", r -> v3List(mod(r.g(1)), page(r, mod(r.g(1)), null, null)));
        route("GET", "v2/basespaces/(\\d+)", r -> {
            for (String n : new String[]{"space", "site"}) {
                Store.Mod m = mod(n);
                if (m.records.containsKey(r.id(1))) {
                    JsonObject x = store.expand(m, m.records.get(r.id(1)), 0);
                    return v2(obj(n, x, "basespace", x, "resource", x));
                }
            }
            throw new Fail(404, "No space " + r.g(1));
        });
        route("GET", "v2/assets/(\\d+)", r -> {
            JsonObject x = summary(mod("asset"), r.id(1)).getAsJsonObject("data").getAsJsonObject("asset");
            return v2(obj("asset", x, "resource", x));
        });
        route("GET", "workorder/summary/(\\d+)", r -> v2(obj("workorder", summary(mod("workorder"), r.id(1)).getAsJsonObject("data").get("workorder"))));
        route("GET", "v2/customPage/fetchForRecord", r -> v2(pageLayout(mod(r.q("moduleName")))));
        // The related lists of a record: each module with a field that looks up the record's module
        route("GET", "v2/pages/relatedTabDetails", r -> {
            Store.Mod m = mod(r.q("moduleName"));
            record(m, Long.parseLong(r.q("id")));
            JsonArray meta = new JsonArray();
            for (Store.Mod sub : store.mods.values()) for (JsonObject f : sub.fields)
                if (f.has("lookupModuleName") && f.get("lookupModuleName").getAsString().equals(m.name))
                    meta.add(obj("field", obj("id", f.has("id") ? f.get("id") : new JsonPrimitive(0), "name", f.get("name"), "displayName", f.has("displayName") ? f.get("displayName") : f.get("name")),
                        "module", obj("name", sub.name, "displayName", sub.displayName)));
            // related tab: the module's seed "relationships", each a link kept on the other module's records
            JsonArray relationships = new JsonArray();
            for (JsonElement e : m.spec.has("relationships") ? m.spec.getAsJsonArray("relationships") : new JsonArray()) {
                JsonObject rel = e.getAsJsonObject();
                Store.Mod to = mod(rel.get("module").getAsString());
                relationships.add(obj("fieldId", relationships.size() + 1, "fieldName", rel.get("reverseLinkName"), "fieldDisplayName", rel.get("name"),
                    "moduleName", to.name, "moduleDisplayName", to.displayName, "relationTypeEnum", rel.get("relationType"),
                    "reverseRelationLinkName", rel.get("reverseLinkName"), "forwardRelationLinkName", rel.get("forwardLinkName")));
            }
            return v2(obj("relatedListMeta", meta, "relationshipMeta", relationships));
        });
        route("GET", "v2/fsm/homePage", r -> v2(fsmHomePage()));
        route("GET", "v2/connectedApps/viewWidget", r -> {
            JsonObject found = new JsonObject();
            for (JsonElement a : store.connectedApps)
                for (JsonElement w : a.getAsJsonObject().getAsJsonArray("widgets"))
                    if (w.getAsJsonObject().get("id").getAsString().equals(r.q("widgetId"))) {
                        found.add("connectedApp", a);
                        found.add("connectedAppWidget", w);
                    }
            return v2(found);
        });
        route("GET", "v2/moduleSetting/status/pageBuilder/([^/]+)", r -> v2(obj("moduleName", mod(r.g(1)).name, "status", true)));
        route("POST", "v3/modules/data/files", r -> {
            JsonObject ids = new JsonObject();
            for (Multipart.Part p : parts(r))
                if (p.fileName != null) ids.addProperty(p.fileName, store.addFile(p.fileName, p.contentType, p.bytes));
            return v3(obj("attachments", ids));
        });
        route("POST", "v3/modules/bulkCreate/([^/]+)|v3/modules/data/bulkCreate", r -> {
            Store.Mod m = mod(r.g(1) != null ? r.g(1) : r.arg("moduleName"));
            JsonArray out = new JsonArray();
            for (JsonElement e : r.json().getAsJsonArray("data")) out.add(store.expand(m, store.create(m, e.getAsJsonObject()), 0));
            return v3(obj(m.name, out));
        });
        route("PATCH|POST", "v3/modules/bulkPatch/([^/]+)|v3/modules/data/bulkpatch", r -> {
            Store.Mod m = mod(r.g(1) != null ? r.g(1) : r.arg("moduleName"));
            JsonArray out = new JsonArray();
            for (JsonElement e : r.json().getAsJsonArray("data")) {
                JsonObject rec = store.update(m, Store.id(e.getAsJsonObject().get("id")), e.getAsJsonObject());
                if (rec == null) throw new Fail(404, "No " + m.name + " with id " + e.getAsJsonObject().get("id"));
                out.add(store.expand(m, rec, 0));
            }
            return v3(obj(m.name, out));
        });
        route("POST", "v3/(?:modules|([^/]+))/emailConversationThreading", r -> {
            Store.Mod m = mod("emailConversationThreading");
            JsonObject b = r.json();
            JsonObject data = b.has("data") && b.get("data").isJsonObject() ? b.getAsJsonObject("data") : b;
            // the record's module: named in the path, else the one whose id the mail's dataModuleId gives
            Store.Mod parent = r.g(1) != null ? mod(r.g(1)) : null;
            if (parent == null) for (Store.Mod x : store.mods.values())
                if (data.has("dataModuleId") && x.id == data.get("dataModuleId").getAsLong()) parent = x;
            if (parent == null) throw new Fail(400, "No module for dataModuleId " + data.get("dataModuleId"));
            record(parent, Store.id(data.get("recordId")));
            if (!data.has("dataModuleId")) data.addProperty("dataModuleId", parent.id);
            // sr: a mail (messageType 1) goes to someone; the files sent with it are named from the store
            if (data.has("messageType") && data.get("messageType").getAsInt() == 1
                && !(data.has("to") && data.get("to").getAsString().contains("@"))) throw new Fail(400, "A reply needs a recipient");
            if (data.has("emailConversationThreadingattachments")) {
                JsonArray files = new JsonArray();
                for (JsonElement e : data.remove("emailConversationThreadingattachments").getAsJsonArray()) {
                    long fileId = Store.id(e.getAsJsonObject().get("fileId"));
                    Store.FileRec f = store.files.get(fileId);
                    if (f == null) throw new Fail(400, "No file " + fileId);
                    files.add(obj("fileId", fileId, "fileFileName", f.name, "fileContentType", f.type,
                        "fileDownloadUrl", "/api/v2/files/download/" + fileId));
                }
                data.add("attachments", files);
            }
            return v3(obj(m.name, store.expand(m, store.create(m, data), 0)));
        });
        // sr: a service request converted into a work order (its subject, description and site); viewOnly only maps it
        route("POST", "v3/modulemapping/convert/serviceRequest", r -> {
            JsonObject b = r.json(), sr = record(mod("serviceRequest"), Store.id(b.get("recordId")));
            Store.Mod target = mod(b.has("targetModule") ? b.get("targetModule").getAsString() : "workorder");
            JsonObject data = new JsonObject();
            for (String k : new String[]{"subject", "description", "site"})
                if (sr.has(k)) data.add(k, k.equals("site") ? obj("id", Store.id(sr.get(k))) : sr.get(k));
            if (b.has("viewOnly") && b.get("viewOnly").getAsBoolean()) return v3(obj(target.name, data));
            return v3(obj(target.name, store.expand(target, store.create(target, data), 0)));
        });
        // FSM inventory: an item or tool used from an issue ({"itemTransaction"|"toolTransaction":{id}}) takes at most what was issued.
        route("POST", "v3/modules/(serviceOrderItems|serviceOrderTools)", r -> {
            JsonObject b = r.json();
            JsonObject d = b.has("data") && b.get("data").isJsonObject() ? b.getAsJsonObject("data") : b;
            String issue = r.g(1).equals("serviceOrderItems") ? "itemTransaction" : "toolTransaction";
            if (d.has(issue) && d.has("quantity")) {
                JsonObject issued = record(mod(issue + "s"), Store.id(d.get(issue)));
                double max = issued.get("quantity").getAsDouble();
                if (d.get("quantity").getAsDouble() > max) throw new Fail(400, "Quantity is more than the " + max + " issued");
            }
            Store.Mod m = mod(r.g(1));
            JsonObject rec = store.create(m, b);
            return v3(obj(m.name, store.expand(m, rec, 0)));
        });
        // wo: a work order's used item or tool takes at most the stock of the picked one (an item's stock goes down by it);
        // one used from a reservation ({"inventoryReservation":{id}}) marks the reservation used (reservationStatus 3).
        route("POST", "v3/modules/(workorderItem|workorderTools)", r -> {
            JsonObject b = r.json();
            JsonObject d = b.has("data") && b.get("data").isJsonObject() ? b.getAsJsonObject("data") : b;
            String stock = r.g(1).equals("workorderItem") ? "item" : "tool";
            JsonObject picked = d.has(stock) ? record(mod(stock), Store.id(d.get(stock))) : null;
            double qty = d.has("quantity") && Store.isNumber(Store.text(d.get("quantity"))) ? d.get("quantity").getAsDouble() : 1;
            if (picked != null) {
                double max = picked.has("quantity") ? picked.get("quantity").getAsDouble() : 0;
                if (qty > max) throw new Fail(400, "Quantity is more than the " + Store.text(picked.get("quantity")) + " in stock");
                if (stock.equals("item")) store.update(mod("item"), picked.get("id").getAsLong(), obj("quantity", max - qty));
            }
            if (d.has("inventoryReservation")) store.update(mod("inventoryReservation"), Store.id(d.get("inventoryReservation")), obj("reservationStatus", 3));
            Store.Mod m = mod(r.g(1));
            JsonObject rec = store.create(m, b);
            // its cost: an item's at the picked item's unit price, a tool's at rate x duration (the work order's
            // workorderCost of its kind follows, derivedCosts)
            boolean item = stock.equals("item");
            if (item && picked != null && !rec.has("unitPrice") && picked.has("unitPrice")) rec.add("unitPrice", picked.get("unitPrice"));
            if (!rec.has("totalCost")) rec.addProperty("totalCost", qty * (item ? num(rec, "unitPrice") : num(rec, "rate") * num(rec, "duration")));
            return v3(obj(m.name, store.expand(m, rec, 0)));
        });
        // woadd: items or tools added to a work order's actuals straight from a store room, each entry
        // {parentId, item|tool {id}, quantity or assetIds (one unit each)}: all refused unless each is at most the
        // stock (an item's quantity, a tool's currentQuantity); an item's stock goes down; the type, store and price come along.
        route("POST", "v2/(workorderItems|workorderTools)/addOrUpdate", r -> {
            boolean items = r.g(1).equals("workorderItems");
            String stock = items ? "item" : "tool", left = items ? "quantity" : "currentQuantity";
            JsonArray entries = list(r.json(), items ? "workorderItems" : "workorderToolsList");
            if (entries.isEmpty()) return obj("responseCode", 1, "message", "Nothing to add");
            for (JsonElement e : entries) {
                JsonObject d = e.getAsJsonObject(), picked = record(mod(stock), Store.id(d.get(stock)));
                if (d.has("assetIds")) d.addProperty("quantity", d.getAsJsonArray("assetIds").size());
                if (d.get("quantity").getAsDouble() > picked.get(left).getAsDouble())
                    return obj("responseCode", 1, "message", "Quantity is more than the " + Store.text(picked.get(left)) + " in stock");
            }
            JsonArray added = new JsonArray();
            for (JsonElement e : entries) {
                JsonObject d = e.getAsJsonObject(), picked = record(mod(stock), Store.id(d.get(stock)));
                if (items) store.update(mod(stock), picked.get("id").getAsLong(), obj(left, picked.get(left).getAsDouble() - d.get("quantity").getAsDouble()));
                for (String k : new String[]{stock + "Type", "storeRoom", "unitPrice"}) if (picked.has(k) && !d.has(k)) d.add(k, picked.get(k));
                if (items && !d.has("totalCost")) d.addProperty("totalCost", d.get("quantity").getAsDouble() * num(d, "unitPrice"));
                Store.Mod m = mod(items ? "workorderItem" : "workorderTools");
                added.add(store.expand(m, store.create(m, d), 0));
            }
            return v2(obj(r.g(1), added));
        });
        // wo: a work order's cost added by hand ({moduleName, data}).
        route("POST", "v3/modules/?", r -> {
            Store.Mod m = mod(r.json().get("moduleName").getAsString());
            JsonObject rec = store.create(m, r.json());
            return v3(obj(m.name, store.expand(m, rec, 0)));
        });
        // wo: the planned items or tools picked to reserve (data.<module>), and the planned cost by kind.
        route("GET", "v3/(workOrderPlannedItems|workOrderPlannedTools)/reserve", r -> {
            Store.Mod m = mod(r.g(1));
            List<JsonObject> out = new ArrayList<>();
            for (int i = 0; !r.q("recordIds[" + i + "]").isEmpty(); i++) out.add(store.expand(m, record(m, Long.parseLong(r.q("recordIds[" + i + "]"))), 0));
            return v3(obj(m.name, arr(out)));
        });
        route("GET", "v3/workOrderPlansCost/cost", r -> {
            long wo = r.qi("workOrderId", -1);
            JsonObject cost = new JsonObject();
            String[][] kinds = {{"plannedItemsCost", "workOrderPlannedItems", "workOrder", "totalCost"}, {"plannedToolsCost", "workOrderPlannedTools", "workOrder", "totalCost"},
                {"plannedLabourCost", "workorderLabourPlan", "parent", "totalPrice"}, {"plannedMiscCost", "workOrderPlannedMiscCost", "workorder", "totalCost"}};
            for (String[] k : kinds) cost.addProperty(k[0], rowsCost(k[2], wo, k[3], k[1]));
            return v3(cost);
        });
        route("POST", "v3/modules/([^/]+)", r -> {
            Store.Mod m = mod(r.g(1));
            JsonObject rec = store.create(m, r.json());
            store.createLines(m, rec.get("id").getAsLong(), r.json());
            store.saveRelations(m, rec.get("id").getAsLong(), r.json());
            return v3(obj(m.name, store.expand(m, rec, 0)));
        });
        route("POST", "v3/modulemapping/fetchInventoryReq/workorder/inventoryrequest", r -> {
            long wo = Store.id(r.json().get("recordId"));
            record(mod("workorder"), wo);
            JsonArray lines = new JsonArray();
            for (String[] p : new String[][]{{"workOrderPlannedItems", "itemType", "ITEM"}, {"workOrderPlannedTools", "toolType", "TOOL"}}) {
                Store.Mod m = mod(p[0]);
                for (JsonObject rec : m.records.values()) {
                    if (Store.id(rec.get("workOrder")) != wo) continue;
                    JsonObject e = store.expand(m, rec, 0);
                    lines.add(obj("inventoryTypeEnum", p[2], p[1], e.get(p[1]), "quantity", e.get("quantity")));
                }
            }
            return v3(obj("inventoryrequest", obj("inventoryrequestlineitems", lines)));
        });
        route("POST", "v3/modules/([^/]+)/relationship/([^/]+)/(associate|dissociate)", r -> {
            Store.Mod m = mod(r.g(1));
            JsonObject b = r.json(), values = new JsonObject();
            values.add(r.g(2), r.g(3).equals("associate") ? b.get("parentId") : JsonNull.INSTANCE);
            for (JsonElement id : b.getAsJsonArray("data")) {
                record(m, id.getAsLong());
                store.update(m, id.getAsLong(), values);
            }
            return v3(obj(m.name, b.getAsJsonArray("data")));
        });
        route("PATCH", "v3/modules/([^/]+)/(\\d+)", r -> {
            Store.Mod m = mod(r.g(1));
            record(m, r.id(2));
            JsonObject b = r.json();
            JsonElement t = b.has("stateTransitionId") ? b.get("stateTransitionId")
                : b.has("data") && b.get("data").isJsonObject() ? b.getAsJsonObject("data").get("stateTransitionId") : null;
            if (t != null && Store.id(t) > 0 && !store.transition(m, r.id(2), Store.id(t)))
                return obj("code", 1, "message", "Transition " + t + " is not available");
            if (b.get("comment") instanceof JsonObject c) store.addNote(notesKey("", m.name, r.id(2)), m.name, r.id(2), c);
            b.remove("comment");
            store.update(m, r.id(2), b);
            store.saveRelations(m, r.id(2), b);
            return summary(m, r.id(2));
        });
        route("DELETE", "v3/modules/([^/]+)/(\\d+)", r -> {
            Store.Mod m = mod(r.g(1));
            if (!store.delete(m, r.id(2))) throw new Fail(404, "No " + m.name + " with id " + r.g(2));
            return v3(obj(m.name, obj("id", r.id(2))));
        });
        route("PATCH|POST", "v3/action/([^/]+)/(\\d+)(?:/([^/]+))?", r -> {
            Store.Mod m = mod(r.g(1));
            record(m, r.id(2));
            JsonObject b = r.json();
            if ("approval".equals(r.g(3))) {
                if (!store.approve(m, r.id(2), Store.id(b.get("approvalTransitionId"))))
                    return obj("code", 1, "message", "This record is not awaiting approval");
            } else if (b.has("stateTransitionId") && !store.transition(m, r.id(2), Store.id(b.get("stateTransitionId")))) {
                return obj("code", 1, "message", "Transition is not available");
            }
            JsonObject data = b.has("data") && b.get("data").isJsonObject() ? b.getAsJsonObject("data") : new JsonObject();
            if (data.size() > 0) store.update(m, r.id(2), data);
            if ("customButton".equals(r.g(3)) && m.spec.has("customButtons")) for (JsonElement e : m.spec.getAsJsonArray("customButtons"))
                if (b.has("customButtonId") && e.getAsJsonObject().get("id").getAsLong() == Store.id(b.get("customButtonId")) && e.getAsJsonObject().has("updates"))
                    store.update(m, r.id(2), e.getAsJsonObject().getAsJsonObject("updates"));
            return summary(m, r.id(2));
        });
        route("POST", "v2/statetransition/getAvailableState", r -> {
            Store.Mod m = mod(r.arg("moduleName"));
            JsonObject rec = record(m, (long) Double.parseDouble(r.arg("id")));
            JsonObject current = m.stateField == null ? new JsonObject() : store.state(m, Store.id(rec.get(m.stateField)));
            return v2(obj("states", store.transitions(m, rec), "currentState", current));
        });
        route("POST", "v2/statetransition/confirmationDialogs", r -> v2(obj("confirmationDialogs", new JsonArray())));
        route("GET", "v2/module/([^/]+)/(\\d+)/statetransition/getOfflineStateTransition", r -> {
            Store.Mod m = mod(r.g(1));
            return v2(obj("states", store.transitions(m, record(m, r.id(2)))));
        });
        route("PATCH|POST", "v2/workorders/(update|close)", r -> {
            Store.Mod m = mod("workorder");
            JsonObject b = r.json();
            JsonArray ids = b.has("id") && b.get("id").isJsonArray() ? b.getAsJsonArray("id") : new JsonArray();
            if (b.has("id") && !b.get("id").isJsonArray()) ids.add(b.get("id"));
            JsonArray out = new JsonArray();
            for (JsonElement e : ids) {
                long id = Store.id(e);
                record(m, id);
                if (r.g(1).equals("close")) m.records.get(id).add(m.stateField, Store.ref(m.states.get(m.states.size() - 1).get("id").getAsLong()));
                else if (b.has("stateTransitionId") && !store.transition(m, id, Store.id(b.get("stateTransitionId"))))
                    return obj("responseCode", 1, "message", "Transition is not available");
                if (b.has("workorder")) store.update(m, id, b.getAsJsonObject("workorder"));
                out.add(store.expand(m, m.records.get(id), 0));
            }
            return v2(obj("workorders", out));
        });
        route("POST", "v2/module/offline/(register|unRegister)", r -> {
            Store.Mod m = mod(r.arg("moduleName"));
            List<Long> ids = store.offline.computeIfAbsent(m.name, k -> new ArrayList<>());
            JsonElement given = r.json().has("recordIds") ? r.json().get("recordIds") : r.json().get("ids");
            if (given != null && given.isJsonArray()) for (JsonElement e : given.getAsJsonArray()) {
                ids.remove(Store.id(e));
                if (r.g(1).equals("register")) ids.add(Store.id(e));
            }
            JsonArray out = new JsonArray();
            ids.forEach(out::add);
            return v2(obj("moduleName", m.name, "recordIds", out));
        });
        route("POST", "v3/resource/qr|v2/assets/qr", r -> qr(r.q("moduleName"), !r.q("qrValue").isEmpty() ? r.q("qrValue") : r.arg("qrVal")));
        route("POST", "v2/custombutton/getAvailableButtons", r -> {
            Store.Mod m = mod(r.arg("moduleName"));
            return v2(obj("workflowRuleList", seedButtons(m, "customButtons", record(m, (long) Double.parseDouble(r.arg("id"))))));
        });
        // A custom button's config with each ${module.field} replaced by the record's value
        route("POST", "v2/modules/rules/replacePlaceHolders", r -> {
            Store.Mod m = mod(r.arg("moduleName"));
            JsonObject rec = store.expand(m, record(m, (long) Double.parseDouble(r.arg("recordId"))), 1);
            Matcher ph = Pattern.compile("\\$\\{" + Pattern.quote(m.name) + "\\.([A-Za-z0-9_]+)}").matcher(r.arg("formattedString"));
            StringBuilder out = new StringBuilder();
            while (ph.find()) ph.appendReplacement(out, Matcher.quoteReplacement(rec.has(ph.group(1)) ? Store.text(rec.get(ph.group(1))) : ""));
            ph.appendTail(out);
            return v2(obj("replacedString", out.toString()));
        });

        // fsm: the buttons of appointments, tasks, time sheets and trips follow their state ("criteria" on the
        // state's name); a button runs as PATCH v3/fsm/{m}/{id}/{identifier}; trips record where they start and end
        route("POST", "v2/systemButton/(?:[^/]+/)?(serviceAppointment|serviceTask|timeSheet|trip)/getAvailableButtons", r -> {
            Store.Mod m = mod(r.g(1));
            return v2(obj("systemButtons", seedButtons(m, "systemButtons", store.expand(m, record(m, (long) Double.parseDouble(r.arg("id"))), 1))));
        });
        route("PATCH", "v3/fsm/([^/]+)/([0-9]+)/([^/]+)", r -> fsmButton(mod(r.g(1)), Long.parseLong(r.g(2)), r.g(3), r.json()));
        route("POST", "v3/fsm/trip/bulkStop", r -> {
            JsonArray ended = new JsonArray();
            for (JsonElement id : r.json().getAsJsonArray("recordIds")) ended.add(endTrip(record(mod("trip"), id.getAsLong()), r.json()));
            return v3(obj("trip", ended));
        });
        route("POST", "v3/fsm/locationHistory", r -> {
            JsonObject trip = record(mod("trip"), r.json().get("sessionId").getAsLong());
            JsonArray history = trip.has("locationHistory") ? trip.getAsJsonArray("locationHistory") : new JsonArray();
            r.json().getAsJsonArray("locations").forEach(history::add);
            trip.add("locationHistory", history);
            return v3(obj("trip", trip));
        });

        // alarm: a flagged alarm's current bureau, custody, actions and close
        route("GET", "v3/flaggedAlarm/([0-9]+)/flaggedEventBureauActions", r -> {
            JsonObject alarm = record(mod("flaggedAlarm"), r.id(1));
            JsonObject actions = bureau(alarm).deepCopy();
            if (alarm.has("assignedPeople")) actions.add("assignedPeople", record(mod("people"), Store.id(alarm.get("assignedPeople"))));
            actions.add("statusDisplayName", alarm.get("statusDisplayName"));
            return v3(obj("flaggedEventBureauActions", actions));
        });
        route("GET", "v3/flaggedAlarm/([0-9]+)/canClose", r -> {
            JsonObject alarm = record(mod("flaggedAlarm"), r.id(1));
            return v3(obj("message", obj("canClose", alarm.get("status").getAsString().equals("inProgress"),
                "message", bureau(alarm).has("closeWarning") ? bureau(alarm).get("closeWarning") : null)));
        });
        route("POST", "v3/flaggedAlarm/([0-9]+)/([A-Za-z]+)", r -> v3(flaggedAlarmAction(r.id(1), r.g(2), r.json())));

        // System buttons of a record (the module's seed "systemButtons" whose "criteria" {field: value} the record meets)
        // With a parent in the path ({parent}/{m}, e.g. a work order's labour) id is the parent's: its record meets the criteria.
        route("POST", "v2/systemButton/(?:([^/]+)/)?([^/]+)/getAvailableButtons", r -> {
            Store.Mod m = mod(r.g(2));
            return v2(obj("systemButtons", seedButtons(m, "systemButtons", record(r.g(1) != null ? mod(r.g(1)) : m, (long) Double.parseDouble(r.arg("id"))))));
        });

        // tasks
        route("POST", "v2/tasks/updateAllTask", r -> {
            JsonArray changes = r.json().getAsJsonArray("taskContextList");
            if (!"false".equals(r.q("skipValidation"))) return changeTasks(changes, 0);
            // wo: readings are checked against the task's last reading: lower is a meter error (not
            // stored), more than ten times higher a suggestion (stored, reported)
            JsonArray errors = new JsonArray(), accepted = new JsonArray();
            boolean meterError = false;
            for (JsonElement e : changes) {
                JsonObject c = e.getAsJsonObject(), task = record(mod("task"), Store.id(c.get("id")));
                String value = c.has("inputValue") && !c.get("inputValue").isJsonNull() ? c.get("inputValue").getAsString() : "";
                String last = task.has("lastReading") ? task.get("lastReading").getAsString() : "";
                int mode = 0;
                if (Store.isNumber(value) && Store.isNumber(last)) {
                    double v = Double.parseDouble(value), l = Double.parseDouble(last);
                    mode = v < l ? 1 : v > 10 * l && l > 0 ? 2 : 0;
                }
                if (mode > 0) errors.add(obj("taskId", c.get("id"), "mode", mode, "lastReading", last, "currentValue", value,
                    "message", mode == 1 ? "The reading " + value + " is below the last reading " + last
                        : "The reading " + value + " is much higher than the last reading " + last));
                if (mode == 1) meterError = true; else accepted.add(c);
            }
            JsonObject out = changeTasks(accepted, 0);
            out.getAsJsonObject("result").add("taskErrors", errors);
            out.getAsJsonObject("result").addProperty("hasMeterError", meterError);
            return out;
        });
        route("POST", "v2/tasks/updatestatus", r -> {
            JsonObject b = r.json();
            int status = b.has("newState") ? b.get("newState").getAsInt() : b.has("statusNew") ? b.get("statusNew").getAsInt() : 2;
            JsonArray ids = b.has("taskContextList") ? b.getAsJsonArray("taskContextList")
                : b.has("taskIdList") ? b.getAsJsonArray("taskIdList") : new JsonArray();
            if (b.has("id")) ids.add(b.get("id"));
            return changeTasks(ids, b.has("taskContextList") && !b.has("newState") ? 0 : status);
        });
        route("POST", "task/add", r -> {
            JsonObject b = r.json();
            Store.Mod t = mod("task");
            JsonObject rec = store.create(t, b.has("task") ? b.getAsJsonObject("task") : b);
            if (!rec.has("statusNew")) rec.addProperty("statusNew", 1);
            return v2(obj("task", store.expand(t, rec, 0)));
        });
        route("POST", "v2/tasks/closeAllTask", r -> {
            String wo = !r.arg("parentTicketId").isEmpty() ? r.arg("parentTicketId") : !r.arg("workOrderId").isEmpty() ? r.arg("workOrderId") : r.arg("id");
            JsonArray ids = new JsonArray();
            long woId = Store.isNumber(wo) ? (long) Double.parseDouble(wo) : -1;
            for (JsonObject t : mod("task").records.values()) if (Store.id(t.get("parentTicketId")) == woId) ids.add(t.get("id"));
            return changeTasks(ids, 2);
        });

        // notes
        route("GET", "note/get", r -> {
            JsonArray n = store.notesOf(notesKey(r.q("module"), r.q("parentModuleName"), r.qi("parentId", -1)),
                r.qi("parentNoteId", -1));
            return obj("responseCode", 0, "message", "success", "notes", n, "result", obj("notes", n));
        });
        route("POST", "note/add|v2/notes/add", r -> addNote(r, "", "", -1));
        route("POST", "v2/notes/([^/]+)/([^/]+)/add/(\\d+)", r -> addNote(r, r.g(1), r.g(2), r.id(3)));
        route("POST", "v2/notes/(update|updateSharing|delete)", r -> {
            JsonObject b = r.json(), note = b.has("note") ? b.getAsJsonObject("note") : b;
            long id = Store.id(note.has("id") ? note.get("id") : note.get("noteId"));
            JsonObject n = store.findNote(id);
            if (n == null) throw new Fail(404, "No note " + id);
            if (r.g(1).equals("delete")) store.removeNote(id);
            else for (String k : new String[]{"body", "bodyHTML", "attachments", "mentions", "commentSharing"}) if (note.has(k)) n.add(k, note.get(k));
            return obj("responseCode", 0, "message", "success", "note", n, "result", obj("note", n));
        });

        // attachments and files
        route("GET", "attachment", r -> obj("responseCode", 0, "message", "success",
            "attachments", store.attachments.getOrDefault(r.q("module") + ":" + r.q("recordId"), new JsonArray())));
        route("POST", "attachment/add", r -> {
            Map<String, String> fields = new HashMap<>();
            List<Multipart.Part> files = new ArrayList<>();
            for (Multipart.Part p : parts(r)) if (p.fileName == null) fields.put(p.name, p.text()); else files.add(p);
            if (!Store.isNumber(fields.getOrDefault("recordId", "")) || !fields.containsKey("module")) throw new Fail(400, "module and recordId are needed");
            JsonArray added = new JsonArray();
            for (Multipart.Part p : files)
                added.add(store.addAttachment(fields.get("module"), Long.parseLong(fields.get("recordId")), fields.get("parentModuleName"),
                    store.addFile(p.fileName, p.contentType, p.bytes), fields.get("attachmentType")));
            return obj("responseCode", 0, "message", "success", "attachments", added);
        });
        route("POST", "attachment/([^/]+)/([^/]+)/delete/(\\d+)", r -> {
            if (!store.removeAttachment(r.id(3))) throw new Fail(404, "No attachment " + r.g(3));
            return obj("responseCode", 0, "message", "success");
        });
        route("POST", "v2/attachments/delete", r -> {
            JsonObject b = r.json();
            JsonElement ids = b.has("attachmentId") ? b.get("attachmentId") : b.get("id");
            if (ids == null) throw new Fail(400, "attachmentId is needed");
            for (JsonElement e : ids.isJsonArray() ? ids.getAsJsonArray() : new Gson().toJsonTree(List.of(ids)).getAsJsonArray())
                store.removeAttachment(Store.id(e));
            return v2(obj("deleted", ids));
        });
        route("GET", "v2/(?:service/)?files/(preview|download)/(\\d+)", r -> {
            Store.FileRec f = store.files.get(r.id(2));
            if (f == null) throw new Fail(404, "No file " + r.g(2));
            return new Resp(200, f.bytes, f.type);
        });

        // history
        route("GET|POST", "v2/activity/(?:meter/)?([A-Za-z]+?)(?:[Aa]ctivity)", r -> activity(r, r.g(1)));
        route("GET", "v2/([A-Za-z]+)/activity", r -> activity(r, r.g(1)));
    }
}
