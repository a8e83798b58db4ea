/*
 * Keeps an ordered list of template ids alongside a map from id to TemplateItem. The two are
 * separate: clearing the list leaves the map, and getTemplateMap creates and stores an empty item
 * for an unknown id, so it does not return null.
 */
package com.quadalix.cn.dx.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class TemplateData {

    private LinkedHashMap<Integer , TemplateItem> mTemplateMap ;

    private ArrayList<Integer> mTemplateList ;

    public TemplateData(){
        mTemplateList = new ArrayList<Integer>() ;
        mTemplateMap = new LinkedHashMap<Integer, TemplateItem>() ;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<Integer> getTemplateList() {
        return mTemplateList;
    }

    public int getTemplateListItem(int index) {
        return mTemplateList.get(index);
    }

    public int getTemplateListSize() {
        return mTemplateList.size();
    }

    public void addTemplateList(int tid) {
        this.mTemplateList.add(tid);
    }

    public boolean containsTemplateList(int tid) {
        // tid is boxed to an Integer, so this matches by value rather than by index.
        return this.mTemplateList.contains(tid);
    }

    public void clearTemplateList() {
        this.mTemplateList.clear();
    }

    public TemplateItem getTemplateMap(int tid) {

        TemplateItem item = this.mTemplateMap.get(tid);

        // An unknown id gets a new item with that id, stored so that later lookups return the same
        // instance.
        if (item == null){
            item = new TemplateItem();
            item.setTid(tid);

            this.mTemplateMap.put(tid , item);
        }

        return item;
    }
}
