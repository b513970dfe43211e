/*
 * Declares an empty package-private class with no members.
 */
package cn.callalin.android.jiakao.uygur.common.adapter;

class PlaceholderStub {

}
