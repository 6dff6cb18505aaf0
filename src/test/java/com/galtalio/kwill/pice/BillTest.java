/*
 * Robolectric tests for BillActivity cover three things. First, the purchase labels when nothing
 * is bought. Second, the senn button, which records the typed name and message and returns the
 * picture extra. Third, the billing buttons before and after billing is ready. launchMoreButton
 * passes the activity_numberm extra on, plus one.
 */
package com.galtalio.kwill.pice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillTest {

    private BillActivity open(Intent intent) {
        return Robolectric.buildActivity(BillActivity.class, intent).setup().get();
    }

    @Test
    public void nothingIsPurchased() {
        BillActivity bill = open(null);
        // With no purchase, the product and subscription labels show the not-purchased texts.
        assertEquals("crystals is not purchased", ((TextView) bill.findViewById(R.id.productIdTextView)).getText().toString());
        assertEquals("coins is not subscribed", ((TextView) bill.findViewById(R.id.subscriptionIdTextView)).getText().toString());
    }

    @Test
    public void sennShowsTheCrystalsAndHandsOnThePicture() {
        BillActivity bill = open(new Intent().putExtra("uri_Str", "file:///pictures/me.png"));
        ((EditText) bill.findViewById(R.id.editText)).setText("ada");
        ((EditText) bill.findViewById(R.id.messa)).setText("two crystals");
        bill.findViewById(R.id.senn).performClick();
        // senn writes the typed fields back into the activity's own intent under uname and
        // message.
        assertEquals("ada", bill.getIntent().getStringExtra("uname"));
        assertEquals("two crystals", bill.getIntent().getStringExtra("message"));
        ImageView imageView4 = (ImageView) bill.findViewById(R.id.imageView4);
        // getCreatedFromResId confirms that imageView4 was loaded from the crystals drawable
        // resource.
        assertEquals(R.drawable.crystals, shadowOf(imageView4.getDrawable()).getCreatedFromResId());
        // The incoming uri_Str comes back in the result under the key imageView4.
        assertEquals("file:///pictures/me.png", shadowOf(bill).getResultIntent().getStringExtra("imageView4"));

        BillActivity withoutPicture = open(null);
        withoutPicture.findViewById(R.id.senn).performClick();
        // Without uri_Str a result intent still exists, but it has no imageView4 extra.
        assertNull(shadowOf(withoutPicture).getResultIntent().getStringExtra("imageView4"));
    }

    @Test
    public void billingButtonsWaitForBilling() {
        // Making the billing service's bind action unbindable keeps billing from initializing, so
        // every button takes the not-initialized branch.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        BillActivity bill = open(null);
        int[] buttons = {R.id.launchMoreButton, R.id.purchaseButton, R.id.consumeButton, R.id.productDetailsButton,
                R.id.subscribeButton, R.id.updateSubscriptionsButton, R.id.subsDetailsButton};
        for (int button : buttons) {
            // The toast record is reset before each click, so the assertion sees only that
            // button's toast.
            ShadowToast.reset();
            bill.findViewById(button).performClick();
            assertEquals("Billing not initialized.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void billingButtonsRunOnceBillingIsInitialized() {
        // Here the bind is left available, so billing counts as initialized, and 4 is the starting
        // activity_numberm.
        BillActivity bill = open(new Intent().putExtra("activity_numberm", 4));
        bill.findViewById(R.id.launchMoreButton).performClick();
        // Started last, NumberActivity comes off the stack of started screens first.
        Intent number = shadowOf(bill).getNextStartedActivity();
        assertEquals(NumberActivity.class.getName(), number.getComponent().getClassName());
        Robolectric.buildActivity(NumberActivity.class, number).setup();
        Intent more = shadowOf(bill).getNextStartedActivity();
        assertEquals(BillActivity.class.getName(), more.getComponent().getClassName());
        // The next BillActivity receives the incoming count plus one, so 4 becomes 5.
        assertEquals(5, more.getIntExtra("activity_numberm", 0));

        bill.findViewById(R.id.productDetailsButton).performClick();
        // Under the test runtime the detail lookups report failure through toasts, while consuming
        // reports success.
        assertEquals("Failed to load SKU details", ShadowToast.getTextOfLatestToast());
        bill.findViewById(R.id.subsDetailsButton).performClick();
        assertEquals("Failed to load subscription details", ShadowToast.getTextOfLatestToast());
        bill.findViewById(R.id.consumeButton).performClick();
        assertEquals("Successfully consumed", ShadowToast.getTextOfLatestToast());
        bill.findViewById(R.id.purchaseButton).performClick();
        bill.findViewById(R.id.subscribeButton).performClick();
        bill.findViewById(R.id.updateSubscriptionsButton).performClick();
        // Starting the purchase and subscription flows leaves the product label unchanged, because
        // no purchase completes.
        assertEquals("crystals is not purchased", ((TextView) bill.findViewById(R.id.productIdTextView)).getText().toString());
    }
}
