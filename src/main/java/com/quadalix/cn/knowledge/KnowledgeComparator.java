/*
 * Sorts folder or file ids by looking each one up in KnowledgeData on every comparison.
 */
package com.quadalix.cn.knowledge;

import java.util.Comparator;

/**
 * Orders folder ids (kind 0) or file ids (kind 1) by the spelling of their names, then by name.
 */
public class KnowledgeComparator implements Comparator<Integer> {

	private final KnowledgeData mData;
	private final int kind;

	public KnowledgeComparator(KnowledgeData mData, int kind) {
		this.mData = mData;
		this.kind = kind;
	}

	@Override
	public int compare(Integer lhs, Integer rhs) {
		String lSpell, rSpell, lName, rName;
		// Any kind other than 0 reads files.
		if (kind == 0) {
			// An unknown id gets an empty item created in the map, so it sorts before any item
			// that has a spelling.
			FolderItem l = mData.getFolderMap(lhs);
			FolderItem r = mData.getFolderMap(rhs);
			lSpell = l.getSpell();
			rSpell = r.getSpell();
			lName = l.getFname();
			rName = r.getFname();
		} else {
			FileItem l = mData.getFileMap(lhs);
			FileItem r = mData.getFileMap(rhs);
			lSpell = l.getSpell();
			rSpell = r.getSpell();
			lName = l.getFname();
			rName = r.getFname();
		}
		// Spelling ignores case, so abc and ABC tie and the case-sensitive name decides.
		int ret = lSpell.compareToIgnoreCase(rSpell);
		if (ret == 0) {
			ret = lName.compareTo(rName);
		}
		return ret;
	}
}
