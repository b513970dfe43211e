/*
 * A Runnable that reloads the PracticeListManager singleton's list. JApplication passes it to
 * TaskExecutor.execute during onApplicationCreate.
 */
package cn.callalin.android.jiakao.uygur;

import cn.callalin.android.jiakao.uygur.manager.PracticeListManager;

class ApplicationInitTask implements Runnable {

    final JApplication application;

    ApplicationInitTask(JApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        PracticeListManager.getInstance().reload();
    }
}
