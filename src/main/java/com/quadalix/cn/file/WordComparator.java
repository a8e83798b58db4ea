/*
 * Sorts picker paths newest first by their entries' time, then by name, and reads every entry from
 * the shared WordData.
 */
package com.quadalix.cn.file;

import java.util.Comparator;

/**
 * Orders document paths newest first by their entry's time, then by name.
 */
public class WordComparator implements Comparator<String> {

	private WordData mWordData;

	public WordComparator(WordData mWordData) {
		this.mWordData = mWordData;
	}

	@Override
	public int compare(String path1, String path2) {
		// An unknown path gets a new entry here with time 0 and no name, so it sorts after any
		// entry with a positive time.
		WordItem item1 = mWordData.getLinkedHashMap(path1);
		WordItem item2 = mWordData.getLinkedHashMap(path2);
		if (item1.time != item2.time) {
			return item1.time > item2.time ? -1 : 1;
		}
		String name1 = item1.name == null ? "" : item1.name;
		String name2 = item2.name == null ? "" : item2.name;
		return name1.compareTo(name2);
	}
}
