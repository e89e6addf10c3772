/*
 * Receives broadcast replies from the payment app and routes them to the BaseClient stored in the
 * static instance field. A provision-status reply is mapped from an integer to an enum value. Any
 * other reply is first checked for an error code, then its payload is decrypted, deserialized
 * through the client's persistent provider and passed to the matching callback. Provision payloads
 * are decrypted with a key derived from their own leading 8 bytes, and sale payloads with the
 * stored API key.
 */
package com.pridalia.app2app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.pridalia.nexo.androidstorage.AndroidApplicationPersistentStorage;
import com.pridalia.nexo.retailerapi.RTRSaleToPOIResponse;
import com.pridalia.nexo.retailernetwork.model.exception.RetailerParsingException;
import com.pridalia.nonretailerapi.ProvisionResponse;

import java.io.StringReader;
import java.util.Arrays;

public class App2AppBroadcastReceiver extends BroadcastReceiver {
    /**
     * LOGIN_REQUIRED is also the value used for any status code the receiver does not recognise.
     */
    public enum PROVISION_STATUS {
        LOGIN_REQUIRED,
        BOARDING_COMPLETED,
        WAITING_FOR_BOARDING,
        BOARDING_IN_PROGRESS,
        WAITING_FOR_CAP_REGISTRATION,
    }

    /**
     * Set by the BaseClient constructor, so the most recently built client gets every reply; while
     * it is null, onReceive ignores all intents.
     */
    public static BaseClient instance = null;

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (instance != null) {
            if (intent.hasExtra("PROVISION_STATUS")) {
                int status = intent.getIntExtra("PROVISION_STATUS", -1);
                // Codes 0 to 3 select the other four values; the -1 default or any other number,
                // such as 7, stays LOGIN_REQUIRED.
                PROVISION_STATUS provisionStatus = PROVISION_STATUS.LOGIN_REQUIRED;
                switch (status) {
                    case 0:
                        provisionStatus = PROVISION_STATUS.BOARDING_COMPLETED;
                        break;
                    case 1:
                        provisionStatus = PROVISION_STATUS.WAITING_FOR_BOARDING;
                        break;
                    case 2:
                        provisionStatus = PROVISION_STATUS.BOARDING_IN_PROGRESS;
                        break;
                    case 3:
                        provisionStatus = PROVISION_STATUS.WAITING_FOR_CAP_REGISTRATION;
                        break;
                }
                instance.onProvisionStatus(provisionStatus);
            } else {
                BaseClient client = instance;
                PayloadTransformer transformer = client.payloadTransformer;

                // 10 means no error
                int statusCode = intent.getIntExtra("ERROR", 10);
                // An error code short-circuits the reply, so no payload is decrypted and no
                // response callback runs.
                if (statusCode != 10) {
                    client.onError(statusCode);
                    return;
                }

                byte[] payload;
                String responseString;
                // An intent with neither payload extra and no error code produces no callback at
                // all.
                if (intent.hasExtra("PROVISION_PAYLOAD")) {
                    payload = intent.getByteArrayExtra("PROVISION_PAYLOAD");
                    // The first 8 bytes hold the nonce that login wrote there, so the same key can
                    // be derived again; decrypt itself reads the IV from bytes 8 to 24.
                    byte[] nonce = Arrays.copyOfRange(payload, 0, 8);
                    KeyGenerator keyGenerator = transformer.keyGenerator;
                    byte[] decrypted = transformer.decrypt(payload, keyGenerator.deriveKey(nonce));
                    responseString = new String(decrypted);
                    try {
                        ProvisionResponse response = (ProvisionResponse) client.persistentProvider.deserialize(ProvisionResponse.class, new StringReader(responseString));
                        client.onProvisionResponse(response);
                    } catch (RetailerParsingException e) {
                        // Parse failures are only logged, and onProvisionResponse is not called.
                        e.printStackTrace();
                        return;
                    }
                } else if (intent.hasExtra("PAYLOAD")) {
                    payload = intent.getByteArrayExtra("PAYLOAD");
                    AuthorizationManager authorizationManager = client.authorizationManager;
                    AndroidApplicationPersistentStorage storage = authorizationManager.storage;
                    // Only an authorized client reads the Base64-encoded API_KEY preference as the
                    // decryption key for sale replies.
                    boolean authorized = storage.getPreferences().getBoolean("IS_AUTHORIZED", false);
                    byte[] apiKey = null;
                    if (authorized) {
                        SharedPreferences preferences = storage.getPreferences();
                        apiKey = Base64.decode(preferences.contains("API_KEY") ? preferences.getString("API_KEY", "") : null, 0);
                    }
                    byte[] decrypted = transformer.decrypt(payload, apiKey);
                    responseString = new String(decrypted);
                    RTRSaleToPOIResponse response;
                    try {
                        response = (RTRSaleToPOIResponse) client.persistentProvider.deserialize(RTRSaleToPOIResponse.class, new StringReader(responseString));
                    } catch (RetailerParsingException e) {
                        e.printStackTrace();
                        return;
                    }
                    // onSaleResponse passes the reply on to onPaymentResponse when it carries a
                    // payment response.
                    client.onSaleResponse(response);
                }
            }
        }
    }
}
