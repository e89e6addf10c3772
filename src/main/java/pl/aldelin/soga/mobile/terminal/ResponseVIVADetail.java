/*
 * Lists every known query parameter of a payment-result URI as a label and value row on a
 * scrolling screen. The URI arrives as a string under the 'data' extra, the same string
 * ResponseVIVA puts there from onDebug. It is parsed back into a Uri and each parameter is looked
 * up by name. Each lookup becomes a ResponseVIVADetailItem in a fixed order, and the list is
 * handed to ResponseVIVADetailAdapter for display. The toolbar shows a close icon and a Polish
 * title; the close click goes to a VivaResponseClickListener built from this activity and the raw
 * URI string.
 */
package pl.aldelin.soga.mobile.terminal;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Objects;

import pl.aldelin.soga.mobile.MyActivity;
import pl.aldelin.soga.mobile.R;

public class ResponseVIVADetail extends MyActivity {
    public static final int DEFAULT_CODE = 0;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.viva_response_detail);
        setupFullscreen();
        RecyclerView recyclerView = findViewById(R.id.vivaDetailsRecycler);
        // A vertical LinearLayoutManager shows the rows as a single list in the order they are
        // added below.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ArrayList<ResponseVIVADetailItem> itemModels = new ArrayList<>();
        // Expected to hold the whole result URI as a string, query parameters included.
        String intentData = getIntent().getStringExtra("data");
        Uri data = Uri.parse(intentData);
        if(data != null) {
            // getQueryParameter returns null for a parameter that is absent, so such a row keeps a
            // null value. The adapter renders that as an empty field, which means every label
            // below always appears, whether or not the terminal sent it.
            itemModels.add(new ResponseVIVADetailItem("Status", data.getQueryParameter("status")));
            itemModels.add(new ResponseVIVADetailItem("Message", data.getQueryParameter("message")));
            itemModels.add(new ResponseVIVADetailItem("Action", data.getQueryParameter("action")));
            itemModels.add(new ResponseVIVADetailItem("Client Transaction ID", data.getQueryParameter("clientTransactionId")));
            itemModels.add(new ResponseVIVADetailItem("Amount", data.getQueryParameter("amount")));
            itemModels.add(new ResponseVIVADetailItem("Tip Amount", data.getQueryParameter("tipAmount")));
            itemModels.add(new ResponseVIVADetailItem("Verification Method", data.getQueryParameter("verificationMethod")));
            itemModels.add(new ResponseVIVADetailItem("RRN", data.getQueryParameter("rrn")));
            itemModels.add(new ResponseVIVADetailItem("Card Type", data.getQueryParameter("cardType")));
            itemModels.add(new ResponseVIVADetailItem("Reference Number", data.getQueryParameter("referenceNumber")));
            itemModels.add(new ResponseVIVADetailItem("Authorisation Code", data.getQueryParameter("authorisationCode")));
            itemModels.add(new ResponseVIVADetailItem("TID", data.getQueryParameter("tid")));
            itemModels.add(new ResponseVIVADetailItem("Account Number", data.getQueryParameter("accountNumber")));
            itemModels.add(new ResponseVIVADetailItem("Order Code", data.getQueryParameter("orderCode")));
            itemModels.add(new ResponseVIVADetailItem("Short Order Code", data.getQueryParameter("shortOrderCode")));
            itemModels.add(new ResponseVIVADetailItem("Transaction Date", data.getQueryParameter("transactionDate")));
            itemModels.add(new ResponseVIVADetailItem("Installments", data.getQueryParameter("installments")));
            itemModels.add(new ResponseVIVADetailItem("Transaction ID", data.getQueryParameter("transactionId")));
            itemModels.add(new ResponseVIVADetailItem("Bill Payment Token", data.getQueryParameter("billPaymentToken")));
            itemModels.add(new ResponseVIVADetailItem("Customer Trns", data.getQueryParameter("customerTrns")));
            itemModels.add(new ResponseVIVADetailItem("Full Name", data.getQueryParameter("fullName")));
            itemModels.add(new ResponseVIVADetailItem("Business Description Type", data.getQueryParameter("businessDescriptionType")));
            itemModels.add(new ResponseVIVADetailItem("Print Logo on Merchant Receipt", data.getQueryParameter("printLogoOnMerchantReceipt")));
            itemModels.add(new ResponseVIVADetailItem("Print VAT on Merchant Receipt", data.getQueryParameter("printVATOnMerchantReceipt")));
            itemModels.add(new ResponseVIVADetailItem("Is Barcode Enabled", data.getQueryParameter("isBarcodeEnabled")));
            itemModels.add(new ResponseVIVADetailItem("Business Description Enabled", data.getQueryParameter("businessDescriptionEnabled")));
            itemModels.add(new ResponseVIVADetailItem("Print Address on Receipt", data.getQueryParameter("printAddressOnReceipt")));
            itemModels.add(new ResponseVIVADetailItem("Is Merchant Receipt Enabled", data.getQueryParameter("isMerchantReceiptEnabled")));
            itemModels.add(new ResponseVIVADetailItem("Is Customer Receipt Enabled", data.getQueryParameter("isCustomerReceiptEnabled")));
            // Parameters with the ISV_ prefix are looked up by their exact names, underscore
            // included, so any other spelling in the URI would give an empty row.
            itemModels.add(new ResponseVIVADetailItem("ISV Amount", data.getQueryParameter("ISV_amount")));
            itemModels.add(new ResponseVIVADetailItem("ISV Client ID", data.getQueryParameter("ISV_clientId")));
            itemModels.add(new ResponseVIVADetailItem("ISV Client Secret", data.getQueryParameter("ISV_clientSecret")));
            itemModels.add(new ResponseVIVADetailItem("ISV Source Code", data.getQueryParameter("ISV_sourceCode")));
            itemModels.add(new ResponseVIVADetailItem("Command", data.getQueryParameter("command")));
            itemModels.add(new ResponseVIVADetailItem("Batch ID", data.getQueryParameter("batchId")));
            itemModels.add(new ResponseVIVADetailItem("Batch Name", data.getQueryParameter("batchName")));
        }
        // The adapter keeps a reference to this list, and the rows are fixed once it is set
        // because the list is not changed afterwards.
        recyclerView.setAdapter(new ResponseVIVADetailAdapter(itemModels));
        // Fails fast when no action bar exists, because both toolbar lookups read from its custom
        // view.
        Objects.requireNonNull(getSupportActionBar());
        ImageView ToolBarMenu = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.ToolBarMenu);
        ToolBarMenu.setImageResource(R.drawable.ico_zamknij_small_dark);
        // The listener gets the same raw string that was parsed above, not the parsed Uri.
        ToolBarMenu.setOnClickListener(new VivaResponseClickListener(this, intentData));
        TextView ActionBarSubject = getSupportActionBar().getCustomView().findViewById(R.id.ActionBarSubject);
        ActionBarSubject.setText("Szczegóły transakcji");
    }
}
