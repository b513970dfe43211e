/*
 * Lists three option kinds, TF, Single and Multi, without any behavior.
 */
package cn.callalin.android.jiakao.uygur.exam.data;

public enum OptionType {
	TF, Single, Multi
}
