/*
 * Broadcast receiver that takes no action on any intent delivered to onReceive.
 */
package com.brarivan.glt.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
	private boolean isRunService = false;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
