/*
 * A most-recent-first list of at most ten non-empty strings, with duplicates matched ignoring
 * case. It saves to and loads from text made of newline-terminated lines.
 */
package com.allario.dictlib;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RecentStringList
{
	private LinkedList<String>	mList = new LinkedList<String>();
	private static final int maxRecents = 10;

	
	/**
	 * Null or empty input is ignored. For example, adding "A" to [b, a] removes "a" and gives [A,
	 * b]. At ten entries with no duplicate, the last (oldest) entry is dropped first.
	 */
	void add(String str)
	{
		if(str == null || str.length()<1)
			return;
		Iterator<String> it = mList.iterator();
		while(it.hasNext())
		{
			String e = it.next();
			if(e.compareToIgnoreCase(str)==0)
			{
				it.remove();
				break;
			}
		}
		
		if(mList.size() >= maxRecents)
			mList.removeLast();
		mList.add(0, str);
	}

	/**
	 * Appends the lines in file order at the end, with no de-duplication and no limit; empty lines
	 * are skipped.
	 */
	public void addArchiveString(String archiveString)
	{
		String[] strings = archiveString.split("\n");
		for(int i=0; i<strings.length; i++)
			if(strings[i].length()>0)
				mList.add(strings[i]);
	}
	
	/**
	 * Returns the live list, not a copy, so changes made by callers change this object.
	 */
	public final List<String> getList()
	{
		return mList;
	}
	
	/**
	 * The first pass adds up each length plus one for its newline to size the buffer exactly. For
	 * example, [cat, ox] gives 3+1+2+1 = 7 chars, "cat\nox\n", which addArchiveString reads back
	 * as the same two entries.
	 */
	public String getArchiveString()
	{
		int cb = 0;
		Iterator<String> it = mList.iterator();
		while(it.hasNext())
			cb += it.next().length() + 1;
		char[] buff = new char[cb];
		cb=0;
		it = mList.iterator();
		while(it.hasNext())
		{
			String s = it.next();
			int n = s.length();
			for(int i=0; i<n; i++)
				buff[cb++]=s.charAt(i);
			buff[cb++]='\n';
		}
		return new String(buff);
	}
	
	@Override
	public String toString()
	{
		return mList.toString();
	}

}
