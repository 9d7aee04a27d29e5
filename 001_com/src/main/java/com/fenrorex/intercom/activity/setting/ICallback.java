/*
 * Model-to-presenter replies for exit, config change and quick-group requests; status zero means
 * success.
 */
package com.fenrorex.intercom.activity.setting;

import com.fenrorex.intercom.entity.TeamICMOldChannel;

public interface ICallback {
	void onExitChannel(int errno, TeamICMOldChannel channel);
	void onConfigChange(int errno, TeamICMOldChannel channel);
	void onChannelQuick(int ret, boolean isQuick);
}
