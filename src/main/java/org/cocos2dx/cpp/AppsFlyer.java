/*
 * Serves as the Android application object that sets up the AppsFlyer SDK and offers tracking
 * calls to the rest of the app. onCreate initializes the shared AppsFlyerLib instance with the dev
 * key. It registers this object as the conversion listener and attaches an in-app purchase
 * validator listener. The stored instance then backs StartTracking, purchase validation and the
 * two custom event methods. Each of those methods dereferences m_AppsFlyerLib, so they rely on
 * onCreate having run first.
 */
package org.cocos2dx.cpp;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyer extends MultiDexApplication implements AppsFlyerConversionListener   {
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    private static final String TAG = "cocos2dx AppsFlyer";
    private AppsFlyerLib m_AppsFlyerLib = null;

    @Override
    public void onCreate() {

        super.onCreate();
        // init returns the library instance, which is kept so later calls reuse it; this is passed
        // both as the conversion listener and as the context.
        m_AppsFlyerLib = AppsFlyerLib.getInstance().init(AF_DEV_KEY, this, this);
        m_AppsFlyerLib.registerValidatorListener(this, new AppsFlyerInAppPurchaseValidatorListener() {
            public void onValidateInApp() {

            }
            public void onValidateInAppFailure(String error) {

            }
        });

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }


    public void StartTracking()
    {
        m_AppsFlyerLib.startTracking(this);
    }

    public void validateAndTrackInAppPurchase(String data,String signature,String publicKey,String price,String currency) {

        HashMap<String, String> additionalParameters = new HashMap<String, String>();
        // The arguments are reordered for the library as publicKey, signature, data, price,
        // currency, and the extra-parameter map is sent empty.
        m_AppsFlyerLib.validateAndTrackInAppPurchase(this,publicKey,signature,data,price,currency,additionalParameters);

    }

    public void onConversionDataSuccess(Map<String, Object> conversionData) {}
    public void onConversionDataFail(String errorMessage) {}
    public void onAppOpenAttribution(Map<String, String> attributionData) {}
    public void onAttributionFailure(String errorMessage) {}


    public void trackEventAd(String event,String fUnitId,String fEcpm)
    {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_ad_type",fUnitId);
        eventValue.put("af_ad_name",fEcpm);

        m_AppsFlyerLib.trackEvent(this,event,eventValue);
    }

    public void trackEventLevel(int aValue)
    {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The level is boxed as an Integer in the map, while trackEventAd stores strings.
        eventValue.put("af_level",aValue);
        m_AppsFlyerLib.trackEvent(this,"af_level_achieved",eventValue);
    }

}
