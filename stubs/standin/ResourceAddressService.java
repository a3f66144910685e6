package standin;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Stand-in for the resource-address service (content://com.ydjw.rsb.getResourceAddress). It gives
 * the resourceList that its caller sets for an appCredential that the credential stand-in issued,
 * answers a result code that its caller sets instead, or throws while unreachable.
 */
public class ResourceAddressService extends StandInProvider {

    public static final String AUTHORITY = "com.ydjw.rsb.getResourceAddress";

    public CredentialService issuer;
    public String resourceList;
    /** Answered instead of the list when not 0, with message. */
    public int resultCode;
    public String message;
    public boolean unreachable;

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (unreachable) {
            throw new IllegalStateException("resource-address service unreachable");
        }
        Bundle result = new Bundle();
        result.putString("messageId", extras.getString("messageId"));
        String appCredential = extras.getString("appCredential");
        if (TextUtils.isEmpty(appCredential)) {
            result.putInt("resultCode", 40001);
        } else if (!issuer.issued.contains(appCredential)) {
            result.putInt("resultCode", 40002);
        } else if (resultCode != 0) {
            result.putInt("resultCode", resultCode);
            result.putString("message", message);
        } else {
            result.putInt("resultCode", 0);
            result.putString("resourceList", resourceList);
        }
        return result;
    }
}
