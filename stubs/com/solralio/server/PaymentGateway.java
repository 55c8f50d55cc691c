// Part of the server stand-in (see GtsServer): the payment gateway that com.solralio.pwc.Gateway
// posts XML to at /api/rh.aspx (a GET answers 200). A SETUP_REQUEST_V4 registers a device of a
// known client (checking its user, if it has one) and answers a new DEVICEKEY with the accepted
// card types and, per function, the transaction types; one that gives a known serial's own
// DEVICEKEY resyncs it, with no user. Any other COMMAND is a transaction of a registered device:
// its fields are checked, it is stored and answered with its result fields. A swiped card comes
// as track 2 in VF1_TD, read as a reader without keys sends it (see Transactions.track2).
package com.solralio.server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class PaymentGateway {
    static final String[] CARDS = { "VISA", "MC", "AMEX", "DISC", "JCB", "DCCB" };
    static final String[] TRANSACTIONS = { "SALE", "CREDIT", "VOID", "PRE_AUTH", "COMPLETION" };

    static String answer(GtsServer gts, String xml) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
        Map<String, String> req = new HashMap<String, String>();
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++)
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE)
                req.put(nodes.item(i).getNodeName(), nodes.item(i).getTextContent().trim());
        synchronized (gts) {
            JSONObject client = gts.find(gts.gatewayClients, "client_id", req.get("CLIENT_ID"));
            if (client == null)
                return result("ERROR", "101", "Unknown client", "");
            String serial = req.getOrDefault("SERIAL_NUM", "");
            if ("SETUP_REQUEST_V4".equals(req.get("COMMAND")))
                return register(client, serial, req);
            JSONObject device = device(client, serial, req.getOrDefault("DEVICEKEY", ""));
            if (device == null)
                return result("ERROR", "102", "Device not registered", "");
            return transaction(gts, client, req);
        }
    }

    private static String register(JSONObject client, String serial, Map<String, String> req) throws JSONException {
        String key = req.getOrDefault("DEVICEKEY", "");
        if (key.isEmpty() && !client.optString("user_id").isEmpty() && !(client.getString("user_id").equals(req.get("USER_ID"))
                && client.getString("password").equals(req.get("USER_PW"))))
            return result("ERROR", "103", "Wrong user or password", "");
        JSONArray devices = client.optJSONArray("devices");
        if (devices == null)
            client.put("devices", devices = new JSONArray());
        if (key.isEmpty()) {
            key = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            devices.put(new JSONObject().put("serial", serial).put("device_key", key));
        } else if (device(client, serial, key) == null) {
            return result("ERROR", "102", "Device not registered", "");
        }
        StringBuilder sb = new StringBuilder("<CARD_TYPES>");
        for (String card : CARDS)
            sb.append("<CARD NAME=\"").append(card).append("\" ENABLED=\"").append(client.optString("cards").contains(card) ? 1 : 0).append("\"/>");
        sb.append("</CARD_TYPES><FUNCTIONS><FUNCTION ID=\"CREDIT\">");
        for (String t : TRANSACTIONS)
            sb.append("<TRAN_TYPE NAME=\"").append(t).append("\" ENABLED=\"").append(client.optString("transactions").contains(t) ? 1 : 0).append("\"/>");
        sb.append("</FUNCTION></FUNCTIONS>");
        return result("APPROVED", "0", "Device registered", "<DEVICEKEY>" + key + "</DEVICEKEY>" + sb);
    }

    private static JSONObject device(JSONObject client, String serial, String key) throws JSONException {
        JSONArray devices = client.optJSONArray("devices");
        for (int i = 0; devices != null && i < devices.length(); i++) {
            JSONObject d = devices.getJSONObject(i);
            if (d.getString("serial").equals(serial) && d.getString("device_key").equals(key))
                return d;
        }
        return null;
    }

    private static String transaction(GtsServer gts, JSONObject client, Map<String, String> req) throws JSONException {
        String command = req.getOrDefault("COMMAND", "");
        if (!Arrays.asList(client.optString("transactions").split("\\|")).contains(command) || command.isEmpty())
            return result("ERROR", "201", "Transaction type not allowed: " + command, "");
        double amount;
        try {
            amount = Double.parseDouble(req.getOrDefault("TRANS_AMOUNT", ""));
        } catch (NumberFormatException e) {
            return result("ERROR", "202", "TRANS_AMOUNT is missing", "");
        }
        String pan = req.getOrDefault("ACCT_NUM", req.getOrDefault("VF1_MASKPAN", ""));
        if (pan.isEmpty())
            return result("ERROR", "203", "ACCT_NUM is missing", "");
        String[] track = req.containsKey("VF1_TD") ? Transactions.track2(req.get("VF1_TD")) : new String[] { pan };
        if (track == null)
            return result("ERROR", "204", "VF1_TD can't be read", "");
        int id = gts.newId();
        boolean approved = amount > 0 && Transactions.luhn(track[0]);
        gts.gatewayTransactions.add(new JSONObject(req).put("TRANS_ID", id).put("RESULT", approved ? "APPROVED" : "DECLINED"));
        return result(approved ? "APPROVED" : "DECLINED", approved ? "0" : "5", approved ? "Approved" : "Declined",
                "<COMMAND>" + command + "</COMMAND><TRANS_ID>" + id + "</TRANS_ID><TRANS_AMOUNT>" + String.format("%.2f", amount)
                        + "</TRANS_AMOUNT><AUTH_CODE>" + (approved ? String.format("%06d", id * 31 % 1000000) : "") + "</AUTH_CODE>");
    }

    private static String result(String result, String code, String text, String more) {
        return "<RESPONSE><RESULT>" + result + "</RESULT><RESULT_CODE>" + code + "</RESULT_CODE><RESPONSE_TEXT>" + text
                + "</RESPONSE_TEXT><TERMINATION_STATUS>" + ("ERROR".equals(result) ? "NOT_PROCESSED" : "SUCCESS")
                + "</TERMINATION_STATUS>" + more + "</RESPONSE>";
    }
}
