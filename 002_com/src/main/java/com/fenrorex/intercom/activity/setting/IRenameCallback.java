/*
 * Reports rename events from the model: a group-name change body or a set-name state code.
 */
package com.fenrorex.intercom.activity.setting;

import com.fenrorex.intercom.entity.TeamICMReqGname;

public abstract interface IRenameCallback
{
  public abstract void onNotifyGroupNameChange(TeamICMReqGname body);
  
  public abstract void onSetGroupName(int state);
}
