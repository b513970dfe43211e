/*
 * Enum pairing each edit kind with the lower-case string key that getAction returns.
 */
package cn.callalin.android.jiakao.uygur.manager.type;

public enum Action {
    ADD("add"), DELETE("delete"), UPDATE("update");
    String action;

    Action(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
