/*
 * Bridges the game's native side and Android services through integer request codes. The JavaToCpp
 * methods post calls to the nativeCpp methods through the activity's runOnGLThread. The CallJava
 * methods post a Runnable to the UI thread that switches on the request code. That Runnable
 * forwards the arguments to LocalNotificationReceiver, CitizenCheck, the activity's
 * FirebaseLogEvent or the AppsFlyer application object. All methods share the static sAppActivity,
 * so init must run before any other call, or the first dereference throws a NullPointerException.
 */
package org.cocos2dx.cpp;

public class CallJava {

    public static void init(AppActivity aActivity)
    {
        // Stores the activity in a static field; a later call replaces it, and every dispatch then
        // uses the activity stored last.
        sAppActivity = aActivity;
    }

    public static void JavaToCppInt1(final int iFuncType, final int value1)
    {
        // The parameters are final so the anonymous Runnable can capture them. The native call
        // runs later on the thread runOnGLThread targets, so this method returns before the native
        // side sees the values.
        sAppActivity.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeCppInt1(iFuncType,value1);
            }
        });
    }

    public static void JavaToCppInt2(final int iFuncType, final int value1, final int value2)
    {
        sAppActivity.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeCppInt2(iFuncType,value1,value2);
            }
        });
    }
    public static void JavaToCppChar1(final int iFuncType,final String value1)
    {
        sAppActivity.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeCppChar1(iFuncType,value1);
            }
        });
    }

    public static void JavaToCppChar2(final int iFuncType,final String value1,final String value2)
    {
        sAppActivity.runOnGLThread(new Runnable()
        {
            @Override
            public void run()
            {
                nativeCppChar2(iFuncType, value1,value2);
            }
        });
    }

    public static void CallJavaVoid(final int iFuncType) {
        // Codes without a matching case fall through the switch and are ignored without any error;
        // the same holds for the other dispatchers.
        sAppActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                switch(iFuncType) {
                    case NREQUEST_USER_AGREE:
                        // Request 3 sets the activity's agreement flag to true; no path in this
                        // class sets it back to false.
                        sAppActivity.SetAgree(true);
                        break;
                    case NREQUEST_CHECK_CITIZEN:
                        CitizenCheck.CheckEuCitizen();
                        break;
                }
            }
        });
    }

    public static void CallJavaInt1(final int iFuncType, final int value1)
    {
        sAppActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                switch(iFuncType) {
                    // For request 2, value1 is the id handed to LocalNotificationReceiver for
                    // cancelling; for request 9, the same parameter is a level number.
                    case NREQUEST_LOCAL_NOTY_CANCLE:
                        LocalNotificationReceiver.cancelLocalNotification(value1);
                        break;
                    case NREQUEST_APPSFLYER_LEVEL_EVENT:
                        // The cast requires the application object to be an AppsFlyer instance;
                        // any other Application class raises ClassCastException on the UI thread.
                        AppsFlyer appsflyer = (AppsFlyer)(sAppActivity.getApplicationContext());
                        appsflyer.trackEventLevel(value1);
                        break;
                }
            }
        });
    }

    public static void CallJavaChar1(final int iFuncType, final String value1)
    {
        sAppActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                switch(iFuncType) {
                    case NREQUEST_FIREBASE_LOG_PLAY:
                        // Each Firebase case checks mFirebaseLogEvent for null first, so events
                        // are dropped instead of crashing when the activity has no logger.
                        if(sAppActivity.mFirebaseLogEvent != null)
                            sAppActivity.mFirebaseLogEvent.LogEvent_Play(value1);
                        break;
                    case NREQUEST_FIREBASE_LOG_FAIL:
                        if(sAppActivity.mFirebaseLogEvent != null)
                            sAppActivity.mFirebaseLogEvent.LogEvent_Fail(value1);
                        break;
                    case NREQUEST_FIREBASE_LOG_TIME:
                        if(sAppActivity.mFirebaseLogEvent != null)
                            sAppActivity.mFirebaseLogEvent.LogEvent_Time(value1);
                        break;
                    case NREQUEST_FIREBASE_LOG_NTIME:
                        if(sAppActivity.mFirebaseLogEvent != null)
                            sAppActivity.mFirebaseLogEvent.LogEvent_NewTime(value1);
                        break;
                }
            }
        });
    }

    public static void CallJavaChar1Int2(final int iFuncType, final String value1, final int value2, final int value3)
    {
        sAppActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                switch(iFuncType) {
                    case NREQUEST_LOCAL_NOTY_SHOW:
                        // For request 1, the string and the two ints are passed unchanged and in
                        // order to showLocalNotification.
                        LocalNotificationReceiver.showLocalNotification(value1,value2,value3);
                        break;
                }
            }
        });
    }

    public static void CallJavaChar2(final int iFuncType, final String value1, final String value2)
    {
        sAppActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                switch(iFuncType) {
                    case NREQUEST_FIREBASE_LOG_CLEAR:
                        if(sAppActivity.mFirebaseLogEvent != null)
                            sAppActivity.mFirebaseLogEvent.LogEvent_Clear(value1, value2);
                        break;
                 }
            }
        });
    }

    public static void CallJavaChar2Float1(final int iFuncType,final String value1,final String value2,final float value3)
    {
        sAppActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {

            }
        });
    }

    public static void CallJavaChar3(final int iFuncType, final String value1,final String value2,final String value3)
    {
        sAppActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {
                switch(iFuncType) {
                    case NREQUEST_APPSFLYER_AD_EVENT:
                        AppsFlyer appsflyer = (AppsFlyer)(sAppActivity.getApplicationContext());
                        appsflyer.trackEventAd(value1,value2,value3);
                        break;
                }
            }
        });
    }

    public static void CallJavaChar5(final int iFuncType, final String value1,final String value2,final String value3, final String value4, final String value5)
    {
        sAppActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {

                switch(iFuncType) {
                    case NREQUEST_APPSFLYER_IAP:
                        AppsFlyer appsflyer = (AppsFlyer)(sAppActivity.getApplicationContext());
                        // The five strings arrive as data, signature, public key, price and
                        // currency, matching the parameter order of validateAndTrackInAppPurchase.
                        appsflyer.validateAndTrackInAppPurchase(value1,value2,value3,value4,value5);
                        break;
                }
            }
        });
    }

    public static void CallJavaChar6(final int iFuncType, final String value1,final String value2,final String value3, final String value4,final  String value5, final String value6)
    {
        sAppActivity.runOnUiThread(new Runnable(){
            @Override
            public void run() {

            }
        });
    }

    /**
     * Request codes for the CallJava dispatchers, which callers must match exactly. For example,
     * CallJavaInt1(9, 12) logs level 12 to AppsFlyer, while CallJavaInt1(2, 12) cancels
     * notification 12.
     */
    static final int NREQUEST_LOCAL_NOTY_SHOW = 1;
    static final int NREQUEST_LOCAL_NOTY_CANCLE = 2;

    static final int NREQUEST_USER_AGREE = 3;
    static final int NREQUEST_CHECK_CITIZEN = 4;


    static final int NREQUEST_APPLOVIN_AD_SHOW = 5;
    static final int NREQUEST_APPLOVIN_AD_HIODE = 6;

    static final int NREQUEST_APPSFLYER_IAP = 7;
    static final int NREQUEST_APPSFLYER_AD_EVENT = 8;
    static final int NREQUEST_APPSFLYER_LEVEL_EVENT = 9;


    static final int NREQUEST_FIREBASE_LOG_PLAY		= 11;
    static final int NREQUEST_FIREBASE_LOG_CLEAR		= 12;
    static final int NREQUEST_FIREBASE_LOG_FAIL		= 13;
    static final int NREQUEST_FIREBASE_LOG_TIME     = 14;
    static final int NREQUEST_FIREBASE_LOG_NTIME    = 15;

    /**
     * Response codes use a separate numbering from the request codes, so value 1 here and value 1
     * above name different things.
     */
    static final int NRESPONSE_RESULT_CITIZEN = 1;
    static final int NRESPONSE_APPLOVIN_AD = 2;





    private static final String TAG = "cocos2dx CallJava";
    private static AppActivity sAppActivity = null;


    /**
     * Implemented in native code; each takes a code followed by one or two ints or strings.
     * Calling one before its native library is loaded throws UnsatisfiedLinkError.
     */
    static public native void nativeCppInt1(int aCode, int aValue1);
    static public native void nativeCppInt2(int aCode,int aValue1,int aValue2);
    static public native void nativeCppChar1(int aCode,String aValue1);
    static public native void nativeCppChar2(int aCode,String aValue1,String aValue2);
}
