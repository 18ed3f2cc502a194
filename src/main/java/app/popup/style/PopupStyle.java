/*
 * Plain style settings for a popup, each field holding its default.
 */
package app.popup.style;

public class PopupStyle {
    // 边距
    public double margin = 20;
    // 背景颜色
    public String backgroundColor = "#000000";
    // popup标题
    public String title = "";
    // popup的宽度
    public double width = 100;
}
