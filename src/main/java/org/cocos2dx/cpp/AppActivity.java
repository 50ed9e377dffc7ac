/*
 * Starts the CallJava bridge when the activity is created. Once SetAgree(true) arrives, it creates
 * and initializes Firebase logging and starts AppsFlyer tracking through the application object.
 * SetAgree(false) changes nothing.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    // Null until the user agrees; CallJava drops Firebase requests while it is null.
    public FirebaseLogEvent mFirebaseLogEvent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CallJava.init(this);
    }

    public void SetAgree(boolean aAgree)
    {
        if(aAgree) {
            mFirebaseLogEvent = new FirebaseLogEvent(this);
            mFirebaseLogEvent.initialize();
            ((AppsFlyer)getApplicationContext()).StartTracking();
        }
    }
}
