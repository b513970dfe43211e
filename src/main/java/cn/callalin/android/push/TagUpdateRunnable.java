/*
 * Sends new city and province codes through JupiterApi.updatePersonalInfo. The codes are saved to
 * LocationPrefs only when that call returns true, so a failed update is retried on a later
 * registration.
 */
package cn.callalin.android.push;

import cn.callalin.android.push.api.JupiterApi;

class TagUpdateRunnable implements Runnable {

    final PushManager manager;
    final String cityCode;
    final String provinceCode;

    TagUpdateRunnable(PushManager manager, String cityCode, String provinceCode) {
        this.manager = manager;
        this.cityCode = cityCode;
        this.provinceCode = provinceCode;
    }

    @Override
    public void run() {
        if (JupiterApi.getInstance().updatePersonalInfo(cityCode, provinceCode)) {
            LocationPrefs.saveCityCode(cityCode);
            LocationPrefs.saveProvinceCode(provinceCode);
        }
    }

}
