/*
 * Extends MediaPlayer with one attached play list and the state needed to back it up, restore it
 * and move through it. Media holds one item. PlayList collects items with addMedia, fixes them
 * into mediaArray with addMediaDone, and then tracks a wrapping current position along with price
 * and trial state. Backup and restore run on new threads through PlayListBackupTask and
 * PlayListRestoreTask, using the key names declared here, and restore results reach the
 * OnRestoreComplete listener on the main thread. Player turns an AudioFocus state into a pause,
 * reduced or full volume, and a start.
 */
package com.velrelor.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;

import com.velrelor.player.AudioFocusable.AudioFocus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Player extends MediaPlayer {	
	
	/*
  * DATA FIELD NAMES WHILE BACKING UP AND RESTORING A PLAY LIST
  */

	public static final String BACKUP_FILE 							= "playListBackUp";
 
 	/**
 	 * Every stored key shares this prefix. The scalar keys below appear once per backup, and the
 	 * media keys once per item.
 	 */
 	public static final String BACKUP_TAG 							= "backup_";
	public static final String BACKUP_TAG_ID 						= BACKUP_TAG+"id";	
	public static final String BACKUP_TAG_LEN 						= BACKUP_TAG+"len";
	public static final String BACKUP_TAG_POS 						= BACKUP_TAG+"pos";	
	public static final String BACKUP_TAG_PRICE 					= BACKUP_TAG+"price";
	public static final String BACKUP_TAG_FREE 						= BACKUP_TAG+"free";
	public static final String BACKUP_TAG_PAID 						= BACKUP_TAG+"paid";
	public static final String BACKUP_TAG_TITLE 					= BACKUP_TAG+"title";
	public static final String BACKUP_TAG_AUTHOR 					= BACKUP_TAG+"author";
	public static final String BACKUP_TAG_INTRO 					= BACKUP_TAG+"desc";
	public static final String BACKUP_TAG_COVERIMG 					= BACKUP_TAG+"coverImg";
	
	//these are suffixed with index of an item in mediaArray e.g. backup_M_id_0 = 1 
	public static final String BACKUP_TAG_MEDIA_ID 					= BACKUP_TAG+"M_id_";	
	public static final String BACKUP_TAG_MEDIA_URL 				= BACKUP_TAG+"M_url_";
	public static final String BACKUP_TAG_MEDIA_TITLE 				= BACKUP_TAG+"M_title_";
	public static final String BACKUP_TAG_MEDIA_AUTHOR 				= BACKUP_TAG+"M_author_";
	
	public static class Media {		
		int id;
		String title;
		String author;
		String url;
		
		public Media() {}

		public Media(int id, String title, String author, String url) {
			this.id = id;
			this.title = title;
			this.author = author;
			this.url = url;
		}

		public String getAuthor() {
			return author;
		}

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			return url;
		}
		
		/**
		 * Matches on id and url, counting two null urls as equal; title and author are not
		 * compared.
		 */
		public boolean isSame(int id, String url) {
			return this.id == id && (this.url == null ? url == null : this.url.equals(url));
		}

		@Override
		public String toString() {
			return "Media [id=" + id + ", title=" + title + ", author="
					+ author + ", url=" + url + "]";
		}
	}
	
	public static class PlayList {
		/**
		 * Called on the main thread with the list that was filled, even when success is false.
		 */
		public static interface OnRestoreComplete {
			public void onPlayListRestored(boolean success, PlayList restoredPlayList);
		}
		
		int id;			// id of the list
		int length;		// length of media array
		/**
		 * Index into mediaArray. It starts at -1 after the full constructor, so the first
		 * advancePosition yields 0, and at the int default of 0 after the empty one.
		 */
		int currentMediaPosition;
		int price;		// price of the list 
		boolean paid;  	// If the list is bought	
		/**
		 * In a priced, unpaid list, items at positions below this count form the free trial.
		 */
		int freeTrialLimit;
		
		String title;			//Title of the list
		String author;			//Author of the list
		String description; 	//Description of the list
		Bitmap coverImg;		//Image of the list 
		
		//array of actual media
		Media mediaArray[];
		
		/**
		 * Collects items between addMedia calls. Getters and navigation only see them after
		 * addMediaDone copies them into mediaArray.
		 */
		private List mediaList  				= null;		
		OnRestoreComplete restoreListener 		= null;
		
		/**
		 * Used by restore: fields other than mediaList keep their defaults until the backup fills
		 * them.
		 */
		public PlayList() {
			id = 0;
			this.mediaList = new ArrayList();	
		}
		
		public PlayList(int id, int price, int freeTrialLength, 
				String title, String author, String intro, Bitmap coverImg) {
			super();
			this.id = id;
			this.price = price;
			this.freeTrialLimit = freeTrialLength;
			
			this.length = 0;
			this.currentMediaPosition = -1;
			
			this.title = title;
			this.author = author;
			this.description = intro;
			this.coverImg = coverImg;
			
			this.mediaList = new ArrayList();
		}
		
		/**
		 * Appends without touching length or mediaArray, so the getters keep seeing the old set
		 * until addMediaDone.
		 */
		public void addMedia(Media media) {
			this.mediaList.add(media);
		}	
		
		/**
		 * Rebuilds mediaArray from every item added so far and sets length to match. A later call
		 * also includes items added before the earlier call.
		 */
		public void addMediaDone() {
			this.length = mediaList.size();
			this.mediaArray = new Media[this.length];
			
			this.mediaList.toArray(this.mediaArray);
		}
		
		/**
		 * Wraps past the end. With length 3, position 2 becomes 3 and then goes back to 0.
		 */
		public int advancePosition() {
			this.currentMediaPosition++;
			
			if(this.currentMediaPosition >= this.length) {
				this.currentMediaPosition = 0;
			}
			
			return this.currentMediaPosition;
		}

		public void backUpPlayList(Context context) {
			// Passes this list as both arguments, so the snapshot is of this list. The method
			// returns at once while the thread writes.
			new Thread(new PlayListBackupTask(this, context, this)).start();
		}
		
		/**
		 * Writes only the position key, on the calling thread, and keeps the rest of the last full
		 * backup. Without a full backup the file holds just this key, which restore ignores
		 * because the id key is absent.
		 */
		public void backUpPlayListPosition(Context context) {
			try {
				SharedPreferences.Editor editor = context.getSharedPreferences(BACKUP_FILE, Context.MODE_PRIVATE).edit();
				
				editor.putInt(BACKUP_TAG_POS, this.currentMediaPosition);
				
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {// apply() needs API level 9
					editor.apply();
				} else {
					editor.commit();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Wraps before the start. With length 3, position 0 becomes -1 and then 2; with length 0
		 * it stays at -1.
		 */
		public int backwardPosition() {
			this.currentMediaPosition--;
			
			if(this.currentMediaPosition < 0) {
				this.currentMediaPosition = this.length - 1;
			}
			
			return this.currentMediaPosition;
		}
		
		public String getAuthor() {
			return author;
		}

		public Bitmap getCoverImg() {
			return coverImg;
		}
		
		/**
		 * Returns null when items are not fixed yet or the position is out of range, such as -1
		 * before the first advancePosition.
		 */
		public Media getCurrentMedia() {
			if (this.mediaArray != null && this.length > 0
					&& this.currentMediaPosition >= 0 && this.currentMediaPosition < this.length) {
				return this.mediaArray[this.currentMediaPosition];
			}
			
			return null;
		}
		
		public int getCurrentMediaPosition() {
			return currentMediaPosition;
		}
		
		public String getDescription() {
			return description;
		}
		
		public int getId() {
			return id;
		}
		
		public int getLength() {
			return length;
		}
		
		public Media getMedia(int position) {
			if (this.mediaArray != null && this.length > 0
					&& position < this.length && position >= 0) {
				return this.mediaArray[position];
			}
			
			return null;
		}
		
		public int getPrice() {
			return price;
		}

		public String getTitle() {
			return title;
		}
		
		public boolean isAtBeginingOfList() {
			return (this.length > 0 && this.currentMediaPosition == 0);
		}
		
		public boolean isAtEndOfList() {
			return (this.length > 0 && this.currentMediaPosition == (this.length - 1));
		}
		
		public boolean isFreeItem() {
			return price == 0;
		}

		/**
		 * With price 5, unpaid and freeTrialLimit 2, positions 0 and 1 are free trial and position
		 * 2 onward needs payment. With a price of 0 or a paid list, neither this nor isNeedToPay
		 * holds.
		 */
		public boolean isFreeTrial() {
			return (price > 0 && !paid && currentMediaPosition < freeTrialLimit);
		}

		/**
		 * For a priced, unpaid list, exactly one of this and isFreeTrial is true at any position.
		 */
		public boolean isNeedToPay() {
			return (price > 0 && !paid && currentMediaPosition >= freeTrialLimit);
		}

		public boolean isPaid() {
			return paid;
		}
		
		/**
		 * Identifies a list by its id and item count only.
		 */
		public boolean isSame(int id, int length) {
			return length == this.length &&  id == this.id;
		}
		
		/**
		 * The restore thread fills this same list and reports through its listener. Until then its
		 * fields keep their defaults.
		 */
		public void restorePlayList(Context context) {
			new Thread(new PlayListRestoreTask(this, context, this)).start();
		}

		public void setCoverImg(Bitmap coverImg) {
			this.coverImg = coverImg;
		}

		public void setCurrentMediaPosition(int currentMediaPosition) {
			// Values out of range, including any value while the list is empty, are ignored and
			// the old position is kept.
			if (currentMediaPosition >= 0 && currentMediaPosition < this.length) {
				this.currentMediaPosition = currentMediaPosition;
			}
		}
		
		public void setOnRestoreCompleteListener(OnRestoreComplete listener) {
			this.restoreListener = listener;
		}

		/**
		 * Changes the flag only when listId is this list's id, so a result meant for another list
		 * has no effect.
		 */
		public void setPaid(int listId, boolean paid) {
			if(this.id == listId) {
				this.paid = paid;
			}
		}
		
		public void setPrice(int price) {
			this.price = price;
		}

		@Override
		public String toString() {
			return "PlayList [id=" + id + ", length=" + length
					+ ", currentMediaPosition=" + currentMediaPosition
					+ ", price=" + price + ", freeTrialLimit=" + freeTrialLimit
					+ ", paid=" + paid + ", title=" + title + ", author="
					+ author + ", description=" + description + ", coverImg="
					+ coverImg + ", media=" + Arrays.toString(mediaArray) + "]";
		}				
		
	}

    /**
     * Left and right volume used in the NoFocusCanDuck state.
     */
    public final float DUCK_VOLUME 		= 0.1f; 
	
	private PlayList playList 	= null;
	
	public Player() {
  	    super();
    }

	/**
	 * When restore is requested, the play list is a fresh empty one that fills in on a background
	 * thread. getPlayList returns it at once, before the listener hears the result.
	 */
	public Player(Context context, boolean resotorePlayList, PlayList.OnRestoreComplete onPLayListRestoredListener) {
  	    super();
  	    if(resotorePlayList) {
  	    	this.playList = new PlayList();
  	    	this.playList.setOnRestoreCompleteListener(onPLayListRestoredListener);
  	    	
  	    	this.playList.restorePlayList(context);
  	    }
  }

	/**
	 * NoFocusNoDuck pauses only while playing and never starts playback. Any other state sets the
	 * volume first and then starts playback if it is not already playing.
	 */
	public void configAndStartMediaPlayer(AudioFocus audioFocus) {
        if (audioFocus == AudioFocus.NoFocusNoDuck) {
            // If we don't have audio focus and can't duck, we have to pause.
             if (isPlaying()) {
		        this.pause();
		    }
        } else { // we have audio focus:
            if (audioFocus == AudioFocus.NoFocusCanDuck) {
            	this.setVolume(DUCK_VOLUME, DUCK_VOLUME); // we'll be relatively
															// quiet
            } else {
            	this.setVolume(1.0f, 1.0f); // we can be loud
            }
            //If player was playing it will continue to play
            if(!this.isPlaying()) {
            	this.start();
            }
        }
    }

	public int getIdOfMediaBeingPlayed() {
		// Stays 0 when there is no play list or no current item, because the resulting exception
		// is caught.
		int mediaId = 0;
		
		try {
			mediaId = this.playList.getCurrentMedia().getId();
		} catch (Exception e) {}
		
		return mediaId;
	}

	public PlayList getPlayList() {
		return playList;
	}

	public String getPlayListTitle() {
		return playList != null? playList.getTitle(): null;
	}

	public boolean hasSamePlayList(int playListId, int playListSize) {
		return playList != null? playList.isSame(playListId, playListSize): false;
	}

	public boolean isMediaBeingPlayed(int playListId, int playListSize, int mediaId, String mediaUrl) {
		boolean isMediaSame = false;
		
		// Checks list identity first, so a matching media id in a different list does not count.
		if(hasSamePlayList(playListId, playListSize)) {
			Media currentMedia = playList.getCurrentMedia();
			
			isMediaSame = currentMedia != null? currentMedia.isSame(mediaId, mediaUrl): false;
		}
		
		return isMediaSame;
	}

	public boolean isMediaBeingPlayed(int mediaId, String mediaUrl) {
		// Compares with the current item directly, without the list identity check of the
		// four-argument form.
		return playList.getCurrentMedia().isSame(mediaId, mediaUrl);
	}

	public void setPlayList(PlayList playList) {
		this.playList = playList;
	}

	@Override
	public String toString() {
		return "Player [mPlayList=" + playList + "]";
	}

}
