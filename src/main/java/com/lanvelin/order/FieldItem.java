/*
 * Holds one field's settings: id, name, type, default text, selectable text, three integer flags
 * and a sort position.
 */
package com.lanvelin.order;

public class FieldItem{
    /**
     * FieldData.getFieldMap sets this to the map key when that method creates the item.
     */
    private int fid;
    private String fname;
    private int ftype;
    private String default_text;
    private String selectable;
    /**
     * These three flags are plain ints that default to 0; setters store any value as given.
     */
    private int is_receipt;
    private int is_need;
    private int is_stat;
    /**
     * FieldComparator orders ids ascending by this value, and equal values compare as 0.
     */
    private int sort;

    /**
     * Zero and empty-string defaults give an item made by FieldData.getFieldMap sort 0 and no null
     * strings until a setter changes them.
     */
    public FieldItem() {
        this.fid = 0;
        this.fname = "";
        this.ftype = 0;
        this.default_text = "";
        this.selectable = "";
        this.is_receipt = 0;
        this.is_need = 0;
        this.is_stat = 0;
        this.sort = 0;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public int getFtype() {
        return ftype;
    }

    public void setFtype(int ftype) {
        this.ftype = ftype;
    }

    public String getDefault_text() {
        return default_text;
    }

    public void setDefault_text(String default_text) {
        this.default_text = default_text;
    }

    public String getSelectable() {
        return selectable;
    }

    public void setSelectable(String selectable) {
        this.selectable = selectable;
    }

    public int getIs_receipt() {
        return is_receipt;
    }

    public void setIs_receipt(int is_receipt) {
        this.is_receipt = is_receipt;
    }

    public int getIs_need() {
        return is_need;
    }

    public void setIs_need(int is_need) {
        this.is_need = is_need;
    }

    public int getIs_stat() {
        return is_stat;
    }

    public void setIs_stat(int is_stat) {
        this.is_stat = is_stat;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

}
