/*
 * Builds one row per signed-in account from the parallel Util account lists and shows them.
 * Tapping a row does nothing.
 */
package com.soltarex.dpsmobile;

/**
 * The principal's home: the signed-in accounts with their designation and picture.
 */
public class DashBoard extends ListScreen {

    @Override
    protected void load() {
        for (int i = 0; i < Util.uaUserName.size(); i++) {
            // Rows pair values by index across the parallel lists. When the images list is
            // shorter, the row gets a null picture, which hides its image view.
            rows.add(new Row(Util.uaDesignation.get(i), Util.uaUserName.get(i),
                    Util.uaClassName.get(i) + " " + Util.uaDivisionName.get(i),
                    i < Util.uauserimages.size() ? Util.uauserimages.get(i) : null));
        }
        showRows();
    }

    @Override
    protected void open(int position) {
    }
}
