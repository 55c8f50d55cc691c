// Stand-in for the GTS REST server (the app's back end, which can't be had here) and, at
// /api/rh.aspx, the payment gateway of the SDK (see PaymentGateway): a small HTTPS
// server on 127.0.0.1:443 that serves every action the app calls, at <lang>/rest/<action>, with
// the app's names and JSON keys, and a stored signature's PNG at its link,
// /signatures/<trans_id>.png. Its state (merchants, users, tokens, transactions, recurring
// orders) lives in memory, seeded from stubs/gts-seed.json, and each answer is computed from that
// state and the request. The JVM reaches it through settings: -Djdk.net.hosts.file=stubs/hosts and
// the trust store stubs/gts.p12 (password changeit).
package com.solralio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GtsServer {
    /** Credit charges from this amount up need the card issuer's approval number (error 503). */
    public static final double APPROVAL_LIMIT = 5000;
    static final String KEYSTORE = System.getProperty("javax.net.ssl.trustStore", "stubs/gts.p12");

    private static GtsServer running;

    final List<JSONObject> merchants = new ArrayList<JSONObject>();
    public final List<JSONObject> users = new ArrayList<JSONObject>();
    public final List<JSONObject> transactions = new ArrayList<JSONObject>();
    public final List<JSONObject> recurringOrders = new ArrayList<JSONObject>();
    public final List<JSONObject> registrations = new ArrayList<JSONObject>();
    public final List<JSONObject> sentVouchers = new ArrayList<JSONObject>();
    public final List<JSONObject> gatewayClients = new ArrayList<JSONObject>();
    public final List<JSONObject> gatewayTransactions = new ArrayList<JSONObject>();
    final Map<String, String> tokens = new HashMap<String, String>();
    private int nextId = 2000;
    private HttpsServer server;

    /** Starts the server once for this JVM, or gives back its state to a later caller. */
    public static synchronized GtsServer start() throws Exception {
        if (running == null) {
            running = new GtsServer();
            running.listen(443);
        }
        running.seed();
        return running;
    }

    public synchronized void seed() throws IOException, JSONException {
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("gts.seed", "stubs/gts-seed.json"))), StandardCharsets.UTF_8));
        merchants.clear(); users.clear(); transactions.clear(); recurringOrders.clear(); tokens.clear();
        registrations.clear(); sentVouchers.clear(); gatewayClients.clear(); gatewayTransactions.clear();
        add(merchants, seed.getJSONArray("merchants"));
        add(users, seed.getJSONArray("users"));
        add(transactions, seed.getJSONArray("transactions"));
        add(recurringOrders, seed.getJSONArray("recurring_orders"));
        add(gatewayClients, seed.getJSONArray("gateway_clients"));
    }

    private static void add(List<JSONObject> to, JSONArray from) throws JSONException {
        for (int i = 0; i < from.length(); i++)
            to.add(from.getJSONObject(i));
    }

    private void listen(int port) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(KEYSTORE)) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gts-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/signatures/")) {
            byte[] png = signature(path);
            send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
            return;
        }
        String answer;
        String type = "application/json";
        try {
            if (path.endsWith("/api/rh.aspx")) {
                type = "text/xml";
                answer = "GET".equals(ex.getRequestMethod()) ? "OK" : PaymentGateway.answer(this, body);
            } else {
                String action = path.substring(path.lastIndexOf('/') + 1);
                answer = gts(action, auth(ex), body.isEmpty() ? new JSONObject() : new JSONObject(body)).toString();
            }
        } catch (Exception e) {
            answer = fail(String.valueOf(e.getMessage())).toString();
        }
        send(ex, 200, type + "; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The stored PNG of the transaction whose signature_link ends in this path, or null. */
    private synchronized byte[] signature(String path) {
        for (JSONObject t : transactions)
            if (t.has("signature") && t.optString("signature_link").endsWith(path))
                return Base64.getMimeDecoder().decode(t.optString("signature"));
        return null;
    }

    /** The Basic credentials as {user, secret}, or {null, null}. */
    private static String[] auth(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        if (h == null || !h.startsWith("Basic "))
            return new String[] { null, null };
        String[] p = new String(Base64.getDecoder().decode(h.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        return p.length == 2 ? p : new String[] { p[0], null };
    }

    static JSONObject fail(String error) {
        try {
            return new JSONObject().put("result", "FAIL").put("error", error);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("result", "OKAY").put("data", data);
    }

    static String need(JSONObject req, String key) throws JSONException {
        String v = req.optString(key, "").trim();
        if (v.isEmpty() || req.isNull(key))
            throw new JSONException(key + " is missing");
        return v;
    }

    public JSONObject find(List<JSONObject> list, String key, Object value) {
        for (JSONObject o : list)
            if (String.valueOf(o.opt(key)).equals(String.valueOf(value)))
                return o;
        return null;
    }

    private synchronized JSONObject gts(String action, String[] cred, JSONObject req) throws JSONException {
        switch (action) {
        case "createAccessToken": {
            JSONObject user = find(users, "username", cred[0]);
            if (user == null || !user.getString("password").equals(cred[1]))
                return fail("Wrong user name or password");
            String token = UUID.randomUUID().toString();
            tokens.put(token, user.getString("username"));
            return ok(new JSONObject().put("access_token", token));
        }
        case "register":
            for (String k : new String[] { "company_name", "company_number", "contact_name", "email", "phone" })
                need(req, k);
            registrations.add(req);
            return ok(new JSONObject());
        case "resetPassword": {
            JSONObject user = find(users, "username", need(req, "user_name"));
            if (user == null)
                return fail("Unknown user name");
            user.put("password", UUID.randomUUID().toString().substring(0, 8)).put("must_change_password", true);
            return ok(new JSONObject());
        }
        default:
        }
        // every other action needs a valid access token of the user named in the request
        String userName = tokens.get(cred[1]);
        if (userName == null || !userName.equals(cred[0]))
            return fail("Invalid access token");
        JSONObject user = find(users, "username", userName);
        int merchantId = user.getInt("merchant_id");
        switch (action) {
        case "destroyAccessToken":
            tokens.remove(cred[1]);
            return ok(new JSONObject());
        case "changePassword":
            if (!user.getString("password").equals(need(req, "old_password")))
                return fail("Wrong password");
            user.put("password", need(req, "new_password")).put("must_change_password", false);
            return ok(new JSONObject());
        case "obtainMerchantDetails": {
            JSONObject m = new JSONObject(find(merchants, "merchant_id", merchantId).toString());
            return ok(m.put("must_change_password", user.optBoolean("must_change_password") || m.optBoolean("must_change_password")));
        }
        case "obtainTransactions":
            return ok(page(mine(transactions, merchantId, req), req, "transactions", "trans_id"));
        case "obtainTransactionDetails":
            return ok(transaction(merchantId, req.getInt("trans_id")));
        case "submitTransaction":
            return Transactions.submit(this, merchantId, req);
        case "cancelTransaction":
            return Transactions.cancel(this, merchantId, transaction(merchantId, req.getInt("trans_id")));
        case "emailTransactionVoucher": {
            JSONObject t = transaction(merchantId, req.getInt("trans_id"));
            for (String email : need(req, "email").split(","))
                if (!email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
                    return fail("Invalid e-mail address: " + email.trim());
            sentVouchers.add(new JSONObject().put("trans_id", t.getInt("trans_id")).put("email", req.getString("email")));
            return ok(new JSONObject());
        }
        case "updateTransaction": {
            JSONObject t = transaction(merchantId, req.getInt("trans_id"));
            if (req.has("signature")) {
                Base64.getMimeDecoder().decode(need(req, "signature"));
                t.put("signature", req.getString("signature"))
                        .put("signature_link", "https://api.gateway.example/signatures/" + t.getInt("trans_id") + ".png");
            }
            if (req.has("email"))
                t.put("invoice_recipients", new JSONArray().put(need(req, "email")));
            return ok(new JSONObject());
        }
        case "obtainRecurringOrders":
            return ok(page(mine(recurringOrders, merchantId, new JSONObject()), req, "recurring_orders", "ro_id"));
        case "obtainRecurringOrderDetails":
            return ok(recurringOrder(merchantId, req.getInt("ro_id")));
        case "createRecurringOrder":
        case "updateRecurringOrder":
            return Transactions.saveRecurringOrder(this, merchantId, action.startsWith("create"), req);
        case "cancelRecurringOrder": {
            JSONObject ro = recurringOrder(merchantId, req.getInt("ro_id"));
            ro.put("status", "canceled");
            return ok(new JSONObject().put("ro_id", ro.getInt("ro_id")));
        }
        default:
            return fail("Unknown action " + action);
        }
    }

    /** The merchant's rows matching the request's filter and date, newest first. */
    private List<JSONObject> mine(List<JSONObject> all, int merchantId, JSONObject req) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        String filter = req.optString("filter", ""), date = req.optString("date", "");
        for (JSONObject o : all)
            if (o.getInt("merchant_id") == merchantId
                    && (filter.isEmpty() || filter.equals(o.optString("type"))) && o.optString("timestamp", o.optString("duedate")).startsWith(date))
                    rows.add(o);
        Collections.sort(rows, (a, b) -> b.optString("timestamp", b.optString("duedate")).compareTo(a.optString("timestamp", a.optString("duedate"))));
        return rows;
    }

    /** One page of ids; a day's list (a date given) comes whole. */
    private static JSONObject page(List<JSONObject> rows, JSONObject req, String name, String id) throws JSONException {
        int offset = req.has("date") ? 0 : req.optInt("offset", 0);
        int limit = req.has("date") ? rows.size() : req.optInt("limit", 5);
        JSONArray ids = new JSONArray();
        for (int i = offset; i < Math.min(rows.size(), offset + limit); i++)
            ids.put(rows.get(i).getInt(id));
        return new JSONObject().put("total", rows.size()).put("offset", offset).put("limit", limit).put(name, ids);
    }

    JSONObject transaction(int merchantId, int id) throws JSONException {
        JSONObject t = find(transactions, "trans_id", id);
        if (t == null || t.getInt("merchant_id") != merchantId)
            throw new JSONException("Unknown transaction " + id);
        return t;
    }

    JSONObject recurringOrder(int merchantId, int id) throws JSONException {
        JSONObject ro = find(recurringOrders, "ro_id", id);
        if (ro == null || ro.getInt("merchant_id") != merchantId)
            throw new JSONException("Unknown recurring order " + id);
        return ro;
    }

    /** The access tokens in force, by token. */
    public synchronized Map<String, String> tokens() {
        return new HashMap<String, String>(tokens);
    }

    synchronized int newId() {
        return nextId++;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
