/*
 * A RelativeLayout that, after inflation, binds four numbered practice slots plus a center button
 * with its label and three shadow views, and exposes each of them through a getter. Each slot is a
 * container view, a TextView and a CallalinImageView. It keeps no state beyond these references
 * and sets no text, images or listeners itself; callers fill the slots.
 */
package cn.callalin.android.jiakao.uygur.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callalin.android.image.view.CallalinImageView;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.ui.framework.mvp.CardView;

public class SubjectPracticePanelView extends RelativeLayout implements CardView {

    /**
     * Slots 1 to 4 follow one pattern: practicePanelN, practiceButtonN and practiceImageN are read
     * from the ids carrying the same number N.
     */
    private View practicePanel1;
    private TextView practiceButton1;
    private CallalinImageView practiceImage1;

    private View practicePanel2;
    private TextView practiceButton2;
    private CallalinImageView practiceImage2;

    private View practicePanel3;
    private TextView practiceButton3;
    private CallalinImageView practiceImage3;

    private View practicePanel4;
    private TextView practiceButton4;
    private CallalinImageView practiceImage4;

    private TextView centerButtonLabel;
    private View centerShadowButton;
    private View centerShadowButton2;
    private View centerShadowButton3;
    private View centerButton;

    public SubjectPracticePanelView(Context context) {
        super(context);
    }

    public SubjectPracticePanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups run only after the children are inflated. Before that, and for any id not in the
        // layout, the fields and their getters give null.
        initViews();
    }

    private void initViews() {
        // Panels and shadow views keep the plain View type while buttons, labels and images are
        // cast. A layout whose id points at another widget type fails here with a
        // ClassCastException.
        practicePanel1 = findViewById(R.id.practicePanel1);
        practiceButton1 = (TextView) findViewById(R.id.practiceButton1);
        practiceImage1 = (CallalinImageView) findViewById(R.id.practiceImage1);

        practicePanel2 = findViewById(R.id.practicePanel2);
        practiceButton2 = (TextView) findViewById(R.id.practiceButton2);
        practiceImage2 = (CallalinImageView) findViewById(R.id.practiceImage2);

        practicePanel3 = findViewById(R.id.practicePanel3);
        practiceButton3 = (TextView) findViewById(R.id.practiceButton3);
        practiceImage3 = (CallalinImageView) findViewById(R.id.practiceImage3);

        practicePanel4 = findViewById(R.id.practicePanel4);
        practiceButton4 = (TextView) findViewById(R.id.practiceButton4);
        practiceImage4 = (CallalinImageView) findViewById(R.id.practiceImage4);

        centerButtonLabel = (TextView) findViewById(R.id.center_button_label);
        centerShadowButton = findViewById(R.id.center_shadow_button);
        centerShadowButton2 = findViewById(R.id.center_shadow_button2);
        centerShadowButton3 = findViewById(R.id.center_shadow_button3);
        centerButton = findViewById(R.id.center_button);
    }

    public View getPracticePanel1() {
        return practicePanel1;
    }

    public TextView getPracticeButton1() {
        return practiceButton1;
    }

    public CallalinImageView getPracticeImage1() {
        return practiceImage1;
    }

    public View getPracticePanel2() {
        return practicePanel2;
    }

    public TextView getPracticeButton2() {
        return practiceButton2;
    }

    public CallalinImageView getPracticeImage2() {
        return practiceImage2;
    }

    public View getPracticePanel3() {
        return practicePanel3;
    }

    public TextView getPracticeButton3() {
        return practiceButton3;
    }

    public CallalinImageView getPracticeImage3() {
        return practiceImage3;
    }

    public View getPracticePanel4() {
        return practicePanel4;
    }

    public TextView getPracticeButton4() {
        return practiceButton4;
    }

    public CallalinImageView getPracticeImage4() {
        return practiceImage4;
    }

    public TextView getCenterButtonName() {
        // The getter's name aside, this returns the label TextView bound to center_button_label,
        // not a String; callers set the text on it.
        return centerButtonLabel;
    }

    public View getCenterShadowButton() {
        return centerShadowButton;
    }

    public View getCenterShadowButton2() {
        return centerShadowButton2;
    }

    public View getCenterShadowButton3() {
        return centerShadowButton3;
    }

    public View getCenterButton() {
        return centerButton;
    }

    @Override
    public View getView() {
        return this;
    }
}
