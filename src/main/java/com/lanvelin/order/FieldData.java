/*
 * Holds two ordered lists of field ids, info and feek, plus one LinkedHashMap from id to FieldItem
 * that both lists share. The add methods do not check for duplicates, so a caller must test with
 * the contains methods first if it needs unique ids.
 */
package com.lanvelin.order;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FieldData{
    private ArrayList<Integer> mInfoFieldList;
    private ArrayList<Integer> mFeekFieldList;
    private LinkedHashMap<Integer, FieldItem> mFieldMap;

    public FieldData() {
        mInfoFieldList = new ArrayList<Integer>();
        mFeekFieldList = new ArrayList<Integer>();
        mFieldMap = new LinkedHashMap<Integer, FieldItem>();
    }

    public ArrayList<Integer> getInfoFieldList() {
        return mInfoFieldList;
    }

    /**
     * Unboxes the stored Integer; a position outside 0 to size-1 throws IndexOutOfBoundsException.
     */
    public int getInfoFieldListItem(int position) {
        return mInfoFieldList.get(position);
    }

    public int getInfoFieldListSize() {
        return mInfoFieldList.size();
    }

    public boolean containsInfoFieldList(int key) {
        return mInfoFieldList.contains(key);
    }

    public void addInfoFieldList(int key) {
        mInfoFieldList.add(key);
    }

    public void clearInfoFieldList() {
        mInfoFieldList.clear();
    }

    public ArrayList<Integer> getFeekFieldList() {
        return mFeekFieldList;
    }

    public int getFeekFieldListItem(int position) {
        return mFeekFieldList.get(position);
    }

    public int getFeekFieldListSize() {
        return mFeekFieldList.size();
    }

    public boolean containsFeekFieldList(int key) {
        return mFeekFieldList.contains(key);
    }

    public void addFeekFieldList(int key) {
        mFeekFieldList.add(key);
    }

    public void clearFeekFieldList() {
        mFeekFieldList.clear();
    }

    /**
     * Never returns null: a missing id gets a new default item with fid set to the key, and that
     * item is stored so later calls return the same object. Example: the first getFieldMap(7)
     * creates an item with fid 7 and sort 0, and the second call returns that item.
     */
    public FieldItem getFieldMap(int key) {
        FieldItem item = mFieldMap.get(key);
        if(item == null){
            item = new FieldItem();
            item.setFid(key);
            mFieldMap.put(key, item);
        }
        return item;
    }

}
