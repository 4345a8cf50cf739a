/*
 * Reacts to the payment app's installation: it posts a payment retry if the activity is resumed,
 * and otherwise sets retryPending so that Billing.onResume posts it.
 */
package com.velrelor.billing;

import android.net.Uri;

import com.velrelor.util.AppInstallReceiver$OnAppListener;

final class BillingInstallListener implements AppInstallReceiver$OnAppListener {
    final Billing billing;
    
    BillingInstallListener(Billing billing) {
        this.billing = billing;
}
    @Override
    public final void onAppInstallation(String packageName, Uri dataUri) {
        if (billing.resumed)
            Billing.reqBilling(Billing$AppMsgId.REQ_PAY_RETRY, 0, 0, null);
        else
            billing.retryPending = true;
    }
}
