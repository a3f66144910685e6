package standin;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the unified sign-in app's credential service (content://com.ydjw.ua.getCredential).
 * It signs in the user that its caller sets, issues an appCredential for the request's appId, and
 * answers a result code that its caller sets instead, or throws while unreachable.
 */
public class CredentialService extends StandInProvider {

    public static final String AUTHORITY = "com.ydjw.ua.getCredential";

    public String sfzh;
    public String xm;
    public String orgId;
    /** Answered instead of a credential when not 0, with message. */
    public int resultCode;
    public String message;
    public boolean unreachable;
    /** Every appCredential issued so far; the resource-address stand-in accepts these. */
    public final Set<String> issued = ConcurrentHashMap.newKeySet();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (unreachable) {
            throw new IllegalStateException("credential service unreachable");
        }
        Bundle result = new Bundle();
        result.putString("messageId", extras.getString("messageId"));
        String appId = extras.getString("appId");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(extras.getString("packageName"))) {
            result.putInt("resultCode", -3);
            return result;
        }
        if (resultCode != 0) {
            result.putInt("resultCode", resultCode);
            result.putString("message", message);
            return result;
        }
        try {
            JSONObject userInfo = new JSONObject().put("sfzh", sfzh).put("xm", xm).put("orgId", orgId);
            JSONObject load = new JSONObject().put("userInfo", userInfo);
            result.putString("userCredential", new JSONObject().put("credential", new JSONObject().put("load", load)).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        String appCredential = appId + "." + UUID.randomUUID();
        issued.add(appCredential);
        result.putInt("resultCode", 0);
        result.putString("appCredential", appCredential);
        return result;
    }
}
