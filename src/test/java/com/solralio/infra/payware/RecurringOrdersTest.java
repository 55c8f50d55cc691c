package com.solralio.infra.payware;

import static com.solralio.testing.GtsRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solralio.infra.wizards.gts.RecurringOrderProxy;
import com.solralio.infra.wizards.gts.models.SubmitRecurringOrder;
import com.solralio.infra.wizards.gts.models.SubmitRecurringOrderResult;
import com.solralio.infra.wizards.wizard.common.LibSettings;
import com.solralio.infra.wizards.wizard.common.WizardSettings;
import com.solralio.infra.wizards.wizards.C;
import com.solralio.infra.wizards.wizards.credit_wizard.CreditWizard;
import com.solralio.server.GtsServer;
import com.solralio.testing.GtsRunner;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(GtsRunner.class)
public class RecurringOrdersTest {
    GtsServer server;

    @Before
    public void signIn() throws Exception {
        server = GtsServer.start();
        SignInTest.signedIn();
    }

    /** The list as the main menu's button opens it. */
    private static RecurringOrdersActivity list() {
        TabsActivity tabs = Robolectric.buildActivity(TabsActivity.class).setup().get();
        tabs.findViewById(R.id.btnRecurringOrders).performClick();
        RecurringOrdersActivity list = Robolectric.buildActivity(RecurringOrdersActivity.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
        waitFor(() -> list.findViewById(R.id.btnRefresh).isEnabled());
        return list;
    }

    private static SubmitRecurringOrder order(String name) {
        SubmitRecurringOrder o = new SubmitRecurringOrder();
        o.name = name;
        o.duedate = "2026-03-0" + name.length();
        o.repetitions = 6;
        o.interval = "monthly";
        o.amount = "50.00";
        o.currency = "ILS";
        o.ccNumber = "4111111111111111";
        o.ccExpiryDate = "1230";
        o.track2_pwm_tid = "<12345678 90>";
        o.invoiceRecipients = Arrays.asList("a@shop.example", "b@shop.example");
        return o;
    }

    /** Orders made, changed and canceled through the proxy show in pages of five with "more", from the first page on each opening; a row opens its details. */
    @Test
    public void createUpdateCancelListAndDetails() throws Exception {
        RecurringOrderProxy proxy = new RecurringOrderProxy();
        String[] ids = new String[5];
        for (int i = 0; i < 5; i++) {
            SubmitRecurringOrderResult r = proxy.createRecurringOrder(order("Order" + "xxxxx".substring(i)));
            assertEquals(r.error, C.GTS_RV.SUCCESS, r.rv);
            ids[i] = r.ro_id;
        }
        JSONObject stored = server.find(server.recurringOrders, "ro_id", Integer.parseInt(ids[0]));
        assertEquals("<12345678 90>", stored.getString("track2_pwm_tid"));
        assertEquals("a@shop.example", stored.getJSONArray("invoice_recipients").getString(0));

        SubmitRecurringOrder change = order("Renamed");
        change.roId = ids[1];
        assertEquals(C.GTS_RV.SUCCESS, proxy.updateRecurringOrder(change).rv);
        assertEquals(C.GTS_RV.SUCCESS, proxy.calcelRecurringOrder(ids[2]).rv);
        assertEquals("canceled", server.find(server.recurringOrders, "ro_id", Integer.parseInt(ids[2])).getString("status"));

        RecurringOrdersActivity list = list();
        ListView view = list.getListView();
        assertEquals(5 + 1, view.getAdapter().getCount());
        view.getAdapter().getView(5, null, view).performClick();
        waitFor(() -> list.findViewById(R.id.btnRefresh).isEnabled() && view.getAdapter().getCount() == 6);
        assertEquals("**** 1111 visa", ((TextView) view.getAdapter().getView(0, null, view).findViewById(R.id.reference)).getText().toString());
        assertEquals(5 + 1, list().getListView().getAdapter().getCount());

        int renamed = -1;
        for (int i = 0; i < 6; i++)
            if (((com.solralio.infra.wizards.gts.models.RecurringOrderDetails) view.getAdapter().getItem(i)).name.equals("Renamed"))
                renamed = i;
        view.performItemClick(null, renamed, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        RecurringOrderDetailsActivity details = Robolectric.buildActivity(RecurringOrderDetailsActivity.class, intent).setup().get();
        ListView rows = details.findViewById(R.id.listview);
        StringBuilder sb = new StringBuilder("|");
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            sb.append(rows.getAdapter().getItem(i)).append('|');
        assertTrue(sb.toString(), sb.toString().contains("|" + ids[1] + "|") && sb.toString().contains("|b@shop.example|") && sb.toString().contains("|12/30|"));

    }

    private static void more(RecurringOrdersActivity list) {
        ListView view = list.getListView();
        view.getAdapter().getView(view.getAdapter().getCount() - 1, null, view).performClick();
        waitFor(() -> list.findViewById(R.id.btnRefresh).isEnabled());
    }

    /** A list that changed on the server starts again from its first page; a page with an order that fails to load comes whole on the next try. */
    @Test
    public void pagesStayWhole() throws Exception {
        JSONObject seeded = server.recurringOrders.get(0);
        for (int n = 1; n <= 7; n++)
            server.recurringOrders.add(new JSONObject(seeded.toString()).put("ro_id", 600 + n).put("duedate", "2026-03-0" + n));
        RecurringOrdersActivity list = list();
        ListView view = list.getListView();
        server.recurringOrders.add(new JSONObject(seeded.toString()).put("ro_id", 608).put("duedate", "2026-03-08"));
        more(list);
        assertEquals(5 + 1, view.getAdapter().getCount());
        assertEquals(608, ((com.solralio.infra.wizards.gts.models.RecurringOrderDetails) view.getAdapter().getItem(0)).ro_id);

        JSONObject broken = server.find(server.recurringOrders, "ro_id", 601);
        broken.put("transactions", "none");
        more(list);
        assertEquals(5 + 1, view.getAdapter().getCount());
        broken.remove("transactions");
        more(list);
        assertEquals(9, view.getAdapter().getCount());
        assertEquals(0, view.getFooterViewsCount());
    }

    /** No orders: an empty list; a server error: the code's dialog. */
    @Test
    public void emptyAndError() {
        server.recurringOrders.clear();
        RecurringOrdersActivity list = list();
        assertEquals(0, list.getListView().getAdapter().getCount() - list.getListView().getFooterViewsCount());
        LibSettings.getInstance().setAccessToken("expired");
        list.findViewById(R.id.btnRefresh).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("Invalid access token", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The refund chooser: existing transaction opens the history, new runs the credit wizard in refund mode, done closes. */
    @Test
    public void refundChooser() {
        RefundActivity chooser = Robolectric.buildActivity(RefundActivity.class).setup().get();
        chooser.findViewById(R.id.refund_exist_transaction).performClick();
        assertEquals(TransactionsActivity.class.getName(), shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());

        chooser = Robolectric.buildActivity(RefundActivity.class).setup().get();
        chooser.findViewById(R.id.refund_new_transaction).performClick();
        Intent wizard = shadowOf(chooser).getNextStartedActivity();
        assertEquals(CreditWizard.class.getName(), wizard.getComponent().getClassName());
        assertTrue(((WizardSettings) wizard.getParcelableExtra("settings")).getBooleanUserInfo(13));

        chooser = Robolectric.buildActivity(RefundActivity.class).setup().get();
        chooser.findViewById(R.id.btnDone).performClick();
        assertTrue(chooser.isFinishing());
    }
}
