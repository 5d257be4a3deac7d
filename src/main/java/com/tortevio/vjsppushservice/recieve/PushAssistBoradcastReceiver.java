/*
 * On any broadcast, starts AssistService with an explicit intent; the incoming intent's action and
 * extras are not passed on, so AssistService receives only a bare start.
 */
package com.tortevio.vjsppushservice.recieve;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tortevio.vjsppushservice.services.AssistService;

public class PushAssistBoradcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentService = new Intent(context, AssistService.class);
        intentService.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intentService);
    }
}
