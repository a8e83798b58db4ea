/*
 * Holds list state shared by the customer screens. This state is an ordered set of initials, a map
 * from each initial to its ids in insertion order, the ids of the current search result, and the
 * selected ids. The getters return the live lists, so a caller that changes them changes this
 * state. clearAllShowList resets the initials and their groups but leaves the search and selection
 * lists untouched.
 */
package com.lanvelin.cus;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ShowData
{
	private ArrayList<Integer> mSelectList	= new ArrayList<Integer>();

	private ArrayList<String>		mInitialList;

	private ArrayList<Integer>		mSearchList;

	private LinkedHashMap<String, ArrayList<Integer>>	mInitialMap;

	public ShowData()
	{
		mInitialList = new ArrayList<String>();
		mSearchList = new ArrayList<Integer>();
		mInitialMap = new LinkedHashMap<String, ArrayList<Integer>>();
	}

	public ArrayList<String> getInitialList()
	{
		return mInitialList;
	}

	public String getInitialListItem(int index)
	{
		return mInitialList.get(index);
	}

	public int getInitialListSize()
	{
		return mInitialList.size();
	}
	
	/**
	 * Returns the initial's position in insertion order, or -1 when it was never added.
	 */
	public int indexOfInitialListSize(String initial)
	{
		return mInitialList.indexOf(initial);
	}

	public void addInitialList(String initial)
	{
		// Duplicates are skipped, so each initial appears once, in the order it was first added.
		if (!mInitialList.contains(initial))
		{
			mInitialList.add(initial);
		}
	}

	public void clearInitialList()
	{
		mInitialList.clear();
	}

	public LinkedHashMap<String, ArrayList<Integer>> getmInitialMap()
	{
		return mInitialMap;
	}

	public int getChildListItem(String initial, int index)
	{
		// An unknown initial gives 0, but an out-of-range index for a known initial still throws.
		return mInitialMap.containsKey(initial) ? mInitialMap.get(initial).get(index) : 0;
	}

	public int getChildListSize(String initial)
	{
		return mInitialMap.containsKey(initial) ? mInitialMap.get(initial).size() : 0;
	}

	/**
	 * The first id for an initial creates its list and later ids are appended, so ids keep their
	 * insertion order and may repeat.
	 */
	public void addContactList(String initial, int id)
	{
		if (mInitialMap.containsKey(initial))
		{
			mInitialMap.get(initial).add(id);
		}
		else
		{
			ArrayList<Integer> mIntegers = new ArrayList<Integer>();
			mInitialMap.put(initial, mIntegers);
			mInitialMap.get(initial).add(id);
		}
	}

	public void clearAllShowList()
	{
		mInitialList.clear();
		mInitialMap.clear();
	}

	public void clearAllContactListItem(String initial)
	{
		mInitialMap.remove(initial);
	}

	public ArrayList<Integer> getSearchList()
	{
		return mSearchList;
	}

	public int getSearchListItem(int index)
	{
		return mSearchList.get(index);
	}

	public int getSearchListSize()
	{
		return mSearchList.size();
	}

	public void addSearchList(int id)
	{
		mSearchList.add(id);
	}

	public void clearSearchList()
	{
		mSearchList.clear();
	}

	public ArrayList<Integer> getSelectList()
	{
		return mSelectList;
	}

	public int getSelectListSize()
	{
		return mSelectList.size();
	}

	public int getSelectListItem(int index)
	{
		return mSelectList.get(index);
	}

	public void addSelectList(int id)
	{
		// There is no duplicate check here; the search adapter calls containsSelectList first.
		mSelectList.add(id);
	}

	/**
	 * The parameter is an Integer, so remove(Object) deletes the matching id rather than the
	 * element at that index; only its first occurrence is removed.
	 */
	public void removeSelectList(Integer id)
	{
		mSelectList.remove(id);
	}

	public boolean containsSelectList(int id)
	{
		return mSelectList.contains(id);
	}

	public void clearSelectList()
	{
		mSelectList.clear();
	}
}
