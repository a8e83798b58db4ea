/*
 * Orders field ids ascending by the sort value of their FieldItem in the shared FieldData.
 */
package com.lanvelin.order;

import java.util.Comparator;

/**
 * @Description 排序规则
 * 
 */
public class FieldComparator implements Comparator<Integer> {

    private FieldData mFieldData;

    public FieldComparator(FieldData data) {
        this.mFieldData = data;
    }

    @Override
    public int compare(Integer lhs, Integer rhs) {
        int result = 0;
        // getFieldMap creates and stores an item with sort 0 for an unknown id, so comparing such
        // an id also adds it to the map. Example: sorts 3 and 5 give -1, and equal sorts give 0.
        FieldItem item1 = mFieldData.getFieldMap(lhs);
        FieldItem item2 = mFieldData.getFieldMap(rhs);
        if (item1.getSort() < item2.getSort()) {
            result = -1;
        } else if (item1.getSort() > item2.getSort()) {
            result = 1;
        } else {
            result = 0;
        }
        return result;
    }

}
