package standin;

import android.os.Bundle;

/**
 * Stand-in for the market app's getLogUrl provider (content://com.daldarix.sjt.mobile.market.getLogUrl).
 * It answers the logUrl, IMEI, IMSI and person values that its caller puts in answer.
 */
public class MarketLogUrlService extends StandInProvider {

    public static final String AUTHORITY = "com.daldarix.sjt.mobile.market.getLogUrl";

    public final Bundle answer = new Bundle();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        return new Bundle(answer);
    }
}
