/*
 * Builds the data for the practice card on each subject page. createPracticeModel fills a
 * PracticeModel with four icon-and-label entries and the center button. buildProgressText produces
 * the answered/total line that callers place under that button.
 */
package cn.callalin.android.jiakao.uygur.main;

import cn.callalin.android.jiakao.uygur.CarStyle;
import cn.callalin.android.jiakao.uygur.KemuStyle;
import cn.callalin.android.jiakao.uygur.R;
import cn.callalin.android.jiakao.uygur.db.PracticeRecordDao;
import cn.callalin.android.jiakao.uygur.db.QuestionQuery;
import cn.callalin.android.jiakao.uygur.util.SpanUtils;
import cn.callalin.android.jiakao.uygur.main.model.PracticeModel;

public class PracticeModelFactory {
    public static PracticeModel createPracticeModel(KemuStyle kemuStyle) {
        PracticeModel practiceModel = new PracticeModel();
        practiceModel.setFirstDrawableTopRes(R.drawable.jiakao__daoxue_iconw);
        practiceModel.setFirstName(SpanUtils.getStringById(R.string.jiakao__daoxue));
        practiceModel.setSecondDrawableTopRes(R.drawable.jiakao__chapter_iconw);
        practiceModel.setSecondName(SpanUtils.getStringById(R.string.jiakao__xiaocheicon));
        practiceModel.setThirdDrawableTopRes(R.drawable.jiakao__kemu_iconw);
        practiceModel.setThirdName(SpanUtils.getStringById(R.string.jiakao__kemu));
        practiceModel.setFourthDrawableTopRes(R.drawable.jiakao__rank_iconw);
        practiceModel.setFourthName(SpanUtils.getStringById(R.string.jiakao__paihang));

        practiceModel.setShadowDrawableId(R.drawable.jiakao__main_middle_button_bg);
        practiceModel.setCenterDrawableId(R.drawable.jiakao__main_middle_button);
        practiceModel.setCenterButtonName(SpanUtils.getStringById(R.string.jiakao__lijikaishi));
        // The sub label starts empty, and callers fill it with buildProgressText afterwards, as
        // KemuPageFragment and PracticeExamPresenter do.
        practiceModel.setCenterSubButtonName("");
        practiceModel.setKemuStyle(kemuStyle);
        return practiceModel;
    }

    public static String buildProgressText(KemuStyle kemuStyle) {
        // Both counts are fetched again on every call, so the text matches the stored answers at
        // that moment; the car style is fixed to XIAO_CHE here.
        int finishedCount = PracticeRecordDao.countAnsweredByTag(CarStyle.XIAO_CHE, kemuStyle, 1000);
        int totalCount = QuestionQuery.countQuestions(kemuStyle);
        // With 120 answered out of 1300 questions this yields "120/1300".
        return String.format("%d/%d", finishedCount, totalCount);
    }
}
