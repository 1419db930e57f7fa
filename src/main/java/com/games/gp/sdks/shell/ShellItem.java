/*
 * Holder for one shell entry: a package name or link, an icon, a big-image flag and a click
 * counter raised by addIgnoreTime. ParseData builds an entry from a JSON object.
 */
package com.games.gp.sdks.shell;

import java.util.Iterator;

import org.json.JSONObject;

public class ShellItem {

    private String pgName = "";
    private String icon = "";
    private boolean isBigImg = false;
    private boolean hasClicked = false;
    private int ignoreTime = 0;

    public String getPgName() {
        return pgName;
    }
    public void setPgName(String pgName) {
        this.pgName = pgName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isBigImg() {
        return isBigImg;
    }

    public void setBigImg(boolean bigImg) {
        isBigImg = bigImg;
    }

    public int getIgnoreTime() {
        return ignoreTime;
    }

    public void setIgnoreTime(int ignoreTime) {
        this.ignoreTime = ignoreTime;
    }

    public void addIgnoreTime() {
        this.ignoreTime++;
    }

    /**
     * Uses only the first key the iterator yields as pgName, with that key's string value as the
     * icon; {"com.a.b":"i.png"} gives those two. An empty object returns null, and so does a null
     * source, through the outer catch. If reading the value fails, the item keeps pgName and an
     * empty icon.
     */
    public static ShellItem ParseData(JSONObject source)
    {
        ShellItem result = null;
        try {
            Iterator<String> itr = source.keys();
            if (itr.hasNext())
            {
                if (result == null)
                {
                    result = new ShellItem();
                }

                try {
                    result.setPgName(itr.next());
                    result.setIcon(source.getString(result.getPgName()));
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            return result;
        }

        return result;
    }
}
