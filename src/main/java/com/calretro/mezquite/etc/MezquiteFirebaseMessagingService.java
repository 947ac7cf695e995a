/*
 * Handles incoming push messages. When the data payload carries a positive
 * "FreeRegisterTimeMinutes" and a "CampaignName", both values are forwarded as "minutes" and
 * "campaignName" extras in a local "sendMessageIntent" broadcast for in-app receivers.
 */
package com.calretro.mezquite.etc;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MezquiteFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        if(remoteMessage.getData().size() > 0) {
            // The defaults 0 and "none" block the broadcast unless both keys arrive with usable
            // values.
            int registerTimeLimitMinutes = 0;
            String campaignName = "none";
            for(String key : remoteMessage.getData().keySet()) {
                Object value = remoteMessage.getData().getOrDefault(key, null);
                // Integer.valueOf parses the string value, e.g. "30" gives 30. A non-numeric value
                // throws NumberFormatException, which ends this method.
                if( key.contentEquals( "FreeRegisterTimeMinutes" ) ) registerTimeLimitMinutes = Integer.valueOf( (String)value );
                if( key.contentEquals( "CampaignName" ) ) campaignName = (String)value;
            }
            // A campaign literally named "none" counts as absent, and so do zero or negative
            // minutes.
            if(registerTimeLimitMinutes > 0 && !campaignName.contentEquals( "none" )){
                Intent intent = new Intent("sendMessageIntent");
                intent.putExtra("minutes", registerTimeLimitMinutes);
                intent.putExtra("campaignName", campaignName);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }
        // The notification part is read from the message's bundle; nothing here shows it.
        remoteMessage.getNotification();
    }
}
