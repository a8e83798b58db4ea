/*
 * Orders index labels by String.compareTo, except that two "#" labels are equal and a single "#"
 * always goes last.
 */
package com.lanvelin.cus;

import java.util.Comparator;

public class CusComparator implements Comparator<String>{

	// "#" always sorts after every other label
	@Override
	public int compare(String lhs, String rhs) {
		if (lhs.equals("#") && !rhs.equals("#")) {
			return 1;
		}else if (!lhs.equals("#") && rhs.equals("#")) {
			return -1;
		}else {
			// compareTo compares UTF-16 code units, so uppercase letters sort before lowercase
			// ones.
			return lhs.compareTo(rhs);
		}
	}
	
	
}
