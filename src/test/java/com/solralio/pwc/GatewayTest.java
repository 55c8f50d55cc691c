/*
 * Drives the payment gateway client end to end against a local server: each test registers or
 * reads credentials, sends transactions, or uses the card, Base64 and logging helpers, and checks
 * the exact strings the client returns. The runner shares the server object with the tests.
 * Assertions can therefore check both what the gateway answered and what the server recorded in
 * its client and transaction lists. A new Gateway is built before each test, and the JSON answers
 * are read back through the server's recorded objects.
 */
package com.solralio.pwc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.solralio.api.TestAudioReader;
import com.solralio.api.TestHeadphoneCheck;
import com.solralio.server.GtsServer;
import com.solralio.testing.GtsRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import junit.framework.TestResult;
import junit.framework.TestSuite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The runner loads the server package outside Robolectric's per-test sandbox, so the server
 * started here is the one the gateway reaches.
 */
@RunWith(GtsRunner.class)
public class GatewayTest {
    GtsServer server;
    Gateway gateway;

    /**
     * GtsServer.start runs before every test, and the Gateway gets the Robolectric application as
     * its context.
     */
    @Before
    public void start() throws Exception {
        server = GtsServer.start();
        gateway = new Gateway(RuntimeEnvironment.getApplication());
    }

    /** The first commit's own suites pass under Robolectric. */
    @Test
    public void firstCommitSuites() {
        gateway.submitXML("", ""); // empties the response that GatewayImpl keeps for every instance
        // The six JUnit 3 suites run inside this test, so they share its sandbox and the same
        // server.
        TestSuite suite = new TestSuite();
        for (Class<? extends junit.framework.TestCase> c : java.util.Arrays.asList(TestBase64.class, TestDecryptedCredentials.class,
                TestGateway.class, TestGatewayImpl.class, TestAudioReader.class, TestHeadphoneCheck.class))
            suite.addTestSuite(c);
        TestResult result = new TestResult();
        suite.run(result);
        StringBuilder sb = new StringBuilder();
        // Failures (broken assertions) and errors (thrown exceptions) are kept apart, so both
        // lists are gathered into the assertion message.
        for (java.util.Enumeration<junit.framework.TestFailure> e = result.failures(); e.hasMoreElements();)
            sb.append(e.nextElement()).append('\n');
        for (java.util.Enumeration<junit.framework.TestFailure> e = result.errors(); e.hasMoreElements();)
            sb.append(e.nextElement()).append('\n');
        assertTrue(sb.toString(), result.wasSuccessful());
        // A suite that ran almost nothing would still count as successful, so a minimum run count
        // shows the suites really executed.
        assertTrue(result.runCount() > 50);
    }

    /** Registering returns encrypted credentials that the readers decode; bad gateways say why. */
    @Test
    public void registerAndReadCredentials() throws Exception {
        // Host "DEMO" with no custom address picks the demo gateway; an ERROR result is shown as
        // the assertion message.
        String credentials = gateway.registerAccount("1001", "", "", "SN12345678", "DEMO", "");
        assertFalse(credentials, credentials.startsWith("ERROR"));
        assertEquals("1001", gateway.getClientID(credentials));
        assertEquals("DEMO", gateway.getHostAddress(credentials));
        // The serial comes back masked to its last eight characters: "SN12345678" gives
        // "...12345678".
        assertEquals("...12345678", gateway.getDeviceSerialNumber(credentials));
        // The full key is read from the first client the server recorded, so this registration
        // must be the first the server holds.
        String key = server.gatewayClients.get(0).getJSONArray("devices").getJSONObject(0).getString("device_key");
        assertEquals("..." + key.substring(key.length() - 8), gateway.getDeviceKey(credentials));
        assertEquals(key, gateway.decryptCredentials(credentials).deviceKey);
        assertTrue(gateway.getAllowedTransactions(credentials).get("SALE"));
        assertFalse(gateway.getAllowedTransactions(credentials).get("PRE_AUTH"));
        assertEquals("1001", gateway.getDecryptedCredentials(credentials).clientID);

        // Resyncing returns new credentials that still carry the same device key.
        String resynced = gateway.resyncAccount(credentials);
        assertFalse(resynced, resynced.startsWith("ERROR"));
        assertEquals(key, gateway.decryptCredentials(resynced).deviceKey);

        // Here the custom URL is what getCustomIP returns, while the host name is just "x".
        String multi = gateway.registerAccountMultiUser("2002", "clerk", "clerk99", "SN9", "x", "https://demo.gateway.example/api/rh.aspx");
        assertFalse(multi, multi.startsWith("ERROR"));
        assertEquals("2002", gateway.getClientID(multi));
        assertEquals("https://demo.gateway.example/api/rh.aspx", gateway.getCustomIP(multi));
        String multiResynced = gateway.resyncAccount(multi);
        assertFalse(multiResynced, multiResynced.startsWith("ERROR"));
        // The same user with a wrong password is refused with a fixed message.
        assertEquals("ERROR: Unsuccessful Registration", gateway.registerAccountMultiUser("2002", "clerk", "nope", "SN9", "DEMO", ""));

        assertEquals("ERROR: No Valid Gateway Specified", gateway.registerAccount("1001", "", "", "SN1", "NOPE", ""));
        // Nothing listens on port 1 of the loopback address, and the message echoes the URL as
        // given.
        assertEquals("ERROR: Cannot reach gateway- https://127.0.0.1:1/rh.aspx",
                gateway.registerAccount("1001", "", "", "SN1", "x", "https://127.0.0.1:1/rh.aspx"));
    }

    /** A gateway given without a scheme, or one that answers an HTTP error, is an error and crashes no background task. */
    @Test
    public void failingGatewaysCrashNothing() throws Exception {
        // A copy-on-write list, because the handler may add from background threads while the test
        // reads it.
        List<Throwable> crashes = new CopyOnWriteArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The process-wide handler records background crashes instead of losing them; the old one
        // is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        // Port 0 lets the system pick a free port, read back when the URL is built.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", ex -> {
            // GET gets 200 and every other method 500; -1 means no body is sent.
            ex.sendResponseHeaders("GET".equals(ex.getRequestMethod()) ? 200 : 500, -1);
            ex.close();
        });
        failing.start();
        try {
            // An address without a scheme is reported as unreachable, echoed as given.
            assertEquals("ERROR: Cannot reach gateway- 127.0.0.1:1/rh.aspx", gateway.registerAccount("1001", "", "", "SN1", "x", "127.0.0.1:1/rh.aspx"));
            String url = "http://127.0.0.1:" + failing.getAddress().getPort() + "/rh.aspx";
            // An HTTP 500 answer is reported as a transmission failure, not as an unreachable
            // gateway.
            assertEquals("ERROR: Network Error. Transmission unsuccessful", gateway.registerAccount("1001", "", "", "SN1", "x", url));
            // Gives background work started by the calls time to fail before the crash list is
            // checked.
            Thread.sleep(500);
            assertEquals("[]", crashes.toString());
        } finally {
            failing.stop(0);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** A field map and raw XML go to the gateway and come back as its answer. */
    @Test
    public void submitTransactionAndXml() throws Exception {
        String credentials = gateway.registerAccount("1001", "", "", "SN12345678", "DEMO", "");
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("COMMAND", "SALE");
        fields.put("TRANS_AMOUNT", "12.50");
        fields.put("ACCT_NUM", "4111111111111111");
        Map<String, String> answer = gateway.submitTransaction(fields, credentials);
        assertEquals("APPROVED", answer.get("RESULT"));
        assertEquals("12.50", answer.get("TRANS_AMOUNT"));
        // dictResponse keeps the last parsed answer, and XMLResponse the raw text it came from.
        assertEquals(answer, gateway.dictResponse());
        assertTrue(gateway.XMLResponse().contains("<TRANS_ID>" + answer.get("TRANS_ID") + "</TRANS_ID>"));
        // The server stores SERIAL_NUM with four leading characters before the serial, which
        // substring(4) drops.
        assertEquals("SN12345678", server.gatewayTransactions.get(0).getString("SERIAL_NUM").substring(4));

        // Only the last digit changes, and the same sale is then declined.
        fields.put("ACCT_NUM", "4111111111111112");
        assertEquals("DECLINED", gateway.submitTransaction(fields, credentials).get("RESULT"));
        // An unknown command gives RESULT ERROR in the answer map.
        fields.put("COMMAND", "REDIT");
        assertEquals("ERROR", gateway.submitTransaction(fields, credentials).get("RESULT"));

        // Raw XML is sent with the same credentials, and its answer also updates dictResponse.
        String xml = gateway.submitXML("<TRANSACTION><CLIENT_ID></CLIENT_ID><COMMAND>CREDIT</COMMAND><TRANS_AMOUNT>5</TRANS_AMOUNT>"
                + "<ACCT_NUM>5105105105105100</ACCT_NUM></TRANSACTION>", credentials);
        assertTrue(xml, xml.contains("<RESULT>APPROVED</RESULT>"));
        assertEquals("CREDIT", gateway.dictResponse().get("COMMAND"));
        assertTrue(gateway.submitXML("<TRANSACTION><CLIENT_ID></CLIENT_ID><COMMAND>SALE</COMMAND></TRANSACTION>", credentials)
                .contains("TRANS_AMOUNT is missing"));
    }

    /** Card types are told from the number; an image becomes Base64; the log file holds what was written. */
    @Test
    public void cardTypesImageAndLog() throws Exception {
        assertEquals("VISA", gateway.validateCardType("4111111111111111"));
        // Only the last digit differs from the VISA number above, which is enough to make it
        // invalid.
        assertEquals("NOT VALID", gateway.validateCardType("4111111111111112"));
        assertEquals(GatewayImpl.CARD_TYPE.MASTERCARD, gateway.getValidatedCardType("5105105105105100"));
        // Four bytes make two Base64 groups: 00 01 0A gives "AAEK", and FF alone gives "/w" padded
        // with "==".
        assertEquals("AAEK/w==", gateway.convertImageBase64Jpeg(new byte[] { 0, 1, 10, (byte) 0xFF }));
        assertEquals("", gateway.convertImageBase64Jpeg(null));

        File root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        gateway.enableLogging();
        gateway.writeToLog("TEST", "written line");
        gateway.stopLogging();
        File[] logs = root.listFiles((dir, name) -> name.startsWith("log_") && name.endsWith(".txt"));
        // Exactly one log file must be found, so the root must hold no earlier log_*.txt file.
        assertEquals(1, logs.length);
        // The line is written as the tag, a space and the message.
        assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("TEST written line"));
    }
}
