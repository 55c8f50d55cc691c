/*
 * Adapts a list of TransactionDetails to rows of the transactions_list_entry layout. The count,
 * item and id overrides read itemList, which setItemList() can swap for another list such as
 * search matches, while the list given to the constructor stays with the superclass. getView()
 * fills in the amount, the currency, a reformatted timestamp and a paperclip when Invoice is set.
 * It also sets a reference and a status icon chosen by the transaction's type.
 */
package com.solralio.infra.payware;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solralio.infra.wizards.gts.models.TransactionDetails;
import com.solralio.infra.wizards.wizards.M;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TransactionsListAdapter extends ArrayAdapter<TransactionDetails>
{
    /**
     * The list the overrides read from; null makes the adapter report zero rows.
     */
    private ArrayList<TransactionDetails> itemList;

    private Context context;

    public TransactionsListAdapter(ArrayList<TransactionDetails> items, Context context)
    {
        super(context, android.R.layout.simple_list_item_1, items);
        itemList = items;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return itemList != null ? itemList.size() : 0;
    }

    @Override
    public TransactionDetails getItem(int position)
    {
        return itemList != null ? itemList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids come from the item's hashCode, so equal items give equal ids.
        return itemList != null ? itemList.get(position).hashCode() : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;

        // A recycled row is reused as is and its views are overwritten below, except in the cases
        // noted there.
        if (v == null) {
            LayoutInflater vi
                = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.transactions_list_entry, parent, false);
        }

        final TransactionDetails transactionDetails = itemList.get(position);
        if (transactionDetails != null) {
            String currency = M.parseCurrencySymbol(context,
                                                    transactionDetails.currency);
            String amount = transactionDetails.amount;

            ((TextView)v.findViewById(R.id.amount)).setText(amount);
            ((TextView)v.findViewById(R.id.currency)).setText(currency);
            try {
                // Parsing yyyy-MM-dd HH:mm:ss and printing dd/MM/yyyy HH:mm:ss turns year-first
                // text into day-first text; a timestamp that fails to parse leaves the date blank.
                SimpleDateFormat originFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat destFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

                Date d = originFormat.parse(transactionDetails.timestamp);
                ((TextView)v.findViewById(R.id.date)).setText(destFormat.format(d));
            } catch (ParseException ex) {
                ex.printStackTrace();
                ((TextView)v.findViewById(R.id.date)).setText("");
            }

            if (transactionDetails.Invoice) {
                ((ImageView)v.findViewById(R.id.hasAttachment)).setImageResource(R.drawable.paperclip4_black);
                ((ImageView)v.findViewById(R.id.hasAttachment)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView)v.findViewById(R.id.hasAttachment)).setVisibility(View.INVISIBLE);
            }

            ImageView ivIcon = (ImageView)v.findViewById(R.id.icon);
            // Only credit, cash and check set the reference and icon; a row of any other type
            // keeps what a recycled view last showed.
            if (transactionDetails.type.equals("credit")) {
                ((TextView)v.findViewById(R.id.reference)).setText("**** ".concat(transactionDetails.ccLast4));

                if (transactionDetails.j5) {
                    // A leading minus sign in amount marks a refund, and j5 picks the test icon
                    // set.
                    if (transactionDetails.amount.charAt(0) == '-') { // Refund
                        ivIcon.setImageResource(R.drawable.status_credit_test_refund);
                    } else { // Normal
                        ivIcon.setImageResource(R.drawable.status_credit_test);
                    }
                } else {
                    if (transactionDetails.amount.charAt(0) == '-') { // Refund
                        ivIcon.setImageResource(R.drawable.status_credit_completed_refund);
                    } else { // Normal
                    ivIcon.setImageResource(R.drawable.status_credit_completed);
                    }
                }
            } else if (transactionDetails.type.equals("cash")) {
                ((TextView)v.findViewById(R.id.reference)).setText("");

                // For cash, and for check below, a canceled status picks the refund icon.
                if (transactionDetails.status.equals("canceled")) {
                  ivIcon.setImageResource(R.drawable.status_cash_completed_refund);
                } else {
                  ivIcon.setImageResource(R.drawable.status_cash_completed);
                }
            } else if (transactionDetails.type.equals("check")) {
                ((TextView)v.findViewById(R.id.reference)).setText(transactionDetails.checkNumber);
                if (transactionDetails.status.equals("canceled")) {
                    ivIcon.setImageResource(R.drawable.status_check_completed_refund);
                } else {
                    ivIcon.setImageResource(R.drawable.status_check_completed);
                }
            }
        }
        return v;
    }

    public ArrayList<TransactionDetails> getItemList() {
        return itemList;
    }

    public void setItemList(ArrayList<TransactionDetails> itemList) {
        this.itemList = itemList;
    }

    /**
     * Appends to whichever list is current, which may be the activity's own transactions list, and
     * redraws.
     */
    public void addItems(ArrayList<TransactionDetails> items) {
        itemList.addAll(items);
        notifyDataSetChanged();
    }
}
