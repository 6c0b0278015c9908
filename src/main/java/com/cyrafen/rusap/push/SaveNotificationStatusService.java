/*
 * Relays the action, number and sum extras of each incoming intent as a broadcast on the
 * IntentService worker thread, so receivers elsewhere in the app can react to them.
 */
package com.cyrafen.rusap.push;

import android.app.IntentService;
import android.content.Intent;

public class SaveNotificationStatusService extends IntentService {

    String broadcastAction = "com.cyrafen.rusap.push.MESSAGE_ACTION";

    public SaveNotificationStatusService() {
        super("SaveNotificationStatusService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        String action = "";
        String number = "";
        String sum = "";
        // A null intent sends empty strings; a present intent with a missing extra sends null for
        // that value.
        if (workIntent != null){
            action = workIntent.getStringExtra("action");
            number = workIntent.getStringExtra("number");
            sum = workIntent.getStringExtra("sum");
        }


        Intent intent = new Intent();
        // Also delivers to the package while it is in the stopped state.
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intent.setAction(broadcastAction);
        // Only this app's receivers get the number and sum.
        intent.setPackage(getPackageName());
        intent.putExtra("action", action);
        intent.putExtra("number", number);
        intent.putExtra("sum", sum);

        sendBroadcast(intent);
    }



}
