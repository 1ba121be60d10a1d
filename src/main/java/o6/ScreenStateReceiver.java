package o6;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import n6.ScreenLockEvent;
import n6.ScreenUnlockEvent;

/**
 * Turns screen off into a ScreenLockEvent and user present into a ScreenUnlockEvent; screen on
 * alone, before the unlock, posts nothing.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            EventBus.getDefault().post(new ScreenLockEvent());
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            EventBus.getDefault().post(new ScreenUnlockEvent());
        }
    }
}
