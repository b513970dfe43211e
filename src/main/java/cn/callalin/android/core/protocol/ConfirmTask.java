/*
 * Runnable that shows the confirm dialog for a request through ProtocolUtils with a fixed title;
 * ProtocolRouter posts it to TaskExecutor.
 */
package cn.callalin.android.core.protocol;

import cn.callalin.android.core.protocol.data.ProtocolRequest;

class ConfirmTask implements Runnable{
    final ProtocolRouter outer; final ProtocolRequest request;
    ConfirmTask(ProtocolRouter router, ProtocolRequest request) {
        this.outer = router;this.request = request;
    }

    public void run() {
        ProtocolUtils.showConfirmDialog("提示", this.request);
    }
}
