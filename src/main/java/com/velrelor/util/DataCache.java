/*
 * Keeps the app's category and content records in static arrays for the whole process, with
 * linear-scan lookups by id or by parent id. Every update builds a fresh array and swaps it in
 * rather than writing into the old one, so a reader that already holds an array keeps seeing the
 * same contents. A one-entry memo, lastCate, serves repeated lookups of the same category id
 * through getCataInfoWithCache, and each method that swaps a category array drops it so the memo
 * cannot outlive the data it came from. Two counters record memo lookups and hits for
 * getCacheStatistics.
 */
package com.velrelor.util;

import com.velrelor.entity.Cate_info;
import com.velrelor.entity.Content_info;

import java.util.ArrayList;
import java.util.List;

public class DataCache {
	
	/**
	 * Arrays stay null until the first add; null means nothing cached, which the readers check
	 * before scanning.
	 */
	private static  Cate_info []cateArray = null;
	private static  Cate_info []queryResultArray = null;
	private static  Content_info []contentArray = null;
	private static  Cate_info []collectionArray = null;
	// for speeding search in cateArray; dropped whenever the arrays change
	private static Cate_info lastCate = null;
	
	/**
	 * Counted only by getCataInfoWithCache and zeroed by resetCacheStatistics; clear() leaves them
	 * as they are.
	 */
	private static long lookupCount = 0;
	private static long cacheHitCount = 0;

	private DataCache() {}
	
	/**
	 * Replaces every entry with the same id by cInfo in place, or appends cInfo when none matches,
	 * keeping order: [5, 7] with a new 7 gives [5, new 7], with 9 gives [5, 7, 9].
	 */
	public static synchronized void AddUpdateCateItem(Cate_info cInfo)
	{
		if ( cInfo == null) return;
		
		boolean found = false;
		List<Cate_info> cateList = null;
		
		cateList = new ArrayList<Cate_info>();
		
		if(cateArray != null)
		{
			for(Cate_info c : cateArray)
			{
				if(c.getCateID() == cInfo.getCateID())
				{
					cateList.add(cInfo);
					found = true;
				}
				else
				{
					cateList.add(c);
				}
			}
		}		
		
		if(!found)
			cateList.add(cInfo);
		
		Cate_info []temp = new Cate_info[0];
		if(!cateList.isEmpty())
			cateArray =  cateList.toArray(temp);
		lastCate = null;
	}

	/**
	 * Unlike the one-argument form, an entry that already has the id is kept and cInfo is dropped;
	 * only an unseen id is appended: [5, 7] plus 7 stays [5, 7], plus 9 becomes [5, 7, 9].
	 */
	public static synchronized void AddUpdateCateItem(Cate_info cInfo, boolean insert_tail)
	{
		if ( cInfo == null) return;
		int count, idx;
		int cateID = cInfo.getCateID();
		boolean found = false;
		
		count = cateArray == null ? 0 : cateArray.length;
		for(idx = 0; idx < count; idx++)
		{
			if (cateArray[idx].getCateID() == cateID){
				found = true;
				break;
			}
			
		}
		
		if( !found) { // not in
			Cate_info[] tmp = new Cate_info[count + 1];
			if (count > 0)
				System.arraycopy(cateArray, 0, tmp, 0, count);
			tmp[count] = cInfo;
			cateArray = tmp;
			lastCate = null;
		}
	}
	
	/**
	 * Each element goes through the synchronized single-item add, so the lock is taken per item
	 * and other threads may interleave between items; each item also rebuilds the whole array.
	 */
	public static void AddUpdateCateList(Cate_info []cInfoArray)
	{
		if(cInfoArray == null)
			return;
		
		for(Cate_info c : cInfoArray)
		{
			AddUpdateCateItem(c);
		}	
	}
	
	public static void AddUpdateCateList(Cate_info []cInfoArray, boolean insert_tail)
	{
		if(cInfoArray == null)
			return;
		
		for(Cate_info c : cInfoArray)
		{
			AddUpdateCateItem(c, insert_tail);
		}	
	}
	
	/**
	 * Same replace-or-append rule as AddUpdateCateItem, applied to collectionArray.
	 */
	public static void AddUpdateCollectionItem(Cate_info cInfo)
	{		
		boolean found = false;
		List<Cate_info> cateList = null;
		cateList = new ArrayList<Cate_info>();

		if(collectionArray != null)
		{
			for(Cate_info c : collectionArray)
			{
				if(c.getCateID() == cInfo.getCateID())
				{
					cateList.add(cInfo);
					found = true;
				}
				else
				{
					cateList.add(c);
				}
			}
		}		
		
		
		if(!found && cInfo != null)
			cateList.add(cInfo);
		
		Cate_info []temp = new Cate_info[0];
		if(!cateList.isEmpty())
			collectionArray =  cateList.toArray(temp);
		
		lastCate = null;
	}
	
	public static void AddUpdateCollectionList(Cate_info []cInfoArray)
	{
		if(cInfoArray == null)
			return;
		
		for(Cate_info c : cInfoArray)
		{
			AddUpdateCollectionItem(c);
		}	
		
	}
	
	/**
	 * Searches categories, then collection, then query results, and returns the first match, so an
	 * id present in more than one array is served from the earliest one.
	 */
	public static Cate_info getCataInfo(int ID)
	{
		if(cateArray != null)
		{
			for(Cate_info c : cateArray)
			{
				if(c.getCateID() == ID)
				{
					return c;
				}
			}
		}
		if (collectionArray != null) {
			for(Cate_info c : collectionArray)
			{
				if(c.getCateID() == ID)
				{
					return c;
				}
			}			
		}
		
		if (queryResultArray != null) {
			for (Cate_info c : queryResultArray) {
				if (c.getCateID() == ID) {
					return c;
				}
			}
		}		
		return null;
	}
	
	// 目前用于读取一张cate的相关信息时调用，以达到通过缓存机制提高命中率的作用
	public static Cate_info getCataInfoWithCache(int ID)
	{
		Cate_info found = null;
		
		// Every call counts a lookup, but a hit needs the memo to hold the same id: calls for 7,
		// 7, 9 give 3 lookups and 1 hit.
		lookupCount++;
		if (lastCate != null && lastCate.getCateID() == ID) {
			cacheHitCount++;
			found = lastCate;
			return found;
		}
		
		found = getCataInfo(ID);
		// A miss stores the scan result even when it is null, and a null memo never hits, so
		// lookups of an unknown id rescan every time.
		lastCate = found;
		return found;
	}
	
	/**
	 * Returns the live collection array, the same reference getCollectionCataInfoList returns.
	 */
	public static Cate_info[]getPurchasedCataInfoList()
	{
		return collectionArray;
	}
	
	/**
	 * Returns children of parentID with ids above 0, in cache order, or null rather than an empty
	 * array when there are none.
	 */
	public static Cate_info[] getCataInfoList(int parentID)
	{
		Cate_info []temp = new Cate_info[0];
		List<Cate_info> cateList = null;
		
		cateList = new ArrayList<Cate_info>();
		
		if(cateArray != null)
		{
			for(Cate_info c : cateArray)
			{
				if(c.getParentCateID() == parentID && c.getCateID() > 0) // filter invalid cate_id
				{
					cateList.add(c);
				}
			}
		}		
		
		if(!cateList.isEmpty())
			return cateList.toArray(temp);	
		return null;
	}
	
	/**
	 * Stores the caller's array itself, so later writes to it by the caller show in lookups here.
	 */
	public static void setQueryResultList(Cate_info []cInfoArray) {
		queryResultArray = cInfoArray;
		lastCate = null;
	}
	
	public static Cate_info[] getQueryResultList() {		
		return queryResultArray;
	}
	
	public static Cate_info getAnyBook() {
		if (cateArray != null) {
			for (Cate_info cInfo : cateArray) {
				if (cInfo.isBook()) {
					return cInfo;
				}
			}
		}
		return null;
	}
	
	/**
	 * Drops every record and the memo; onLowMemory below drops only query results and the memo.
	 */
	public static void clear()
	{
		cateArray = null;
		contentArray = null;
		queryResultArray = null;
		collectionArray = null;
		lastCate = null;
	}
	public static void onLowMemory(){
		// do clear logics
		queryResultArray = null;
		lastCate = null;
	}
	
	/**
	 * Entries are keyed by the pair of content id and cate id, so the same content id under two
	 * cates is kept as two entries; lastCate is left alone since it holds only categories.
	 */
	public static synchronized void AddUpdateContentItem(Content_info cInfo)
	{
		boolean found = false;
		List<Content_info> cateList = null;
		
		cateList = new ArrayList<Content_info>();
		
		if(contentArray != null)
		{
			for(Content_info c : contentArray)
			{
				if(c.getID() == cInfo.getID() && c.getCateID()== cInfo.getCateID())
				{
					cateList.add(cInfo);
					found = true;
				}
				else
				{
					cateList.add(c);
				}
			}
		}		
		
		
		if(!found && cInfo != null)
			cateList.add(cInfo);
		
		Content_info []temp = new Content_info[0];
		if(!cateList.isEmpty())
			contentArray =  cateList.toArray(temp);
	}
	
	public static void AddUpdateContentList(Content_info []cInfoArray)
	{
		if(cInfoArray == null)
			return;
		
		for(Content_info c : cInfoArray)
		{
			AddUpdateContentItem(c);
		}	
		
	}
    
	/**
	 * Matches on content id alone, so with an id stored under two cates the first in array order
	 * is returned.
	 */
	public static Content_info getContentInfo(int ID)
	{
		if(contentArray != null)
		{
			for(Content_info c : contentArray)
			{
				if(c.getID() == ID)
				{
					return c;
				}
			}
		}			
		return null;
	}
    
	public static Content_info[]getContentInfoList(int parentID)
	{
		Content_info []temp = new Content_info[0];
		List<Content_info> cateList = null;
		
		cateList = new ArrayList<Content_info>();
		
		if(contentArray != null)
		{
			for(Content_info c : contentArray)
			{
				if(c.getCateID() == parentID )
				{
					cateList.add(c);
				}
			}
		}		
		
		if(!cateList.isEmpty())
			return cateList.toArray(temp);	
		return null;
	}
	
	public static Cate_info[] getCollectionCataInfoList() {
		return collectionArray;
	}
	
	public static Cate_info getCollectionCataInfo(final int cate_id) {
		if (collectionArray != null) {
			for (Cate_info cInfo : collectionArray) {
				if (cInfo.getCateID() == cate_id)
					return cInfo;
			}
		} 
		return null;
	}
	
	// get statistics
	public static long[] getCacheStatistics() {
		// Returns a fresh pair of lookups then hits; 3 lookups and 1 hit give a hit rate of 1/3.
		long[] statistics = { lookupCount, cacheHitCount };
		return statistics;
	}

	public static void resetCacheStatistics() {
		lookupCount = 0;
		cacheHitCount = 0;
	}
}
