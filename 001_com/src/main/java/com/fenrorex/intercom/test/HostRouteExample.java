package com.fenrorex.intercom.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.fenrorex.bridge.chatandintercom.IIntercomServiceArouter;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part of ARouter, done by hand (ARouter.init scans an APK's dex files): loads this
 * module's root table by name, finds a path in its group and starts what the route names.
 */
public final class HostRouteExample {
    public static final String ROOT = "com.alibaba.android.arouter.routes.ARouter$$Root$$team_module";
    public static final String[] SCREENS = {"/team_manager/main", "/intercom/main", "/map_service/main", "/map_service/map_plan"};

    private HostRouteExample() {
    }

    public static RouteMeta find(String path) throws Exception {
        Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
        ((IRouteRoot) Class.forName(ROOT).newInstance()).loadInto(groups);
        Map<String, RouteMeta> atlas = new HashMap<>();
        groups.get(path.substring(1, path.indexOf('/', 1))).newInstance().loadInto(atlas);
        return atlas.get(path);
    }

    /** Starts the screen a path names with the given extras, or creates and inits the provider it names. */
    public static Object navigation(Context context, String path, Bundle extras) throws Exception {
        RouteMeta meta = find(path);
        if (meta.getType() == RouteType.PROVIDER) {
            IProvider provider = (IProvider) meta.getDestination().newInstance();
            provider.init(context);
            return provider;
        }
        Intent intent = new Intent(context, meta.getDestination()).putExtras(extras);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return intent;
    }

    /** Opens each routed screen, then restarts the intercom service through /intercom/restart. */
    public static void run(Context context) throws Exception {
        for (String path : SCREENS) {
            Bundle extras = new Bundle();
            if (path.equals("/map_service/map_plan")) {
                extras.putDoubleArray("data", new double[]{114.0579, 22.5431}); // the route's target, longitude first
            }
            navigation(context, path, extras);
        }
        ((IIntercomServiceArouter) navigation(context, "/intercom/restart", null)).restartIntercomService(context);
    }
}
