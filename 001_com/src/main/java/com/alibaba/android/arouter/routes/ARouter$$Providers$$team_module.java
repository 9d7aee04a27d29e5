/*
 * Adds one provider entry to the map the router passes in, so a lookup by interface type finds
 * RestartInterServiceARouter.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.fenrorex.intercom.common.RestartInterServiceARouter;

import java.util.Map;

/**
 * Indexes this module's providers by the interface a host asks for.
 */
public class ARouter$$Providers$$team_module implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The key is the interface's fully qualified name, while the meta still carries path
    // "/intercom/restart" in group "intercom", so the same provider can also be reached by path.
    providers.put("com.fenrorex.bridge.chatandintercom.IIntercomServiceArouter", RouteMeta.build(RouteType.PROVIDER, RestartInterServiceARouter.class, "/intercom/restart", "intercom", null, -1, Integer.MIN_VALUE));
  }
}
