package com.dalrivex.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * "OK" button event listener in {@link StockAgencyDialog}
 */
final class UploadSitesOkListener implements ActionListener {
    private StockAgencyDialog dialog = null;

    UploadSitesOkListener(StockAgencyDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * The busy cursor covers only closeAgencies(); the dialog is then hidden, not disposed.
     */
    public final void actionPerformed(ActionEvent e) {
        DialogUtils.showBusy(dialog);
        dialog.closeAgencies();
        DialogUtils.hideBusy(dialog);

        dialog.setVisible(false);
        if(StockAgencyDialog.log.isDebugEnabled()) StockAgencyDialog.log.debug("UploadSites Dialog size: " + dialog.getSize());
    }
}
