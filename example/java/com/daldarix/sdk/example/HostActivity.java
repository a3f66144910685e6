/*
 * Runs the SDK's sign-in chain from one screen and shows each callback's answer as a line of text.
 * onCreate reads the manifest values through AndroidManifestInspect. signIn parses them from JSON
 * and asks for a credential. Only a successful credential leads on to fetchResources and a log
 * upload, because the resource call needs the messageId and app credential that success returns.
 * Every answer goes through show, which appends to the single TextView that getStatus exposes.
 */
package com.daldarix.sdk.example;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.daldarix.sdk.ASPSDKUtils;
import com.daldarix.sdk.LogUploadUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The example host app's one screen: it signs in through the SDK with the manifest's values, then
 * fetches its resource addresses and uploads a log of its own, and shows each answer.
 */
public class HostActivity extends Activity {

    private TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The TextView is created before any SDK call, so a callback that answers during
        // AndroidManifestInspect itself already finds it in place.
        status = new TextView(this);
        setContentView(status);
        try {
            ASPSDKUtils.AndroidManifestInspect(this, new ASPSDKUtils.AndroidManifestInspectCallBack() {
                @Override
                public void success(String result) {
                    signIn(result);
                }

                @Override
                public void fail(String errMsg) {
                    show("manifest: " + errMsg);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            // AndroidManifestInspect declares this exception, and it is reported like a failed
            // inspection, so the screen still explains why nothing follows.
            show("manifest: " + e);
        }
    }

    private void signIn(String manifestValues) {
        String appId;
        String orgId;
        String networkAreaCode;
        try {
            // getString throws when any of the three keys is absent, and the early return then
            // means no credential is requested.
            JSONObject values = new JSONObject(manifestValues);
            appId = values.getString(ASPSDKUtils.APP_ID);
            orgId = values.getString(ASPSDKUtils.REGIONALISM_CODE);
            networkAreaCode = values.getString(ASPSDKUtils.NETWORK_AREA_CODE);
        } catch (JSONException e) {
            show("manifest: " + e);
            return;
        }
        ASPSDKUtils.getCredential(this, appId, orgId, networkAreaCode, new ASPSDKUtils.CredentialCallBack() {
            @Override
            public void success(String messageId, String userCredential, String appCredential) {
                show("credential " + messageId + ": user " + userCredential + ", app " + appCredential);
                // The same messageId is passed on, so the resource answer can be matched to this
                // sign-in.
                fetchResources(messageId, appCredential);
                // The log body is a fixed JSON text; the upload is fired without a callback, so
                // its outcome never reaches the screen.
                LogUploadUtils.uploadJsonLog(HostActivity.this, "{\"event\":\"signedIn\",\"screen\":\"HostActivity\"}");
            }

            @Override
            public void fail(String messageId, String errMsg) {
                show("credential failed: " + errMsg);
            }
        });
    }

    private void fetchResources(String messageId, String appCredential) {
        ASPSDKUtils.getResourceAddress(this, messageId, appCredential, new ASPSDKUtils.ResourceAddressCallBack() {
            @Override
            public void success(String messageId, String resourceList) {
                show("resources " + messageId + ": " + resourceList);
            }

            @Override
            public void fail(String messageId, String errMsg) {
                show("resources failed: " + errMsg);
            }
        });
    }

    private void show(String line) {
        // The newline keeps one event per line, so getStatus reads back as a log of the session.
        status.append(line + "\n");
    }

    public CharSequence getStatus() {
        return status.getText();
    }
}
