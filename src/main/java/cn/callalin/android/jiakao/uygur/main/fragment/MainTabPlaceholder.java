/*
 * Declares an empty package-private class with no members or behavior.
 */
package cn.callalin.android.jiakao.uygur.main.fragment;

class MainTabPlaceholder {
}
