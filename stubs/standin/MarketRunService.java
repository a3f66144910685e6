package standin;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the market app's putAppRun5Min provider
 * (content://com.daldarix.sjt.mobile.market.putAppRun5Min). It keeps each bundle that it receives.
 */
public class MarketRunService extends StandInProvider {

    public static final String AUTHORITY = "com.daldarix.sjt.mobile.market.putAppRun5Min";

    public final List<Bundle> received = new CopyOnWriteArrayList<>();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        received.add(extras);
        return new Bundle();
    }
}
