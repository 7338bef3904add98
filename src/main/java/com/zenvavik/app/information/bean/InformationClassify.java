/*
 * Describes one classify node with an icon, id, infoCount and name. Its sub list holds nodes of
 * the same type, so classifies form a tree of any depth; all fields start null or 0 until set.
 */
package com.zenvavik.app.information.bean;

import com.zenvavik.app.bean.BaseBean;

import java.util.List;

public class InformationClassify extends BaseBean {
    private String icon;
    private int id;
    private int infoCount;
    private String name;
    /**
     * Child classifies; the list is stored and returned by reference.
     */
    private List<InformationClassify> sub;

    public String getIcon() {
        return this.icon;
    }

    public int getId() {
        return this.id;
    }

    public int getInfoCount() {
        return this.infoCount;
    }

    public String getName() {
        return this.name;
    }

    public List<InformationClassify> getSub() {
        return this.sub;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInfoCount(int infoCount) {
        this.infoCount = infoCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSub(List<InformationClassify> sub) {
        this.sub = sub;
    }
}
