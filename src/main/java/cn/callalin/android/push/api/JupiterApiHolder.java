/*
 * Holds the one JupiterApi created when this class is first loaded.
 */
package cn.callalin.android.push.api;

class JupiterApiHolder {
    public static final JupiterApi instance = new JupiterApi();
}
