/*
 * Holds a tab's name and url plus a list of flag/name items.
 */
package cn.vellavio.ai.microvideo.data;

import java.util.List;

public class TabBarHotBean {
    public String name = "";
    public String url = "";
    public List<Item> items;

    public class Item {
        public String flag;
        public String name;
    }
}
