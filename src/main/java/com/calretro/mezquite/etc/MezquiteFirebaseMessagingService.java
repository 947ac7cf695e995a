package com.calretro.mezquite.etc;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Set;

import broadcast.LocalBroadcaster;
import maps.IndexedMap;
import maps.SimpleIndexedMap;
import messaging.NotificationBundle;
import messaging.PushMessage;

public class MezquiteFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(PushMessage remoteMessage) {
        // Data keys are read only when the message carries a data payload.
        if(((SimpleIndexedMap) remoteMessage.getData()).size > 0) {
            int registerTimeLimitMinutes = 0;
            String campaignName = "none";
            for(String key : (Set<String>) ((IndexedMap) remoteMessage.getData()).keySet()) {
                Object value = ((SimpleIndexedMap) remoteMessage.getData()).getOrDefault(key, null);
                // Integer.valueOf throws NumberFormatException if the value is null or not a
                // number.
                if( key.contentEquals( "FreeRegisterTimeMinutes" ) ) registerTimeLimitMinutes = Integer.valueOf( (String)value );
                if( key.contentEquals( "CampaignName" ) ) campaignName = (String)value;
            }
            // The broadcast needs both keys: a positive minute count and a campaign name other
            // than the default "none".
            if(registerTimeLimitMinutes > 0 && !campaignName.contentEquals( "none" )){
                Intent intent = new Intent("sendMessageIntent");
                intent.putExtra("minutes", registerTimeLimitMinutes);
                intent.putExtra("campaignName", campaignName);
                LocalBroadcaster.getInstance(this).sendBroadcast(intent);
            }
        }
        // If the message has no notification part but its bundle holds notification fields, the
        // notification is built from that bundle.
        if (remoteMessage.notification == null && NotificationBundle.isNotification(remoteMessage.bundle))
            remoteMessage.notification = new PushMessage.NotificationContent(new NotificationBundle(remoteMessage.bundle));
    }
}
