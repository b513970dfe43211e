package cn.callalin.android.ui.framework.mvp;

/**
 * Binds a model to its card view.
 */
public abstract class CardPresenter<V extends CardView, M> {

    /**
     * Public, because launch tasks in other packages read the card's context from it.
     */
    public final V cardView;

    public CardPresenter(V cardView) {
        this.cardView = cardView;
    }

    public abstract void bind(M model);

    /**
     * Called before each new bind; nothing to release by default.
     */
    public void unbind() {
    }
}
