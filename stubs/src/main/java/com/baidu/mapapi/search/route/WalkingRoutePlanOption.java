// Stand-in for the Baidu route-search SDK's walking request: where from and where to.
package com.baidu.mapapi.search.route;

public class WalkingRoutePlanOption {
    public PlanNode mFrom;
    public PlanNode mTo;

    public WalkingRoutePlanOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public WalkingRoutePlanOption to(PlanNode to) {
        mTo = to;
        return this;
    }
}
