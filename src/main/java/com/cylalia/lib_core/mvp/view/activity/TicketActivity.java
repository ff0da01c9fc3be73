/*
 * Loads the user's tickets once through TicketPresenterImpl and shows each ticket as a plain text
 * row. The success callback and the error callback both end in showTicket, and the error passes
 * null. So a failed load looks the same as an empty list: no rows, with the empty note shown.
 */
package com.cylalia.lib_core.mvp.view.activity;

import app.res.LayoutRes;
import app.res.StringResourceIds;
import app.res.ViewIds;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.http.bean.TicketInfo;
import com.cylalia.lib_core.http.bean.TicketResult;
import com.cylalia.lib_core.mvp.presenter.TicketPresenterImpl;

import java.util.ArrayList;
import java.util.List;

import contract.TicketView;

/**
 * The user's watch-face tickets, opened from the market's ticket button: the server's list of
 * them, each with its face and amount, or the empty note.
 */
public class TicketActivity extends BaseActivity<TicketPresenterImpl> implements TicketView {

    public static void start(Context context) {
        context.startActivity(new Intent(context, TicketActivity.class));
    }

    /**
     * An alias of start.
     */
    public static void open(Context context) {
        start(context);
    }

    @Override
    protected TicketPresenterImpl createPresenter() {
        return new TicketPresenterImpl(this);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_ticket;
    }

    /**
     * Nothing is wired here; the list rows have no click handling.
     */
    @Override
    protected void initEvent() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringResourceIds.app_voucher));
        // The request is made once, at creation, with its two trailing arguments null.
        presenter.loadTickets(1, 100, null, null);
    }

    @Override
    public void showTicket(TicketResult result) {
        List<String> rows = new ArrayList<>();
        if (result != null && result.getList() != null) {
            for (TicketInfo ticket : result.getList()) {
                // Each row is the item id and the amount separated by two spaces. For example,
                // item id 12 with amount 5 gives "12  5".
                rows.add(ticket.getItemId() + "  " + ticket.getAmount());
            }
        }
        ((ListView) findViewById(ViewIds.lv_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // The empty note shows whenever rows is empty, whether from a null result, a null list or
        // zero tickets.
        findViewById(ViewIds.tv_list_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showTicketError() {
        // An error is drawn exactly like an empty result.
        showTicket(null);
    }
}
