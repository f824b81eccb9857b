/*
 * Serves as the click handler for many MainActivity buttons, with actionId picking the action. The
 * actions cover tab selection, dismissing the rating and info panels, closing the app, starting
 * the premium purchase, skipping the intro, retrying and reloading content, showing an
 * interstitial before premium mode, and leaving the consent screen. State is shared through the
 * activity's fields and view binding. For example, action 13 is the retry handler that
 * ConsentAdListener installs.
 */
package app.tarot.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import daldenix.tarotanillohadas.tarothadas.MainActivity;

import app.tarot.BillingConnector;
import app.tarot.DispatchLambda;
import app.tarot.ProductDetailsCallback;
import helpers.Request;
import products.QueryProductBuilder;
import queries.QueryParamsBuilder;
import f1.b_2;
import f1.j;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.internal.play_billing.zzco;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class MainActivityClickListener implements View.OnClickListener {
    /**
     * Selects the action in onClick. Values 0 to 17 each have a case, and any other value takes
     * the default branch, which leaves the consent screen.
     */
    public final int actionId;
    public final MainActivity activity;

    public MainActivityClickListener(MainActivity mainActivity, int actionId) {
        this.actionId = actionId;
        activity = mainActivity;
    }

    @Override
    public final void onClick(View it) {
        switch (actionId) {
            // Actions 0 to 4 select the tab one above the id; for example, actionId 2 calls
            // selectTab(3).
            case 0: {
                MainActivity mainActivity = activity;
                boolean hasLinkCode = MainActivity.hasLinkCode;
                mainActivity.selectTab(1);
                return;
            }
            case 1: {
                MainActivity mainActivity = activity;
                boolean hasLinkCode = MainActivity.hasLinkCode;
                mainActivity.selectTab(2);
                return;
            }
            case 2: {
                MainActivity mainActivity = activity;
                boolean hasLinkCode = MainActivity.hasLinkCode;
                mainActivity.selectTab(3);
                return;
            }
            case 3: {
                MainActivity mainActivity = activity;
                boolean hasLinkCode = MainActivity.hasLinkCode;
                mainActivity.selectTab(4);
                return;
            }
            case 4: {
                MainActivity mainActivity = activity;
                boolean hasLinkCode = MainActivity.hasLinkCode;
                mainActivity.selectTab(5);
                return;
            }
            case 5: {
                MainActivity mainActivity = activity;
                boolean hasLinkCode = MainActivity.hasLinkCode;
                // Stores 1.0 under "rated", the same value action 11 stores. It then animates the
                // panel and overlay out and makes them INVISIBLE (4), so they keep their layout
                // space.
                mainActivity.putFloatPref(1.0f, "rated");
                mainActivity.binding.ratePanel.startAnimation(AnimationUtils.loadAnimation(mainActivity, 2130771999));
                mainActivity.binding.rateOverlay.startAnimation(AnimationUtils.loadAnimation(mainActivity, 2130772015));
                mainActivity.binding.ratePanel.setVisibility(4);
                mainActivity.binding.rateOverlay.setVisibility(4);
                return;
            }
            case 6: {
                MainActivity mainActivity = activity;
                boolean hasLinkCode = MainActivity.hasLinkCode;
                // Unlike action 5, this stores the current time in milliseconds under "lastrated"
                // and leaves "rated" untouched; the panels are hidden the same way.
                mainActivity.putFloatPref(System.currentTimeMillis(), "lastrated");
                mainActivity.binding.ratePanel.startAnimation(AnimationUtils.loadAnimation(mainActivity, 2130771999));
                mainActivity.binding.rateOverlay.startAnimation(AnimationUtils.loadAnimation(mainActivity, 2130772015));
                mainActivity.binding.ratePanel.setVisibility(4);
                mainActivity.binding.rateOverlay.setVisibility(4);
                return;
            }
            case 7: {
                MainActivity mainActivity = activity;
                mainActivity.binding.infoPanel.startAnimation(AnimationUtils.loadAnimation(mainActivity, 2130771999));
                mainActivity.binding.infoPanel.setVisibility(8);
                return;
            }
            case 8: {
                MainActivity mainActivity = activity;
                boolean hasLinkCode = MainActivity.hasLinkCode;
                // The task is sent to the background before the process is ended with status -1.
                mainActivity.moveTaskToBack(true);
                System.exit(-1);
                // Reached only if System.exit returns; the throw also keeps control from falling
                // into case 9.
                throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
            }
            case 9: {
                MainActivity mainActivity = activity;
                // Premium users get no purchase flow, so the click does nothing for them.
                if (!MainActivity.premiumUser) {
                    Request request = mainActivity.billingConnector;
                    String skuId = mainActivity.premiumKey;
                    // A null connector is thrown as a setup error. A product that is not ready
                    // only reports an error and returns.
                    BillingConnector connector = (BillingConnector) request.target;
                    if (connector == null) {
                        throw new RuntimeException("Call IapConnector to initialize billing service");
                    } else if (!connector.isProductReady(skuId)) {
                        connector.reportError("buy. Google billing service is not ready yet. (SKU is not ready yet -1)");
                        return;
                    } else {
                        // The DispatchLambda listener receives the product details, or null on the
                        // path where the billing client is not usable.
                        DispatchLambda gpListener = new DispatchLambda(connector, mainActivity, 0);
                        b_2 client = (b_2) connector.mBillingClient;
                        // When c() on the client returns true, details are first taken from the
                        // connector's productDetails map, keyed by the SKU. A query is sent only
                        // on a cache miss.
                        if (client != null && client.c()) {
                            // Cached product details are used directly
                            j details = (j) ((LinkedHashMap) connector.productDetails).get(skuId);
                            if (details != null) {
                                gpListener.invoke(details);
                                return;
                            }
                            // The query holds a single "inapp" product for premiumKey.
                            // ProductDetailsCallback gets the SKU and the listener, so the reply
                            // reaches the same listener as the cached path.
                            ArrayList skuArrays = new ArrayList<>();
                            QueryProductBuilder productBuilder = new QueryProductBuilder(17, false);
                            productBuilder.productId = skuId;
                            productBuilder.productType = "inapp";
                            skuArrays.add(productBuilder.build());
                            QueryParamsBuilder paramsBuilder = new QueryParamsBuilder(15, false);
                            paramsBuilder.setProductList(skuArrays);
                            b_2 billingClient = (b_2) connector.mBillingClient;
                            if ((zzco) paramsBuilder.productList == null) {
                                throw new IllegalArgumentException("Product list must be set to a non empty list.");
                            }
                            billingClient.e(new Request(paramsBuilder), new ProductDetailsCallback(connector, gpListener, skuId, 0));
                            return;
                        }
                        // With no usable client the error is reported and the listener is still
                        // invoked, with null.
                        connector.reportError("buy. Google billing service is not ready yet.(mBillingClient is not ready yet - 001)");
                        gpListener.invoke(null);
                        return;
                    }
                } else {
                    return;
                }
            }
            case 10: {
                MainActivity mainActivity = activity;
                // Clearing the animation before hiding stops a running intro animation from
                // continuing on the hidden view.
                mainActivity.binding.introView.clearAnimation();
                mainActivity.binding.introView.setVisibility(8);
                mainActivity.hideIntroViews();
                return;
            }
            case 11: {
                MainActivity mainActivity = activity;
                // Only a selectedIndex of 4 or above opens the store page; for example, 3 shows a
                // toast instead. On the store path the panel and overlay become GONE (8) and
                // shareRequested is set; otherwise they become INVISIBLE (4). Either way "rated"
                // is stored as 1.0 below.
                if (mainActivity.selectedIndex >= 4) {
                    mainActivity.binding.ratePanel.startAnimation(AnimationUtils.loadAnimation(mainActivity, 2130771999));
                    mainActivity.shareRequested = true;
                    mainActivity.binding.rateOverlay.startAnimation(AnimationUtils.loadAnimation(mainActivity, 2130772015));
                    mainActivity.binding.ratePanel.setVisibility(8);
                    mainActivity.binding.rateOverlay.setVisibility(8);
                    try {
                        // The market: URI opens the store listing for this app's own package name.
                        mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + mainActivity.getPackageName())));
                    } catch (ActivityNotFoundException e) {
                        // No app handles the store link; the rating is still stored below.
                    }
                } else {
                    Toast.makeText(mainActivity, mainActivity.getString(2131886229), 0).show();
                    mainActivity.binding.ratePanel.startAnimation(AnimationUtils.loadAnimation(mainActivity, 2130771999));
                    mainActivity.binding.rateOverlay.startAnimation(AnimationUtils.loadAnimation(mainActivity, 2130772015));
                    mainActivity.binding.ratePanel.setVisibility(4);
                    mainActivity.binding.rateOverlay.setVisibility(4);
                }
                mainActivity.putFloatPref(1.0f, "rated");
                return;
            }
            case 12: {
                MainActivity mainActivity = activity;
                // With a backup interstitial, the ad is shown with AdFullScreenCallback type 0
                // attached, and enablePremiumMode is not called here. Without one, premium mode is
                // enabled at once.
                InterstitialAd interstitialAd = mainActivity.backupInterstitialAd;
                if (interstitialAd != null) {
                    interstitialAd.setFullScreenContentCallback(new AdFullScreenCallback(mainActivity, 0));
                    InterstitialAd interstitialAd2 = mainActivity.backupInterstitialAd;
                    if (interstitialAd2 != null) {
                        interstitialAd2.show(mainActivity);
                        return;
                    }
                    return;
                }
                mainActivity.enablePremiumMode();
                return;
            }
            case 13: {
                MainActivity mainActivity = activity;
                // Retry path: the loading animation replaces the retry button while
                // loadContent(true) runs.
                mainActivity.binding.loadingAnimation.setVisibility(0);
                mainActivity.binding.loadingAnimation.playAnimation();
                mainActivity.binding.retryButton.setVisibility(8);
                mainActivity.loadContent(true);
                return;
            }
            case 14: {
                MainActivity mainActivity = activity;
                // Actions 14 and 15 both only hide the loading views.
                MainActivity.hideLoadingViews(mainActivity);
                return;
            }
            case 15: {
                MainActivity mainActivity = activity;
                MainActivity.hideLoadingViews(mainActivity);
                return;
            }
            case 16: {
                MainActivity mainActivity = activity;
                boolean hasLinkCode = MainActivity.hasLinkCode;
                // Unlike action 13, this reloads with false and leaves the retry views alone.
                mainActivity.loadContent(false);
                return;
            }
            case 17: {
                MainActivity mainActivity = activity;
                boolean hasLinkCode = MainActivity.hasLinkCode;
                mainActivity.showMainMenu();
                return;
            }
            default: {
                MainActivity mainActivity = activity;
                // If the result layout is visible the app proceeds; otherwise a restart dialog is
                // shown. The consent layout is hidden in both cases.
                if (mainActivity.binding.resultLayout.getVisibility() == 0) {
                    mainActivity.proceed();
                } else {
                    mainActivity.showRestartDialog();
                }
                mainActivity.binding.consentLayout.setVisibility(8);
                return;
            }
        }
    }
}
