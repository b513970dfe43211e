/*
 * One traffic-sign row parsed by TrafficSignListController from a desc.txt line.
 */
package cn.callalin.android.jiakao.uygur.controller.list.impl;

public class TrafficSignEntry {
    public String title;
    public String subtitle;
    public int questionCount;

    public String basePath;
    public String imageFolder;
}
