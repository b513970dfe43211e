/*
 * Hands out QuestionView instances and keeps returned ones in a queue for reuse. Each newly
 * created view is registered on one static EventBus that all pool instances share, so the post
 * methods reach every registered view from any pool. After release the pool must not be used
 * again, because its queue is set to null.
 */
package cn.callalin.android.jiakao.uygur.controller.theme;

import android.app.Activity;
import android.view.View;

import cn.callalin.android.core.utils.LogUtils;
import cn.callalin.android.jiakao.uygur.QuestionView;
import cn.callalin.android.jiakao.uygur.ResultCallback;
import cn.callalin.android.jiakao.uygur.models.ClearEvent;
import cn.callalin.android.jiakao.uygur.models.CountedTitle;
import cn.callalin.android.jiakao.uygur.models.NamedBean;
import cn.callalin.android.jiakao.uygur.models.ResetEvent;
import cn.callalin.android.jiakao.uygur.models.SizedBean;

import java.util.concurrent.LinkedBlockingQueue;

public class QuestionPanelPool {

    /**
     * Number of views created so far; it is never decremented, not even by recycle or release.
     */
    private int panelCount;
    private LinkedBlockingQueue<QuestionView> pool = new LinkedBlockingQueue<>();
    private static de.greenrobot.event.EventBus eventBus = new de.greenrobot.event.EventBus();

    /**
     * Creates a new view while fewer than five have been made or when the queue is empty;
     * otherwise it reuses the head of the queue. Example: once five views have been created and
     * two recycled, the next call returns a recycled one. A reused view is returned as it was
     * recycled, without setPracticeId being called again.
     */
    public QuestionView obtainQuestionPanel(Activity activity, String schemaId, boolean simulatingResult, boolean challange, de.greenrobot.event.EventBus eventBus, ResultCallback callback) {
        QuestionView questionView;
        if (panelCount < 5 || pool.isEmpty()) {
            questionView = new QuestionView(activity, simulatingResult, challange, callback);
            questionView.setPracticeId(schemaId);
            registerView(questionView);
            panelCount++;
        } else {
            questionView = pool.poll();
        }
        return questionView;
    }

    public void recycleQuestionPanel(QuestionView questionView) {
        LogUtils.debug("devuser", "recycleQuestionPanel");
        pool.add(questionView);
    }

    /**
     * Only views currently in the queue are unregistered and reset; views still handed out stay
     * registered on the shared bus.
     */
    private void destroyPanels() {
        LogUtils.debug("devuser", "destroyQuestionPanels: " + pool);
        for (QuestionView questionView : pool) {
            if (questionView != null) {
                LogUtils.debug("devuser", "unRegister: ");
                unregisterView(questionView);
                questionView.reset();
            }
        }
    }

    public void release() {
        destroyPanels();
        pool.clear();
        pool = null;
    }

    /**
     * The isRegistered check makes registering the same view twice a no-op.
     */
    private void registerView(View view) {
        if (!eventBus.isRegistered(view)) {
            eventBus.register(view);
        }
    }

    private void unregisterView(View view) {
        if (eventBus.isRegistered(view)) {
            eventBus.unregister(view);
        }
    }

    public void postEvent(CountedTitle title) {
        eventBus.post(title);
    }

    public void postString(String title) {
        eventBus.post(new NamedBean(title));
    }

    public void postIndex(int index) {
        eventBus.post(new SizedBean(index));
    }

    public void postClear() {
        eventBus.post(new ClearEvent());
    }

    public void postReset() {
        eventBus.post(new ResetEvent());
    }
}
