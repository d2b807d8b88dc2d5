package com.pelmefen.bibleinoneyear;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * The host's part under Robolectric: bindService reaches no real service, so the test builds
 * PlayerService and hands its binder to the binding activity.
 */
public class Host {

    public static ServiceController<PlayerService> bindPlayerService() {
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), PlayerService.class),
                service.get().onBind(null));
        return service;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
