package cn.callalin.android.jiakao.uygur.traffic_sign;

/**
 * 标志列表项目
 * 主要用于标志预览界面
 */
public class MarkListItem {

    //标志的标题
    public String title;

    //标志的描述
    public String subtitle;

    //标志的路径
    public String path;
}
