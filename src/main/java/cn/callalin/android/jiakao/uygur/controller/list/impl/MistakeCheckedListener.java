/*
 * Applies a change of the auto-remove-mistakes checkbox. It calls
 * PracticeRecordDao.resetContinuousRight, stores and saves the new setting, updates the header tip
 * and logs an on or off event. Switching on also toasts the getMinLianxuRightCount value.
 */
package cn.callalin.android.jiakao.uygur.controller.list.impl;

import android.widget.CompoundButton;

import cn.callalin.android.jiakao.uygur.JApplication;
import cn.callalin.android.jiakao.uygur.UserSettings;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.util.AppHelper;

class MistakeCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final MistakeListController owner;

    MistakeCheckedListener(MistakeListController owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {
        PracticeRecordDao.resetContinuousRight();
        UserSettings settings = JApplication.getInstance().getSettings();
        settings.setEnableAutoRemoveErrorQuestion(isChecked);
        settings.save();

        // Passes false because the checkbox already shows the user's choice, so only the tip views
        // need redrawing.
        owner.refreshHeader(false);

        if (isChecked) {
            AppHelper.onEvent(owner.buildTitle("自动移除错题（开启）"));
            cn.callalin.android.core.ui.UiUtils.postToast(owner.list,
                    "已设置为做对" + settings.getMinLianxuRightCount() + "次后移除错题");
        } else {
            AppHelper.onEvent(owner.buildTitle("自动移除错题（关闭）"));
        }
    }
}
