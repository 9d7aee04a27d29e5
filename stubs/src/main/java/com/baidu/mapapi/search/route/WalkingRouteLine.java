// Stand-in for the Baidu route-search SDK's walking route: its start, its end and its steps, each step
// a list of way points.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Unlike the Baidu SDK's route line, this one has no distance, duration or step instructions, only
 * its end points and way points.
 */
public class WalkingRouteLine {
    public static class RouteNode {
        private final LatLng location;

        RouteNode(LatLng location) {
            this.location = location;
        }

        public LatLng getLocation() {
            return location;
        }
    }

    public static class WalkingStep {
        private final List<LatLng> wayPoints;

        WalkingStep(List<LatLng> wayPoints) {
            this.wayPoints = wayPoints;
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }

    private final RouteNode starting;
    private final RouteNode terminal;
    private final List<WalkingStep> steps;

    WalkingRouteLine(LatLng starting, LatLng terminal, List<WalkingStep> steps) {
        this.starting = new RouteNode(starting);
        this.terminal = new RouteNode(terminal);
        this.steps = steps;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }
}
