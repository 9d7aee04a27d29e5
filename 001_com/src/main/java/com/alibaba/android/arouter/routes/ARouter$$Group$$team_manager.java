/*
 * Puts the single team_manager route into the router's atlas, mapping "/team_manager/main" to
 * TeamMainActivity as an activity destination under the group name that the root index uses to
 * find this class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.fenrorex.team.activity.main.TeamMainActivity;

import java.util.Map;

public class ARouter$$Group$$team_manager implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/team_manager/main", RouteMeta.build(RouteType.ACTIVITY, TeamMainActivity.class, "/team_manager/main", "team_manager", null, -1, Integer.MIN_VALUE));
  }
}
