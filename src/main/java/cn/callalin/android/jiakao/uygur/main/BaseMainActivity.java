/*
 * Declares an empty class with no members or behavior.
 */
package cn.callalin.android.jiakao.uygur.main;

public class BaseMainActivity {
}
