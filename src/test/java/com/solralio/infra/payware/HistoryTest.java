/*
 * Robolectric tests of the transaction history list and the details screen, run against a
 * GtsServer restarted and signed in before each test. history opens the list and waits until the
 * refresh button is enabled again, which the tests take as the end of loading. ids and rows turn
 * what the list or details adapter holds into strings that one assertion can compare. details
 * clicks a list position and builds the details screen from the intent that click started, and
 * confirmPassword drives the cancel button's password prompt. Server lists such as transactions
 * and sentVouchers show what each action sent.
 */
package com.solralio.infra.payware;

import static com.solralio.testing.GtsRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solralio.infra.wizards.gts.Utils;
import com.solralio.infra.wizards.gts.models.DataRow;
import com.solralio.infra.wizards.gts.models.TransactionDetails;
import com.solralio.infra.wizards.wizard.common.LibSettings;
import com.solralio.infra.wizards.wizard.common.SignatureActivity;
import com.solralio.server.GtsServer;
import com.solralio.testing.GtsRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(GtsRunner.class)
public class HistoryTest {
    GtsServer server;

    @Before
    public void signIn() throws Exception {
        server = GtsServer.start();
        SignInTest.signedIn();
    }

    /** History as a user opens it, from its first page. */
    static TransactionsActivity history() {
        TransactionsActivity history = Robolectric.buildActivity(TransactionsActivity.class).setup().get();
        // Refresh being enabled is the signal that the first page has loaded; without the wait the
        // adapter could still be empty.
        waitFor(() -> history.findViewById(R.id.btnRefresh).isEnabled());
        return history;
    }

    private static String ids(TransactionsActivity history) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < history.adapter.getCount(); i++)
            sb.append(history.adapter.getItem(i).trans_id).append(' ');
        // trim drops the trailing space, so an empty adapter gives "" as asserted for the empty
        // day.
        return sb.toString().trim();
    }

    private static boolean hasMore(TransactionsActivity history) {
        // The more row is a list footer, so any footer means another page can be loaded.
        return history.getListView().getFooterViewsCount() > 0;
    }

    /** Pages of five newest first with "more", from the first on a new screen; filter, search, one day, a failed day keeping the list, an empty day without "more"; each row's fields. */
    @Test
    public void listPagingFilterSearchAndDay() {
        TransactionsActivity history = history();
        assertEquals("1007 1006 1005 1004 1003", ids(history));
        assertTrue(hasMore(history));
        // Position 3 of the first page is 1004, a refund, so its amount is negative and its icon
        // is the refund one.
        View row = history.adapter.getView(3, null, history.getListView());
        assertEquals("-20.00", ((TextView) row.findViewById(R.id.amount)).getText().toString());
        assertEquals("$", ((TextView) row.findViewById(R.id.currency)).getText().toString());
        assertEquals("08/01/2026 16:45:00", ((TextView) row.findViewById(R.id.date)).getText().toString());
        assertEquals("**** 5100", ((TextView) row.findViewById(R.id.reference)).getText().toString());
        assertEquals(R.drawable.status_credit_completed_refund, shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId());

        ListView list = history.getListView();
        // list.getAdapter() includes the footer, so its last position is the more row; clicking it
        // loads the next page.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        waitFor(() -> history.adapter.getCount() == 7);
        // The second page holds the last two, 1002 and 1001, appended after the first five, which
        // leaves no footer.
        assertEquals("1007 1006 1005 1004 1003 1002 1001", ids(history));
        assertFalse(hasMore(history));
        // A newly opened history starts again from the first page, whatever was loaded on this
        // one.
        assertEquals("1007 1006 1005 1004 1003", ids(history()));

        ((EditText) history.findViewById(R.id.history_search_field)).setText("4242");
        // Searching filters what is already loaded, with no wait: of the seven rows only 1007 and
        // 1001 match 4242.
        assertEquals("1007 1001", ids(history));
        ((EditText) history.findViewById(R.id.history_search_field)).setText("");
        // Clearing the search restores the list, and with every page loaded there is still no
        // footer.
        assertFalse(hasMore(history));

        history.findViewById(R.id.history_filter_btn).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Changing the filter reloads from the server, hence the wait; item 1 leaves 1006 and
        // 1002, and item 0 brings all back.
        waitFor(() -> history.findViewById(R.id.btnRefresh).isEnabled());
        assertEquals("1006 1002", ids(history));
        history.findViewById(R.id.history_filter_btn).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> history.findViewById(R.id.btnRefresh).isEnabled());

        String token = LibSettings.getInstance().getAccessToken();
        // With a bad token the day request fails: the error is shown and the list keeps its
        // previous five rows.
        LibSettings.getInstance().setAccessToken("expired");
        day(history, 2026, 0, 10);
        assertEquals("Invalid access token", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("1007 1006 1005 1004 1003", ids(history));
        LibSettings.getInstance().setAccessToken(token);
        day(history, 2026, 0, 10);
        // With the token restored, the chosen day holds only 1007 and 1006.
        assertEquals("1007 1006", ids(history));
        day(history, 2025, 11, 1);
        // A day with no transactions empties the list and shows no more row.
        assertEquals("", ids(history));
        assertFalse(hasMore(history));
    }

    /**
     * Opens the calendar, sets the date in the picker, confirms and waits for the reload; month
     * counts from 0 as DatePicker does, so 0 is January and 11 December.
     */
    private static void day(TransactionsActivity history, int year, int month, int dayOfMonth) {
        history.findViewById(R.id.history_calendar_btn).performClick();
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        day.updateDate(year, month, dayOfMonth);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> history.findViewById(R.id.btnRefresh).isEnabled());
    }

    /** No transactions give an empty list; a server error gives the operation-failed dialog. */
    @Test
    public void emptyListAndServerError() {
        server.transactions.clear();
        TransactionsActivity history = history();
        assertEquals(0, history.adapter.getCount());
        // An empty answer shows no error, so the latest dialog is still the progress dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

        com.solralio.infra.wizards.wizard.common.LibSettings.getInstance().setAccessToken("expired");
        // Refresh with a bad token brings up the error message once the progress dialog is gone.
        history.findViewById(R.id.btnRefresh).performClick();
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Invalid access token", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    static TransactionDetailsActivity details(TransactionsActivity history, int position) {
        // The click goes to the list's item listener, and the intent that listener starts is used
        // to build the details screen.
        history.getListView().performItemClick(null, position, 0);
        Intent intent = shadowOf(history).getNextStartedActivity();
        return Robolectric.buildActivity(TransactionDetailsActivity.class, intent).setup().get();
    }

    static String rows(TransactionDetailsActivity details) {
        ListView list = details.findViewById(R.id.listview);
        // Starting with '|' and separating with it lets a caller test a whole value with
        // contains("|1003|") without matching it inside a longer one.
        StringBuilder sb = new StringBuilder("|");
        // The last position is a button with no data item, so getItem throws there and the loop
        // stops with the rows already gathered.
        try {
            for (int i = 0; i < list.getAdapter().getCount(); i++)
                sb.append(list.getAdapter().getItem(i)).append('|');
        } catch (IndexOutOfBoundsException lastIsTheCancelButton) {
        }
        return sb.toString();
    }

    /** The first details row laid out 360 px wide: its key on the value's line, at the right in Hebrew, else at the left. */
    private static void assertKeyFirst(TransactionDetailsActivity details, boolean atTheRight) {
        ListView list = details.findViewById(R.id.listview);
        View row = list.getAdapter().getView(0, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Measuring 360 px wide with free height and laying out at that size gives the two texts
        // real positions to compare.
        row.layout(0, 0, 360, row.getMeasuredHeight());
        TextView text1 = row.findViewById(android.R.id.text1), text2 = row.findViewById(android.R.id.text2);
        // Which of text1 and text2 holds the key is found from the row's DataRow, not assumed.
        boolean keyIsText1 = ((DataRow) list.getAdapter().getItem(0)).getKey().equals(text1.getText().toString());
        TextView key = keyIsText1 ? text1 : text2, value = keyIsText1 ? text2 : text1;
        assertEquals(key.getTop(), value.getTop());
        // Equal tops put key and value on one line; a larger left puts the key to the right.
        assertEquals(atTheRight, key.getLeft() > value.getLeft());
    }

    /** A row opens its details: fields and status as stored, each key read first in Hebrew and in English. */
    @Test
    public void detailsFromRow() {
        TransactionsActivity history = history();
        // Position 4 of the first page is 1003.
        TransactionDetailsActivity details = details(history, 4);
        assertEquals(details.getString(R.string.mode_transaction) + " " + details.getString(R.string.cheque) + " " + details.getString(R.string.completed),
                ((TextView) details.findViewById(R.id.status_desc)).getText().toString());
        String rows = rows(details);
        for (String v : new String[] { "1003", "123456", "12", "345", "1234567" })
            assertTrue(rows, rows.contains("|" + v + "|"));
        assertKeyFirst(details, true);
        // Language index 0 is English, so the next details screen puts the key at the left.
        AppSettings.getInstance().getSelectableLanguages().setSelectedLanguageIndex(0);
        assertKeyFirst(details(history, 4), false);
    }

    private static void confirmPassword(TransactionDetailsActivity details, String password) {
        ListView list = details.findViewById(R.id.listview);
        int last = list.getAdapter().getCount() - 1;
        // The last adapter position is the cancel button itself.
        Button cancel = (Button) list.getAdapter().getView(last, null, list);
        cancel.performClick();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(password);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper's pending work lets the toast or the cancel request start before
        // the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Today's transaction is canceled and an older one refunded, behind the password prompt. */
    @Test
    public void cancelTodayAndRefundOlder() throws Exception {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // A copy of 1006 made through its JSON text, so the stored 1006 is left unchanged, gets id
        // 1100 and the current time, which puts it first and on today.
        server.transactions.add(new JSONObject(server.find(server.transactions, "trans_id", 1006).toString())
                .put("trans_id", 1100).put("timestamp", now).put("reference_number", "R1100"));
        TransactionsActivity history = history();
        TransactionDetailsActivity today = details(history, 0);
        // A wrong password only shows the wrong-password toast.
        confirmPassword(today, "wrong");
        assertEquals(today.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        confirmPassword(today, "demo1234");
        waitFor(() -> "canceled".equals(server.find(server.transactions, "trans_id", 1100).optString("status")));
        // Waits until no progress dialog is showing before the screen is closed.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
        today.findViewById(R.id.btnDone).performClick();
        // After the cancel, Done finishes with result code 4.
        assertEquals(4, shadowOf(today).getResultCode());

        // With 1100 first, position 2 is 1006, which is not from today and so is refunded.
        TransactionDetailsActivity older = details(history, 2);
        confirmPassword(older, "demo1234");
        // Seven starting transactions plus 1100 make eight, so the refund is the ninth and is
        // stored at index 8.
        waitFor(() -> server.transactions.size() == 9);
        JSONObject refund = server.transactions.get(8);
        assertEquals("-15.00", refund.getString("amount"));
        // The status text changes only after the server answers, so the test waits for it.
        waitFor(() -> ((TextView) older.findViewById(R.id.status_desc)).getText().toString().startsWith(older.getString(R.string.mode_refund)));
        assertTrue(rows(older).contains("|" + refund.getInt("trans_id") + "|"));
    }

    /** The voucher goes by e-mail and the address is suggested next time; a malformed one is refused. */
    @Test
    public void voucherByEmail() {
        TransactionDetailsActivity details = details(history(), 4);
        // The prompt holds the address given; a malformed one is refused only after confirming,
        // with an error dialog that names it.
        details.emailTransactionVoucher("not-an-address");
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a dialog that is neither the prompt nor a progress dialog, that is, the
        // answer.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != prompt && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Invalid e-mail address: not-an-address", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        details.emailTransactionVoucher("boss@shop.example");
        AlertDialog prompt2 = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        prompt2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A valid address makes the server record one voucher, for the transaction shown: 1003.
        waitFor(() -> server.sentVouchers.size() == 1);
        assertEquals(1003, server.sentVouchers.get(0).optInt("trans_id"));
        // The address joins the e-mail suggestions once stored, so the next prompt can offer it.
        waitFor(() -> Arrays.asList(Utils.getEmailSuggestionsArray(details)).contains("boss@shop.example"));
    }

    /** A signature drawn for a transaction without one is attached; details then show it from its link. */
    @Test
    public void addSignature() throws Exception {
        TransactionsActivity history = history();
        // Position 3 is 1004, stored without a signature, so the add-signature button is enabled.
        TransactionDetailsActivity details = details(history, 3);
        assertTrue(details.findViewById(R.id.btnAddSignature).isEnabled());
        details.findViewById(R.id.btnAddSignature).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        SignatureActivity sign = Robolectric.buildActivity(SignatureActivity.class, intent).setup().visible().get();
        View pad = ((LinearLayout) sign.findViewById(R.id.llSignature)).getChildAt(0);
        // Laying the pad out at 300 by 200 gives it a size before any touch arrives.
        pad.layout(0, 0, 300, 200);
        // A down, a move and an up make one stroke from (10,10) through (150,120) to (250,60), at
        // times 0, 10 and 20 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 120, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 250, 60, 0));
        sign.findViewById(R.id.btnOk).performClick();
        // OK sends the signature, and the server stores a link for 1004 once it has it.
        waitFor(() -> !server.find(server.transactions, "trans_id", 1004).optString("signature_link").isEmpty());
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        waitFor(() -> shadowOf(sign).getResultCode() == 4);

        // The result is handed to the details screen by hand, because the two screens were built
        // separately.
        shadowOf(details).receiveResult(intent, 4, null);
        waitFor(() -> !details.findViewById(R.id.btnAddSignature).isEnabled());
        ListView list = details.findViewById(R.id.listview);
        int row = 0;
        // Finds the first details row of type 1, whose icon view holds the signature image.
        while (((DataRow) list.getAdapter().getItem(row)).getType() != 1)
            row++;
        ImageView image = list.getAdapter().getView(row, null, list).findViewById(android.R.id.icon);
        // The image arrives only after it is loaded from the link, hence the wait.
        waitFor(() -> image.getDrawable() != null);
        // the bitmap has the stored PNG's size (its header's width and height)
        java.nio.ByteBuffer png = java.nio.ByteBuffer.wrap(java.util.Base64.getMimeDecoder().decode(server.find(server.transactions, "trans_id", 1004).getString("signature")));
        android.graphics.Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // ByteBuffer reads big-endian, which is how PNG stores its width and height.
        assertEquals(png.getInt(16) + "x" + png.getInt(20), shown.getWidth() + "x" + shown.getHeight());
    }
}
