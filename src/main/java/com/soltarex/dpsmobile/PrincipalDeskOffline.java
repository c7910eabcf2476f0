package com.soltarex.dpsmobile;

import com.soltarex.dpsmobile.database.DatabaseHandler;

/**
 * Offline mode: the current account's alerts cached in SQLite; a row opens
 * AlertNotification_Details on it with no network request.
 */
public class PrincipalDeskOffline extends PrincipalDesk {

    @Override
    protected void load() {
        Util.arrListPrincipal.clear();
        Util.arrListPrincipal.addAll(new DatabaseHandler(this).getNotifications(Util.STID));
        showMessages();
    }

    @Override
    protected Class<?> details() {
        return AlertNotification_Details.class;
    }
}
