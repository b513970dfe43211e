/*
 * Enum pairing each record category with a fixed string key from getType, for example errorCount
 * for ERROR_COUNT and questionLastStatus for QUESTION_LAST_STATUS.
 */
package cn.callalin.android.jiakao.uygur.manager.type;

public enum ActionType {
    FAVOR("favor"), ERROR("error"), ERROR_COUNT("errorCount"), RIGHT_COUNT("rightCount"), EXAM("exam"), QUESTION_LAST_STATUS("questionLastStatus");
    String typeName;

    ActionType(String type) {
        this.typeName = type;
    }

    public String getType() {
        return this.typeName;
    }
}
