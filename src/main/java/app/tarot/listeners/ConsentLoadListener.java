/*
 * Handles dismissal of the consent form. On error it restores the accept button and shows an
 * "Error" toast. On success it restores the accept button, re-enables the retry button and asks
 * MainActivity to check the consent status again.
 */
package app.tarot.listeners;

import android.widget.Toast;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import daldenix.tarotanillohadas.tarothadas.MainActivity;

public final class ConsentLoadListener implements ConsentForm.OnConsentFormDismissedListener {
    public final MainActivity activity;

    public ConsentLoadListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onConsentFormDismissed(FormError error) {
        MainActivity mainActivity = activity;
        // The accept button is restored on both paths, but only while the consent layout is
        // visible, so it is not left disabled behind the loading indicator.
        if (error != null) {
            if (mainActivity.binding.consentLayout.getVisibility() == 0) {
                mainActivity.binding.loadingIndicator.hide();
                mainActivity.binding.acceptButton.setEnabled(true);
                mainActivity.binding.acceptButton.setAlpha(1.0f);
            }
            Toast.makeText(mainActivity, "Error", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mainActivity.binding.consentLayout.getVisibility() == 0) {
            mainActivity.binding.loadingIndicator.hide();
            mainActivity.binding.acceptButton.setEnabled(true);
            mainActivity.binding.acceptButton.setAlpha(1.0f);
        }
        mainActivity.binding.retryButton.setEnabled(true);
        mainActivity.checkConsentStatus();
    }
}
