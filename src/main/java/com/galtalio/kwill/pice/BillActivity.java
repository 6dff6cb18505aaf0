/*
 * Handles in-app purchase of one managed product and one subscription through the anjlab
 * BillingProcessor, and hands a typed name, message and photo Uri back as the activity result.
 * onCreate wires the send button, then creates the processor. The processor's callbacks set
 * readyToPurchase and refresh the two status labels. onClick sends button ids to purchase,
 * consume, subscribe, restore and listing queries, but only once billing has initialized. Purchase
 * results must pass through onActivityResult to the processor, and onDestroy releases it.
 */
package com.galtalio.kwill.pice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;

public class BillActivity extends Activity {

    private static final String LOG_TAG = "iabv3";

    private static final String PRODUCT_ID = "crystals";
    private static final String SUBSCRIPTION_ID = "coins";
    private static final String LICENSE_KEY = "YOUR_LICENSE_KEY"; // PUT YOUR LICENSE KEY HERE!
    private static final String MERCHANT_ID = "YOUR_MERCHANT_ID";
    /**
     * Extra key carrying a depth counter across chained launches of this activity.
     */
    private static final String activity_number = "activity_numberm";

    // PRIVATE VARIABLES
    private BillingProcessor bp;
    /**
     * Becomes true only in onBillingInitialized; until then onClick answers every button with a
     * toast.
     */
    private boolean readyToPurchase = false;

    EditText messa;
    EditText editText;
    TextView uname;
    ImageView imageView4;
    Button senn;

    // TAG
    static final String TAG = "AndroidCheatSocket";
    private static final String KEY_USERNAME = "uname";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);


        TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
        editText = (EditText) findViewById(R.id.editText);
        messa = (EditText) findViewById(R.id.messa);
        imageView4  = (ImageView) findViewById(R.id.imageView4);
        senn = (Button) findViewById(R.id.senn);

        senn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getIntent returns the Intent that started this activity, so the extras below
                // change that intent in place rather than a new one.
                Intent intent2 = BillActivity.this.getIntent();

                String username = editText.getText().toString();
                String message = messa.getText().toString();
                intent2.putExtra("uname",username);
                KEY_USERNAME.toString();
                intent2.putExtra("message",message);
                final Intent intent3 = new Intent(BillActivity.this,AvatarActivity.class);
                // Without a "uri_Str" extra there is no picture to hand on.
                String uriStr=getIntent().getStringExtra("uri_Str");
                Uri uriPhoto=uriStr == null ? null : Uri.parse(uriStr);
                String k = "imageView4";
                // The photo Uri string travels under the key "imageView4", not "uri_Str"; when the
                // source extra is missing, the value put is null.
                intent3.putExtra(k, uriStr);
                imageView4.setImageResource(R.drawable.crystals);

                // intent3 only serves as result data for the caller; AvatarActivity is not started
                // here.
                setResult(RESULT_OK, intent3);
                DatabaseHandler db = new DatabaseHandler(getApplicationContext());
                HashMap<String, String> user = new HashMap<>();
                String logged = KEY_USERNAME.toString();
                user = db.getUserDetails();
                String[] databaseList = databaseList();
            }

    });

        // Only warns; the processor is still created, and its callbacks report how initialization
        // goes.
        if(!BillingProcessor.isIabServiceAvailable(this)) {
            showToast("In-app billing service is unavailable, please upgrade Android Market/Play to version >= 3.9.16");
        }

        // Callbacks fire once the processor has connected to the billing service. Purchases
        // started by purchase or subscribe report back through onProductPurchased.
        bp =  new BillingProcessor(this, LICENSE_KEY, MERCHANT_ID, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                showToast("onProductPurchased: " + productId);
                updateTextViews();
            }
            @Override
            public void onBillingError(int errorCode, Throwable error) {
                showToast("onBillingError: " + Integer.toString(errorCode));
            }
            @Override
            public void onBillingInitialized() {
                showToast("onBillingInitialized");
                readyToPurchase = true;
                updateTextViews();
            }
            @Override
            public void onPurchaseHistoryRestored() {
                showToast("onPurchaseHistoryRestored");
                // Logs each owned managed-product and subscription SKU the processor knows after a
                // history restore.
                for(String sku : bp.listOwnedProducts())
                    Log.d(LOG_TAG, "Owned Managed Product: " + sku);
                for(String sku : bp.listOwnedSubscriptions())
                    Log.d(LOG_TAG, "Owned Subscription: " + sku);
                updateTextViews();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bp is assigned in onCreate, which runs before onResume, so the label refresh can query
        // it here.
        updateTextViews();
    }

    @Override
    public void onDestroy() {
        // Releases the processor's service connection before the superclass tears the activity
        // down.
        if (bp != null)
            bp.release();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult returns true when the result belongs to a billing flow; only other
        // results go to the superclass.
        if (!bp.handleActivityResult(requestCode, resultCode, data))
            super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateTextViews() {
        TextView productIdTextView = (TextView) findViewById(R.id.productIdTextView);
        // For example, with "crystals" owned the label reads "crystals is purchased", otherwise
        // "crystals is not purchased"; the subscription label follows the same pattern for
        // "coins".
        productIdTextView.setText(String.format("%s is%s purchased", PRODUCT_ID, bp.isPurchased(PRODUCT_ID) ? "" : " not"));

        TextView subscriptionIdTextView = (TextView) findViewById(R.id.subscriptionIdTextView);
        subscriptionIdTextView.setText(String.format("%s is%s subscribed", SUBSCRIPTION_ID, bp.isSubscribed(SUBSCRIPTION_ID) ? "" : " not"));
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Button dispatcher keyed by view id, covering the launch, purchase, consume, details,
     * subscribe and refresh buttons.
     */
    public void onClick(View v) {
        class MyService extends Intent{
            public MyService() {
                super("MyService");

                new MyService().getStringExtra("uname");
                new MyService().getStringExtra("message");
                new MyService().getStringExtra("uri_Str");
            }

           protected void onHandleIntent(Intent intent) {
                Log.d(TAG, "onHandleIntent");
                try {
                    // listen on port 12345
                    int port = 12345;
                    ServerSocket serverSocket = new ServerSocket(port);
                    Log.d(TAG, String.format("listening on port = %d", port));
                    while (true) {
                        Log.d(TAG, "waiting for client");
                        String username = getStringExtra("uname");
                        String a = getStringExtra("message");
                        String c = getStringExtra("uri_Str");
                        // blocks until someone connects
                        Socket socket = serverSocket.accept();
                        Log.d(TAG, String.format("client connected from: %s",
                                socket.getRemoteSocketAddress().toString()));

                        // set up in and out streams
                        BufferedReader in = new BufferedReader(
                                new InputStreamReader(socket.getInputStream()));
                        PrintStream out = new PrintStream(
                                socket.getOutputStream());

                        // this loop will block until a line is received
                        String inputLine;  // holds the received strings
                        while ((inputLine = in.readLine()) != null) {
                            Log.d(TAG, "received");
                            Log.d(TAG, inputLine);
                            // shift every character by one
                            StringBuilder outputStringBuilder =
                                    new StringBuilder("");
                            for (char singleInputChar : inputLine.toCharArray()) {
                                outputStringBuilder.append(Character.toChars(singleInputChar + 1));
                            }
                            // send the string back to the client
                            out.println(outputStringBuilder);
                        }
                    }
                } catch (IOException e) {
                    Log.d(TAG, e.toString());
                }
            }
        }
        // Every case below needs an initialized processor, so a click before onBillingInitialized
        // only shows a toast.
        if (!readyToPurchase) {
            showToast("Billing not initialized.");
            return;
        }
        switch (v.getId()) {
            case R.id.launchMoreButton:
                Intent intent = getIntent();
                // Defaults to 1 when no counter extra exists, so the first launched copy gets 2,
                // its child 3, and so on.
                int number = intent.getIntExtra(activity_number, 1);
                number++;
                startActivity(new Intent(BillActivity.this, BillActivity.class)
                        .putExtra(activity_number, number));
                // Started right after the new BillActivity, so NumberActivity sits on top of it.
                startActivity(new Intent(BillActivity.this, NumberActivity.class));
                break;
            case R.id.purchaseButton:
                // PRODUCT_ID is purchased here
                bp.purchase(this, PRODUCT_ID);
                break;
            case R.id.consumeButton:
                // Consuming makes the managed product purchasable again; the label refresh shows
                // the new ownership state.
                Boolean consumed = bp.consumePurchase(PRODUCT_ID);
                updateTextViews();
                if (consumed) {
                    imageView4.setImageResource(R.drawable.crystals);
                }
                showToast("Successfully consumed");
                break;
            case R.id.productDetailsButton:
                // The library returns null when the listing cannot be fetched, which this branch
                // reports as a failure toast.
                SkuDetails skuDetails = bp.getPurchaseListingDetails(PRODUCT_ID);
                if (skuDetails != null)
                    showToast(skuDetails.toString());
                else
                    showToast("Failed to load SKU details");
                break;
            case R.id.subscribeButton:
                bp.subscribe(this, SUBSCRIPTION_ID);
                break;
            case R.id.updateSubscriptionsButton:
                // Reloads owned purchases from the store; labels refresh only when that returns
                // true, and a false result shows nothing.
                if (bp.loadOwnedPurchasesFromGoogle()) {
                    showToast("Subscriptions updated.");
                    updateTextViews();
                }
                break;
            case R.id.subsDetailsButton:
                SkuDetails skuSubsDetails = bp.getSubscriptionListingDetails(SUBSCRIPTION_ID);
                if (skuSubsDetails != null)
                    showToast(skuSubsDetails.toString());
                else
                    showToast("Failed to load subscription details");
                break;
        }
    }

}
