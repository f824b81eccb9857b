package helpers;

import android.view.View;

import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import daldenix.tarotanillohadas.tarothadas.MainActivity;

import app.tarot.BillingConnector;
import products.QueryProductBuilder;
import queries.QueryParamsBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * kind picks the role: 15 is the consent form's load-failure listener (target is the activity),
 * 0 holds the billing connector in target, 1 is a product-details query (target is the product
 * list).
 */
public final class Request implements UserMessagingPlatform.OnConsentFormLoadFailureListener,
        f1.b_2.QueryProductDetailsParams {
    public final int kind;
    public final Object target;

    public Request(MainActivity mainActivity, int kind) {
        this.kind = kind;
        target = mainActivity;
    }

    public Request(BillingConnector connector) {
        kind = 0;
        target = connector;
    }

    public Request(QueryParamsBuilder builder) {
        kind = 1;
        target = builder.productList;
    }

    // Without a form the app goes on as when none is available.
    @Override
    public void onConsentFormLoadFailure(FormError error) {
        MainActivity mainActivity = (MainActivity) target;
        mainActivity.hideRewardButton();
        mainActivity.binding.consentLayout.setVisibility(View.GONE);
        mainActivity.proceed();
    }

    @Override
    public List<String> productIds() {
        List<String> ids = new ArrayList<>();
        if (kind == 1) {
            for (Object product : (List<?>) target) {
                ids.add(((QueryProductBuilder) product).productId);
            }
        }
        return ids;
    }
}
