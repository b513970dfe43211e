/*
 * Runs on the UI thread once StartupDataLoader has filled the lists, building the list before the
 * letter bar.
 */
package cn.callalin.android.selectcity;

class StartupViewInitializer implements Runnable {
    final StartupDataLoader loader;

    StartupViewInitializer(StartupDataLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.initListView();
        loader.activity.initLetterIndexBar();
    }
}
