/*
 * Builds encrypted requests for the payment app and receives its replies through
 * App2AppBroadcastReceiver, which the constructor points at this object. login serializes a
 * provisioning request from stored credentials and encrypts it with a key derived from a fresh
 * 8-byte nonce, which it then writes into the first 8 bytes. sendRequest serializes a sale request
 * and encrypts it with the stored API key. Both hand the bytes to send, which launches the one
 * activity that resolves the configured action. The on* methods are empty hooks for handling
 * replies.
 */
package com.pridalia.app2app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Base64;

import com.pridalia.nexo.androidstorage.AndroidApplicationPersistentStorage;
import com.pridalia.nexo.androidstorage.AndroidApplicationPersistentStorage$getAdditionalProvisionData$1$type$1;
import com.pridalia.nexo.retailerapi.RTRPaymentResponse;
import com.pridalia.nexo.retailerapi.RTRSaleToPOIRequest;
import com.pridalia.nexo.retailerapi.RTRSaleToPOIResponse;
import com.pridalia.nexo.retailernetwork.model.exception.RetailerParsingException;
import com.pridalia.nexo.retailernetwork.persistent.RetailerPersistentProvider;
import com.pridalia.nonretailerapi.ProvisionRequest;
import com.pridalia.nonretailerapi.ProvisionResponse;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.core.Persister;

import pl.aldelin.soga.mobile.rozliczenie.Rozliczenie;

public class BaseClient {
    public final Rozliczenie context;
    public final byte[] sha256Fingerprint;
    public final AuthorizationManager authorizationManager;
    /**
     * Its registryMatcher configures request serialization here, and the receiver uses the same
     * provider to deserialize replies.
     */
    public final RetailerPersistentProvider persistentProvider = new RetailerPersistentProvider();
    public final PayloadTransformer payloadTransformer = new PayloadTransformer();

    public BaseClient(Rozliczenie context, byte[] sha256Fingerprint) {
        new JsonParser();
        this.context = context;
        this.sha256Fingerprint = sha256Fingerprint;
        AndroidApplicationPersistentStorage storage = new AndroidApplicationPersistentStorage(context);
        AuthorizationManager manager = new AuthorizationManager();
        manager.storage = storage;
        this.authorizationManager = manager;
        // Registering here means the most recently constructed client receives every broadcast
        // reply.
        App2AppBroadcastReceiver.instance = this;

    }

    public void onProvisionResponse(ProvisionResponse response) {
        // Place where you can handle the response

    }

    public void onPaymentResponse(RTRPaymentResponse response) {
        // Place where you can handle the response

    }

    public void onSaleResponse(RTRSaleToPOIResponse response) {
        // Place where you can handle the response

        RTRPaymentResponse paymentResponse = response.getPaymentResponse();
        // Only sale replies that contain a payment response reach onPaymentResponse.
        if (paymentResponse != null) {
            onPaymentResponse(paymentResponse);
        }
    }

    public void onError(int errorCode) {
        // Place where you can handle the error

    }

    public synchronized void onProvisionStatus(
            App2AppBroadcastReceiver.PROVISION_STATUS status) {
        // Place where you can handle the provision status

    }

    public final int login() {
        AndroidApplicationPersistentStorage storage = authorizationManager.storage;
        String technicalUserName = storage.getString("TECHNICAL_USERNAME");
        String technicalUserPassword = storage.getString("TECHNICAL_USERPASSWORD");
        String allianceCode = storage.getString("ALLIANCE_CODE");
        SharedPreferences preferences = storage.getPreferences();
        // MID becomes a Long only when the preference exists, so an absent MID is null rather than
        // the -1 default.
        Long mid = preferences.contains("MID") ? Long.valueOf(preferences.getLong("MID", -1L)) : null;
        String srn = storage.getString("STORE_ID");
        String clientId = storage.getString("CLIENT_ID");
        String additionalDataJson = storage.getString("AdditionalProvisionData");
        Map additionalData = null;
        // Additional data is optional; when it is stored, its JSON is parsed into a Map using the
        // storage type token.
        if (additionalDataJson != null) {
            TypeToken<?> token = new AndroidApplicationPersistentStorage$getAdditionalProvisionData$1$type$1();
            Gson gson = new Gson();
            Type type = token.getType();
            additionalData = (Map) gson.fromJson(additionalDataJson, TypeToken.get(type));
        }

        // The action is fixed to LOGIN, and every other field comes straight from storage and may
        // be null.
        ProvisionRequest request = new ProvisionRequest(
                technicalUserName,
                technicalUserPassword,
                allianceCode,
                mid,
                srn,
                clientId,
                "LOGIN",
                additionalData
        );
        ByteArrayOutputStream stream;
        try {
            stream = new ByteArrayOutputStream();
            new Persister(persistentProvider.registryMatcher).write(request, stream);
        } catch (Exception e) {
            // Serialization failures are rethrown as RetailerParsingException wrapping the cause.
            throw new RetailerParsingException(e, "Cannot write provided data");
        }
        byte[] serialize = stream.toByteArray();

        KeyGenerator keyGenerator = payloadTransformer.keyGenerator;
        // Each login draws a new random nonce, and so a new derived key.
        byte[] nonce = new byte[8];
        keyGenerator.random.nextBytes(nonce);
        byte[] encrypted = payloadTransformer.encrypt(serialize, KeyGenerator.deriveKey(nonce));
        // encrypt leaves bytes 0 to 7 zero, and the nonce is copied into them; the IV sits at
        // bytes 8 to 23, and the ciphertext starts at byte 24.
        System.arraycopy(nonce, 0, encrypted, 0, 8);

        return send(encrypted, true);
    }

    public final int sendRequest(RTRSaleToPOIRequest request) {
        ByteArrayOutputStream stream;
        try {
            stream = new ByteArrayOutputStream();
            new Persister(persistentProvider.registryMatcher).write(request, stream);
        } catch (Exception e) {
            throw new RetailerParsingException(e, "Cannot write provided data");
        }
        byte[] serialize = stream.toByteArray();
        AndroidApplicationPersistentStorage storage = authorizationManager.storage;
        // Return codes are 2 when not authorized, 3 when no key was obtained, and otherwise send's
        // 0 or 1; serialization runs first, so its exception is thrown even for an unauthorized
        // client.
        if (!storage.getPreferences().getBoolean("IS_AUTHORIZED", false)) {
            return 2;
        }
        byte[] key = null;
        if (storage.getPreferences().getBoolean("IS_AUTHORIZED", false)) {
            SharedPreferences preferences = storage.getPreferences();
            key = Base64.decode(preferences.contains("API_KEY") ? preferences.getString("API_KEY", "") : null, 0);
        }
        if (key == null) {
            return 3;
        }
        byte[] encrypted = payloadTransformer.encrypt(serialize, key);
        return send(encrypted, false);
    }

    public final int send(byte[] data, boolean isProvision) {
        // The target is found through intent resolution on an action taken from a string resource,
        // not through a fixed package.
        String AppPackageNameA2A = context.getString(R.string.action_a2a);
        Intent intent = new Intent(AppPackageNameA2A);
        intent.putExtra(isProvision ? "PROVISION_PAYLOAD" : "PAYLOAD", data);
        intent.putExtra("CLIENT_PACKAGE", context.getPackageName());
        // Every request carries the client's package name and SHA-256 fingerprint.
        intent.putExtra("SHA256", sha256Fingerprint);

        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);

        String packageName = null;

        // Only an unambiguous match is used: zero or several resolving activities leave
        // packageName null, and send returns 1.
        if (resInfos.size() == 1) {
            if (resInfos.get(0).activityInfo != null) {
                packageName = resInfos.get(0).activityInfo.packageName;
            }
        }

        if (packageName != null) {
            intent.setPackage(packageName);
            // NEW_TASK together with CLEAR_TASK starts the target in a fresh task, which
            // startActivity needs when the context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return 0; //Success
        }
        return 1;
    }
}
