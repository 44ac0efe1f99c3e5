/*
 * Plain holder for a tab's name, flag and url; the constructor keeps the empty-string default for
 * any null argument.
 */
package cn.vellavio.ai.microvideo.data;

public class TabBarBean {
    public String name = "";
    public String flag = "";
    public String url = "";

    public TabBarBean() {}

    public TabBarBean(String name, String flag, String url) {
        if (name != null) {
            this.name = name;
        }
        if (flag != null) {
            this.flag = flag;
        }
        if (url != null) {
            this.url = url;
        }
    }
}
