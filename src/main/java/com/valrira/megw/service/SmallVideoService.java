package com.valrira.megw.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The small-window video service. A started service with no binding; the video detail screen
 * stops it when its own player is prepared.
 */
public class SmallVideoService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
