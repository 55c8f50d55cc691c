// Part of the GTS server stand-in (see GtsServer): the rules by which it takes transactions,
// cancels or refunds them, and keeps recurring orders.
package com.solralio.server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Transactions {
    private static final String[] TYPES = { "credit", "cash", "check" };
    private static final String[] TERMS = { "regular", "payments", "payments-credit" };

    static JSONObject submit(GtsServer gts, int merchantId, JSONObject req) throws JSONException {
        int type = req.optInt("type", -1);
        if (type < 0 || type > 2)
            return GtsServer.fail("type is missing");
        double amount;
        try {
            amount = Double.parseDouble(GtsServer.need(req, "amount"));
        } catch (NumberFormatException e) {
            return GtsServer.fail("amount is invalid");
        }
        if (amount == 0)
            return GtsServer.fail("amount is invalid");
        int id = gts.newId();
        JSONObject t = new JSONObject().put("trans_id", id).put("merchant_id", merchantId).put("timestamp", GtsServer.now())
                .put("status", "completed").put("type", TYPES[type]).put("amount", String.format("%.2f", amount))
                .put("currency", GtsServer.need(req, "currency")).put("reference_number", "R" + id)
                .put("location", req.optString("location")).put("note", req.optString("note")).put("j5", req.optBoolean("j5"))
                .put("device_id", req.optString("deviceId"));
        if (type == 0) {
            String track2 = req.optString("track2");
            if (track2.isEmpty()) {
                String number = GtsServer.need(req, "cc_number");
                if (!luhn(number))
                    return GtsServer.fail("Invalid card number");
                String exp = GtsServer.need(req, "cc_exp");
                if (!exp.matches("(0[1-9]|1[0-2])\\d\\d") || (exp.substring(2) + exp.substring(0, 2)).compareTo(new SimpleDateFormat("yyMM").format(new Date())) < 0)
                    return GtsServer.fail("Invalid expiry date");
                t.put("cc_last4", number.substring(number.length() - 4)).put("cc_exp", exp).put("cc_type", cardType(number));
            } else {
                String[] card = track2(track2);
                if (card == null)
                    return GtsServer.fail("Invalid track 2");
                if (!luhn(card[0]))
                    return GtsServer.fail("Invalid card number");
                t.put("track2", track2).put("track2_pwm_tid", req.optString("track2_pwm_tid"))
                        .put("track2_sar_ksn", req.optString("track2_sar_ksn")).put("cc_last4", card[0].substring(card[0].length() - 4))
                        .put("cc_exp", card[1]).put("cc_type", cardType(card[0]));
            }
            String approval = req.optString("authorization_number");
            if (Math.abs(amount) >= GtsServer.APPROVAL_LIMIT && approval.isEmpty())
                return GtsServer.fail("503 The card issuer asks for an approval number");
            int terms = Math.max(0, req.optInt("credit_terms", 0));
            t.put("cc_holder_name", req.optString("cc_holder_name")).put("cc_holder_id_number", req.optString("cc_holder_id_number"))
                    .put("credit_terms", TERMS[Math.min(terms, 2)])
                    .put("payments_number", req.optString("payments_number").isEmpty() ? "1" : req.optString("payments_number"))
                    .put("authorization_number", approval.isEmpty() ? String.format("%07d", id * 7 % 10000000) : approval)
                    .put("voucher_number", String.format("%06d", id));
        }
        if (type == 2)
            for (String k : new String[] { "check_number", "bank_number", "branch_number", "account_number" })
                t.put(k, GtsServer.need(req, k));
        if (req.optBoolean("invoice")) {
            t.put("invoice", true).put("invoice_number", String.valueOf(5000 + id)).put("invoice_customer_name", req.optString("customer_name"))
                    .put("invoice_customer_number", req.optString("customer_number")).put("invoice_address_street", req.optString("address_street"))
                    .put("invoice_address_city", req.optString("address_city")).put("invoice_address_zip", req.optString("address_zip"))
                    .put("invoice_phone", req.optString("phone")).put("invoice_description", req.optString("description"))
                    .put("invoice_recipients", new JSONArray().put(req.optString("recipient")));
        }
        gts.transactions.add(t);
        return new JSONObject().put("result", "OKAY").put("data", new JSONObject().put("trans_id", String.valueOf(id)));
    }

    /** Today's transaction is canceled; an older one is refunded by a new transaction. */
    static JSONObject cancel(GtsServer gts, int merchantId, JSONObject t) throws JSONException {
        if (t.getString("status").equals("canceled"))
            return GtsServer.fail("The transaction is already canceled");
        if (Double.parseDouble(t.getString("amount")) <= 0)
            return GtsServer.fail("A refund can't be canceled");
        int result = t.getInt("trans_id");
        if (t.getString("timestamp").startsWith(GtsServer.now().substring(0, 10))) {
            t.put("status", "canceled");
        } else {
            JSONObject refund = new JSONObject(t.toString());
            result = gts.newId();
            refund.put("trans_id", result).put("timestamp", GtsServer.now()).put("reference_number", "R" + result)
                    .put("amount", "-" + t.getString("amount")).put("signature_link", "").put("refund_of", t.getInt("trans_id"));
            gts.transactions.add(refund);
        }
        return new JSONObject().put("result", "OKAY").put("data", new JSONObject().put("trans_id", String.valueOf(result)));
    }

    static JSONObject saveRecurringOrder(GtsServer gts, int merchantId, boolean create, JSONObject req) throws JSONException {
        JSONObject ro;
        if (create) {
            ro = new JSONObject().put("ro_id", gts.newId()).put("merchant_id", merchantId).put("created", GtsServer.now().substring(0, 10))
                    .put("status", "active").put("transactions", new JSONArray());
            for (String k : new String[] { "name", "duedate", "amount", "currency" })
                GtsServer.need(req, k);
            String number = req.optString("cc_number");
            if (number.isEmpty() && req.optString("track2").isEmpty())
                return GtsServer.fail("cc_number is missing");
            if (!number.isEmpty())
                ro.put("cc_last4", number.substring(Math.max(0, number.length() - 4))).put("cc_type", cardType(number));
            for (String k : new String[] { "track2", "track2_pwm_tid", "track2_sar_ksn" })
                ro.put(k, req.optString(k));
            gts.recurringOrders.add(ro);
        } else {
            ro = gts.recurringOrder(merchantId, Integer.parseInt(GtsServer.need(req, "ro_id")));
        }
        for (String k : new String[] { "name", "duedate", "interval", "amount", "currency", "cc_exp", "invoice_customer_name", "invoice_description" })
            if (!req.optString(k).isEmpty())
                ro.put(k, req.getString(k));
        if (req.optInt("repetitions", -1) >= 0)
            ro.put("repetitions", req.getInt("repetitions"));
        JSONArray recipients = req.optJSONArray("invoice_recipients");
        if (recipients != null) {
            for (int i = 0; i < recipients.length(); i++)
                if (!(recipients.get(i) instanceof String))
                    return GtsServer.fail("invoice_recipients must be a list of addresses");
            ro.put("invoice_recipients", recipients);
        }
        return new JSONObject().put("result", "OKAY").put("data", new JSONObject().put("ro_id", String.valueOf(ro.getInt("ro_id"))));
    }

    /**
     * {card number, expiry as MMYY} from track 2 as a reader without keys sends it, in clear:
     * packed BCD, the number, D, YYMM, then the rest, as hex (spaces and angle brackets aside).
     * Null when the track does not read so.
     */
    static String[] track2(String track) {
        Matcher m = Pattern.compile("(\\d{12,19})D(\\d\\d)(\\d\\d)[0-9A-F]*").matcher(track.replaceAll("[<> ]", "").toUpperCase());
        return m.matches() ? new String[] { m.group(1), m.group(3) + m.group(2) } : null;
    }

    static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}"))
            return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    static String cardType(String number) {
        if (number.matches("4\\d*")) return "visa";
        if (number.matches("5[1-5]\\d*")) return "mastercard";
        if (number.matches("3[47]\\d*")) return "american-express";
        if (number.matches("3(0[0-5]|[68])\\d*")) return "diners-club";
        if (number.matches("6(011|5)\\d*")) return "discover";
        return "isracard";
    }
}
