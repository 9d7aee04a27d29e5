/*
 * Serializable wrapper holding a list of channel creation responses, set only through the
 * constructor.
 */
package com.fenrorex.team.entity;

import com.fenrorex.intercom.entity.TeamCreateChannelResponse;

import java.io.Serializable;
import java.util.List;

public class TeamCreateResponse implements Serializable {
    private List<TeamCreateChannelResponse> body;

    public TeamCreateResponse(List<TeamCreateChannelResponse> body) {
        this.body = body;
    }
}
