/*
 * Orders Integer sort keys in ascending numeric order, returning 0 for equal values.
 */
package com.lanvelin.order.info;

import java.util.Comparator;

public class InfoProceComparator implements Comparator<Integer> {

	@Override
	public int compare(Integer sort1, Integer sort2) {
		return (sort1 < sort2)?-1:(sort1 > sort2)?1:0;
	}
}
