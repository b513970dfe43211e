/*
 * Handles a tap on one option of the auto-remove dialog built by showSettingsDialog. It reads the
 * option's index from its tag, writes the choice to the panel's UserSettings, logs analytics
 * events and closes the dialog.
 */
package cn.callalin.android.jiakao.uygur.controller.theme;

import android.app.Dialog;
import android.view.View;

import cn.callalin.android.jiakao.uygur.util.AppHelper;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;

class SettingsOptionClickListener implements View.OnClickListener {
    final AnswerCardPanel panel;
    final Dialog dialog;

    SettingsOptionClickListener(AnswerCardPanel panel, Dialog dialog) {
        this.panel = panel;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        int option = (Integer)v.getTag();
        // Index 0 turns auto-remove off. Any other index n turns it on with n as the minimum
        // consecutive-right count, so the fourth option (tag 3) sets 3. The separate enable event
        // is logged only when auto-remove was off before.
        if (option == 0) {
            panel.settings.setEnableAutoRemoveErrorQuestion(false);
            AppHelper.onEvent(String.format("首页驾考-%s-我的错题-设置-关闭", AppHelper.getKemuStyle().getKemuName()));
        } else {
            AppHelper.onEvent(String.format("首页驾考-%s-我的错题-设置-开启-某一数字", AppHelper.getKemuStyle().getKemuName()));
            if (!panel.settings.isEnableAutoRemoveErrorQuestion()) {
                AppHelper.onEvent(String.format("首页驾考-%s-我的错题-设置-开启", AppHelper.getKemuStyle().getKemuName()));
            }
            panel.settings.setEnableAutoRemoveErrorQuestion(true);
            panel.settings.setMinLianxuRightCount(option);
        }
        // Continuous-right records are reset on every choice, including the choice to turn it off.
        PracticeRecordDao.resetContinuousRight();
        dialog.dismiss();
    }
}
