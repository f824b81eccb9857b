/*
 * Reacts to consent-information updates and native ad loads for MainActivity, with the type given
 * to the constructor choosing the consent branches. A successful update with type 0 and a form on
 * offer titles and shows the privacy menu item in the device language, then loads the consent
 * form. Without a form, or for other types, the consent layout is hidden and proceed is called. A
 * failed update with type 1 counts attempts in pageIndex and offers a retry button until pageIndex
 * reaches 3, while other types proceed with an "Error" toast.
 */
package app.tarot.listeners;

import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import daldenix.tarotanillohadas.tarothadas.MainActivity;
import daldenix.tarotanillohadas.tarothadas.R;

import app.callbacks.PrivacyMenuCallback;
import helpers.Request;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.Locale;

public final class ConsentAdListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener,
        ConsentInformation.OnConsentInfoUpdateFailureListener, NativeAd.OnNativeAdLoadedListener {
    /**
     * Only 0 has its own success branch and only 1 its own failure branch; any other value takes
     * the default branch, which hides the consent layout and calls proceed.
     */
    public final int type;
    public final MainActivity activity;

    public ConsentAdListener(MainActivity mainActivity, int type) {
        this.type = type;
        activity = mainActivity;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        Menu menu;
        switch (type) {
            case 0: {
                MainActivity mainActivity = activity;
                ConsentInformation consentInformation = mainActivity.consentInfo;
                // Stays null when the activity has no options menu yet; the title and visibility
                // steps are then skipped, but the form is still loaded.
                MenuItem item = null;
                if (consentInformation.isConsentFormAvailable()) {

                    String text = Locale.getDefault().getLanguage();
                    // Fallback title for any language the switch below does not match.
                    String formattedTextFinal = "Privacy Settings";

                    // Title of the privacy menu item in the device language
                    if (text != null) {
                        // The hash picks one candidate code and the equals check confirms it, so
                        // another language whose code has a colliding hash keeps the fallback
                        // title.
                        switch (text.hashCode()) {
                            case 3201:
                                if (text.equals("de")) {
                                    formattedTextFinal = "Datenschutzeinstellungen";
                                    break;
                                }
                                break;
                            case 3246:
                                if (text.equals("es")) {
                                    formattedTextFinal = "Ajustes de Privacidad";
                                    break;
                                }
                                break;
                            case 3276:
                                if (text.equals("fr")) {
                                    formattedTextFinal = "Paramètres de Confidentialité";
                                    break;
                                }
                                break;
                            case 3371:
                                if (text.equals("it")) {
                                    formattedTextFinal = "Impostazioni Privacy";
                                    break;
                                }
                                break;
                            case 3580:
                                if (text.equals("pl")) {
                                    formattedTextFinal = "Ustawienia Prywatności";
                                    break;
                                }
                                break;
                            case 3588:
                                if (text.equals("pt")) {
                                    formattedTextFinal = "Ajustes de Privacidade";
                                    break;
                                }
                                break;
                        }
                    }
                    if (!(mainActivity.optionsMenu == null || (menu = mainActivity.optionsMenu) == null)) {
                        item = menu.findItem(R.id.menu_privacy);
                    }
                    if (item != null) {
                        item.setTitle(formattedTextFinal);
                    }
                    if (item != null) {
                        item.setVisible(true);
                    }
                    // The callback receives the language code and the item, which may be null; a
                    // failure to load the form goes to Request with id 15.
                    PrivacyMenuCallback menuCallback = new PrivacyMenuCallback(
                            mainActivity, text, item, 14
                    );
                    Request failureCallback = new Request(mainActivity, 15);
                    UserMessagingPlatform.loadConsentForm(mainActivity, menuCallback, failureCallback);
                    return;
                }
                // Without a form the consent step ends here: the reward button and consent layout
                // are hidden, then the app proceeds.
                mainActivity.hideRewardButton();
                mainActivity.binding.consentLayout.setVisibility(8);
                mainActivity.proceed();
                return;
            }
            default: {
                MainActivity mainActivity = activity;
                mainActivity.binding.consentLayout.setVisibility(8);
                mainActivity.proceed();
                return;
            }
        }
    }

    @Override
    public void onConsentInfoUpdateFailure(FormError formError) {
        switch (type) {
            case 1: {
                MainActivity mainActivity = activity;
                // 0 is View.VISIBLE. While the consent screen is still shown, a failure hides the
                // reward button and shows a message without counting an attempt.
                if (mainActivity.binding.consentLayout.getVisibility() == 0) {
                    mainActivity.hideRewardButton();
                    Toast.makeText(mainActivity.getApplicationContext(), mainActivity.getString(2131886215), 0).show();
                    return;
                }
                // Counts failures. For example, if pageIndex was 2 it becomes 3 and the app
                // proceeds with the error layout hidden. Below 3, the layout is set up only when
                // it is not already visible, so a repeat failure does not restart its animations.
                mainActivity.pageIndex++;
                if (mainActivity.pageIndex >= 3) {
                    mainActivity.proceed();
                    mainActivity.binding.errorLayout.setVisibility(8);
                } else if (mainActivity.binding.errorLayout.getVisibility() != 0) {
                    // Shows the error layout with a retry button
                    mainActivity.binding.errorLayout.setVisibility(0);
                    mainActivity.binding.loadingAnimation.setVisibility(8);
                    mainActivity.binding.retryButton.setVisibility(0);
                    mainActivity.binding.errorLayout.startAnimation(AnimationUtils.loadAnimation(mainActivity.getApplicationContext(), 2130771998));
                    mainActivity.binding.errorMessage.startAnimation(AnimationUtils.loadAnimation(mainActivity.getApplicationContext(), 2130772013));
                    // The retry button starts disabled and MainActivityTask 2 re-enables it 300 ms
                    // later. A tap then runs MainActivityClickListener action 13, which reloads
                    // the content.
                    mainActivity.binding.retryButton.setEnabled(false);
                    new Handler().postDelayed(new MainActivityTask(mainActivity, 2), 300L);
                    mainActivity.binding.retryButton.setOnClickListener(new MainActivityClickListener(mainActivity, 13));
                    mainActivity.addAnimToBtnShare(mainActivity.binding.retryButton);
                }
                return;
            }
            default: {
                MainActivity mainActivity = activity;
                // For any other type a failed update does not block: the consent layout is hidden,
                // the app proceeds and a short toast is shown.
                mainActivity.binding.consentLayout.setVisibility(8);
                mainActivity.proceed();
                Toast.makeText(mainActivity, "Error", 0).show();
                return;
            }
        }
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        MainActivity mainActivity = activity;
        boolean hasLinkCode = MainActivity.hasLinkCode;
        try {
            // The flag and the ad are set before the container is shown, so they stay set even if
            // showing it throws, because that exception is swallowed.
            mainActivity.nativeAdLoading = false;
            mainActivity.nativeAd = nativeAd;
            mainActivity.binding.nativeAdContainer.setVisibility(0);
        } catch (Exception ignored) {
        }
    }
}
