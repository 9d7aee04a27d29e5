/*
 * Runs a group rename for the settings screen: resetGroupName puts the view into its loading state
 * and passes the new name to the model. The callback set on the model in the constructor turns the
 * returned state into a success or failure report, then clears loading.
 */
package com.fenrorex.intercom.activity.setting;

import android.content.Context;

import com.fenrorex.intercom.entity.TeamICMReqGname;
import com.fenrorex.universal.dagger.scope.ActivityScope;
import com.fenrorex.universal.mvp.BasePresenter;

import javax.inject.Inject;

@ActivityScope
public class ICMSettingRenamePresenter
  extends BasePresenter<ICMSettingRenameContract.IICMSettingRenameModel, ICMSettingRenameContract.IICMSettingRenameView>
{
  @Inject
  Context mContext;
  
  @Inject
  public ICMSettingRenamePresenter(ICMSettingRenameContract.IICMSettingRenameModel model, ICMSettingRenameContract.IICMSettingRenameView view)
  {
    super(model, view);
    this.mModel.setCallback(new IRenameCallback()
    {
      @Override
      public void onNotifyGroupNameChange(TeamICMReqGname body) {}
      
      @Override
      public void onSetGroupName(int state)
      {
        // Only state 0 counts as success; 1, -1 or any other value reports failure.
        if (state == 0) {
          ICMSettingRenamePresenter.this.mView.renameSuccess(true);
        } else {
          ICMSettingRenamePresenter.this.mView.renameSuccess(false);
        }
        ICMSettingRenamePresenter.this.mView.hideLoading();
      }
    });
  }
  
  public void resetGroupName(TeamICMReqGname icmReqSetGName)
  {
    this.mView.showLoading();
    this.mModel.setIntercomName(icmReqSetGName);
  }
}
