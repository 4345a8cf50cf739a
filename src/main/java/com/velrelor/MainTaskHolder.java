/*
 * Holds the objects that must outlive one Main activity instance: a state value, the selected
 * category, preferences, billing, the five background tasks, the ads manager and a private list
 * player. detachActivity and attachActivity move billing and each task from one activity to the
 * next, and every forwarding call skips members that are null. cancel asks each task to stop, and
 * release drops all references except main and state.
 */
package com.velrelor;

import android.app.Activity;

import com.velrelor.adsMgr.AdsManager;
import com.velrelor.billing.Billing;
import com.velrelor.entity.Cate_info;
import com.velrelor.player.Player;
import com.velrelor.util.PushSharePreference;

final class MainTaskHolder {
	final Main main;
	protected int state;
	protected Cate_info cateInfo;
	protected PushSharePreference preference;
	protected Billing billing;
	protected Main$GetCateList getCateListTask;
	protected Main$GetContentList getContentListTask;
	protected Main$GetPurchasedCateList getPurchasedCateListTask;
	protected Main$PlayAsyncTask playTask;
	protected Main$GetSearchResults searchTask;
	protected AdsManager adsManager;
	private Player listPlayer;
	
	MainTaskHolder(Main main) {
		this.main = main;
		this.state = 0;
		this.cateInfo = null;
		this.preference = null;
		this.billing = null;
		this.getCateListTask = null;
		this.getContentListTask = null;
		this.getPurchasedCateListTask = null;
		this.playTask = null;
		this.searchTask = null;
		this.adsManager = null;
		this.listPlayer = null;
	}
	
	/**
	 * Any existing player is released first, so the null check always passes and each call returns
	 * a new, reset Player; references obtained from earlier calls point at a released player.
	 */
	public final Player allocateListPlayer() {
		releaseListPlayer();
		if (listPlayer == null) {
			listPlayer = new Player();
			listPlayer.reset();
		}
		return listPlayer;
	}
	
	/**
	 * Billing receives main's billing handler; every task gets the activity cast to Main, so a
	 * non-Main activity throws ClassCastException when any task is set.
	 */
	public final void attachActivity(Activity activity) {
		if (billing != null) {
			billing.attachActivity(
				activity,
				main.getHandlerForBilling()
			);
		}
		if (getCateListTask != null) {
			getCateListTask.attachActivity((Main) activity);
		}
		if (getContentListTask != null) {
			getContentListTask.attachActivity((Main) activity);
		}
		if (getPurchasedCateListTask != null) {
			getPurchasedCateListTask.attachActivity((Main) activity);
		}
		if (playTask != null) {
			playTask.attachActivity((Main) activity);
		}
		if (searchTask != null) {
			searchTask.attachActivity((Main) activity);
		}
	}
	
	/**
	 * cancel(true) also interrupts running background threads; the fields are not cleared here,
	 * release does that.
	 */
	public final void cancel() {
		if (getCateListTask != null) {
			getCateListTask.cancel(true);
		}
		if (getContentListTask != null) {
			getContentListTask.cancel(true);
		}
		if (getPurchasedCateListTask != null) {
			getPurchasedCateListTask.cancel(true);
		}
		if (playTask != null) {
			playTask.cancel(true);
		}
		if (searchTask != null) {
			searchTask.cancel(true);
		}
	}
	
	/**
	 * Covers the same members as attachActivity.
	 */
	public final void detachActivity() {
		if (billing != null) {
			billing.detachActivity();
		}
		if (getCateListTask != null) {
			getCateListTask.detachActivity();
		}
		if (getContentListTask != null) {
			getContentListTask.detachActivity();
		}
		if (getPurchasedCateListTask != null) {
			getPurchasedCateListTask.detachActivity();
		}
		if (playTask != null) {
			playTask.detachActivity();
		}
		if (searchTask != null) {
			searchTask.detachActivity();
		}
	}
	
	public final Player getListPlayer() {
		return listPlayer;
	}
	
	/**
	 * The list player is released through releaseListPlayer rather than only dropped.
	 */
	public final void release() {
		cateInfo = null;
		preference = null;
		releaseListPlayer();
		billing = null;
		getCateListTask = null;
		getContentListTask = null;
		getPurchasedCateListTask = null;
		playTask = null;
		searchTask = null;
		adsManager = null;
	}
	
	/**
	 * A second call finds the field null and does nothing.
	 */
	public final void releaseListPlayer() {
		if (listPlayer != null) {
			listPlayer.release();
			listPlayer = null;
		}
	}
}
