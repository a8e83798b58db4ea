/*
 * Sorts "#" after every other string, so [#, B, A] becomes A, B, #.
 */
package com.lanvelin.order.fac;

import java.util.Comparator;

public class FacComparator implements Comparator<String> {

	@Override
	public int compare(String lhs, String rhs) {
		
		if (lhs.equals("#") && !rhs.equals("#")) {
			return 1;
		} else if (!lhs.equals("#") && rhs.equals("#")) {
			return -1;
		} else {
			return (lhs.compareTo(rhs));
		}
		
	}

}
