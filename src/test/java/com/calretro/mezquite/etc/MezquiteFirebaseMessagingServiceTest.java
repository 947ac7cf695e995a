/*
 * Checks that a push message handled by the messaging service is rebroadcast locally. A receiver
 * is registered on the app's LocalBroadcastManager for the sendMessageIntent action and collects
 * every broadcast. The service is then started with an intent that carries the message fields as
 * extras.
 */
package com.calretro.mezquite.etc;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MezquiteFirebaseMessagingServiceTest {
    @Test
    public void pushMessageBroadcastsFreeMinutes() {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("sendMessageIntent"));
        // Both extras go in as strings. The broadcast must carry the minutes as the int 30 under
        // minutes, and the campaign name unchanged under campaignName.
        Intent message = new Intent(app, MezquiteFirebaseMessagingService.class)
                .putExtra("FreeRegisterTimeMinutes", "30").putExtra("CampaignName", "fall");
        // No looper idle follows, so the assertions rely on the broadcast having reached the
        // receiver by the time startCommand returns.
        Robolectric.buildService(MezquiteFirebaseMessagingService.class, message).create().startCommand(0, 1);
        assertEquals(1, received.size());
        assertEquals(30, received.get(0).getIntExtra("minutes", 0));
        assertEquals("fall", received.get(0).getStringExtra("campaignName"));
    }
}
