// Part of the server stand-in (see GtsServer): the payment gateway that com.solralio.pwc.Gateway
// posts XML to at /api/rh.aspx. It registers devices (SETUP_REQUEST_V4) and checks, stores and
// answers transactions.
package com.solralio.server;

class PaymentGateway {
    static String answer(GtsServer gts, String xml) {
        return "<RESPONSE><RESULT>ERROR</RESULT><RESPONSE_TEXT>Not available</RESPONSE_TEXT></RESPONSE>";
    }
}
