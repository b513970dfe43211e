/*
 * Lazily created singleton that offers instance methods over the static ActionDao calls. It keeps
 * no data of its own, so all state lives in t_action. The save methods forward their arguments to
 * ActionDao, and the get methods read back through ActionDao.queryValue, which returns 0 when
 * nothing has been stored.
 */
package cn.callalin.android.jiakao.uygur.manager;

import cn.callalin.android.jiakao.uygur.CarStyle;
import cn.callalin.android.jiakao.uygur.KemuStyle;
import cn.callalin.android.jiakao.uygur.manager.type.LastIndexType;

public class ActionManager {
    private static ActionManager instance;

    private boolean initialized = false;

    private ActionManager() {
    }

    public static ActionManager getInstance() {
        // The instance is created on the first call, and the same one is returned after that.
        if (instance == null) {
            instance = new ActionManager();
        }
        return instance;
    }

    /**
     * 保存章节
     */
    public void saveChapter(String chapterId, String questionId, CarStyle carStyle) {
        ActionDao.saveChapter(chapterId, questionId, carStyle);
    }

    /**
     * 保存顺序模式
     */
    public void saveSequence(String value, KemuStyle kemuStyle, CarStyle carStyle) {
        ActionDao.saveSequence(value, kemuStyle, carStyle);
    }

    /**
     * 保存强化练习
     */
    public void saveQiangHua(String value, String qiangHuaId, KemuStyle kemuStyle, CarStyle carStyle) {
        ActionDao.saveQiangHua(value, qiangHuaId, kemuStyle, carStyle);
    }


    /**
     * 保存知识点
     */
    public void saveKnowledge(String value, String knowledgeid, KemuStyle kemuStyle, CarStyle carStyle) {
        ActionDao.saveKnowledge(value, knowledgeid, kemuStyle, carStyle);
    }


    /**
     * 保存VIP知识点
     */
    public void saveVipKnowledge(String value, String knowledgeId, KemuStyle kemuStyle, CarStyle carStyle) {
        ActionDao.saveVipKnowledge(value, knowledgeId, kemuStyle, carStyle);
    }

    /**
     * 保存VIP难题是否掌握
     */
    public void saveVipNanti(String qid, KemuStyle kemuStyle, CarStyle carStyle) {
        ActionDao.saveVipNanti(qid, kemuStyle, carStyle);
    }

    /**
     * 保存易错题是否掌握
     */
    public void saveDifficult(String qid, KemuStyle kemuStyle, CarStyle carStyle) {
        ActionDao.saveVipYicuo(qid, kemuStyle, carStyle);
    }

    public void saveVipYicuo(String qid, KemuStyle kemuStyle, CarStyle carStyle) {
        ActionDao.saveMyError(qid, kemuStyle, carStyle);
    }

    public void saveMyError(String qid, KemuStyle kemuStyle, CarStyle carStyle) {
        ActionDao.saveZhengYi(qid, kemuStyle, carStyle);
    }

    public void saveZhengYi(String tid, KemuStyle kemuStyle, CarStyle carStyle) {
        ActionDao.saveDifficult(tid, kemuStyle, carStyle);
    }


    public int getChapterValue(String qid, CarStyle carStyle) {
        // Uses KEMU_NULL because ActionDao.saveChapter stores chapter rows under that kemu style.
        // An empty qid drops the question filter and returns the first chapter row for the car
        // style.
        return ActionDao.queryValue(LastIndexType.CHAPTER, qid, KemuStyle.KEMU_NULL, carStyle);
    }

    public int getSequenceValue(KemuStyle kemuStyle, CarStyle carStyle) {
        // An empty question id drops the question_id filter, matching the single sequence row that
        // saveSequence keeps per kemu and car style.
        return ActionDao.queryValue(LastIndexType.SEQUENCE, "", kemuStyle, carStyle);
    }

    public int getKnowledgeValue(String qid, KemuStyle kemuStyle, CarStyle carStyle) {
        return ActionDao.queryValue(LastIndexType.KNOWLEDGE, qid, kemuStyle, carStyle);
    }

    public int getZhengYiValue(KemuStyle kemuStyle, CarStyle carStyle) {
        // Reads the ZHENG_YI row for this kemu and car style and parses its value as an int, so a
        // non-numeric stored value gives 0.
        return ActionDao.queryValue(LastIndexType.ZHENG_YI, "", kemuStyle, carStyle);
    }

    public int getDifficultValue(KemuStyle kemuStyle, CarStyle carStyle) {
        return ActionDao.queryValue(LastIndexType.DIFFICULT, "", kemuStyle, carStyle);
    }
}
