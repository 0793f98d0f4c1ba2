/*
 * Runs dictionary lookups on a background thread and returns the results to a DictBaseActivity
 * through a Handler. Callers use do_async to request a suggestion or translation for one word at a
 * time. The worker thread wakes on a SimpleSemaphore signal, queries DictionaryDatabase, and posts
 * an empty message. The handler then either delivers the result or starts the one word that was
 * saved while the worker was busy. The shared fields word, nextWord, translation, suggestions and
 * historyWord carry requests and results between the two threads.
 */
package com.allario.dictlib;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

public class Dictionary extends Thread {
    private boolean mStopped = false;
    private Semaphore mSemaphore;
    SimpleSemaphore mSimpleSemaphore = new SimpleSemaphore();  
    private DictionaryDatabase mDictionaryDatabase = null; 
    private DictBaseActivity   mDictBaseActivity = null; 
    String word = null;
    String nextWord = null;
    String translation;
    String historyWord;
    ArrayList<String> suggestions;
    ASYNC_TASK curAsyncTask;
    ASYNC_TASK nextAsyncTask;
    public enum ASYNC_TASK {SUGGEST, TRANSLATE}
    
    /**
     * Single-flag signal: a signal sent before waitForSignal is remembered, so the worker does not
     * miss a request made while it was still busy.
     */
    public class SimpleSemaphore {
        private boolean _signal = false;  

        public synchronized void signal() {
            this._signal = true;
            this.notify();
        }

        public synchronized void waitForSignal() throws InterruptedException {
            if (!_signal) this.wait();
                _signal = false;
        }
    }
    /**
     * Blocks until run has started, but not until the database is built, so do_async does nothing
     * until mDictionaryDatabase is set.
     */
    Dictionary(DictBaseActivity dictBaseActivity) {
        this.mDictBaseActivity = dictBaseActivity;
        syncLatch = new CountDownLatch(1);
        start();
        try {
            syncLatch.await();
        } catch (InterruptedException e) {
            Dbg.e("Dictionary exception", e);
        }
    }
    
    
    private CountDownLatch syncLatch;  
    public void quit() {
        // A fresh latch is needed because the constructor's latch was already counted down; run
        // counts this one down when its loop exits.
        syncLatch = new CountDownLatch(1);
        mStopped = true;
        if( mDictionaryDatabase != null) {
            mDictionaryDatabase.setCanceled(true);
        }
        // Wakes the worker if it is waiting, so it can see mStopped and leave its loop.
        mSimpleSemaphore.signal();
        try {
            syncLatch.await();
        } catch (InterruptedException e) {
            Dbg.e("Dictionary qiut", e);
        }
    }
    /**
     * Created with no looper argument, so it runs on the thread that constructs this Dictionary.
     * Clearing word marks the worker idle before anything else happens.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
			Dbg.w("test1", "handled w= ", word, curAsyncTask);
			 
        	 // process incoming messages here
        	word = null;
        	if (!mStopped) {
        		// If a newer word arrived meanwhile, this result is dropped. For example, "cat" is
        		// running and "cats" is saved, so only the result for "cats" is shown.
        		if (nextWord == null) {
        		     if (curAsyncTask == ASYNC_TASK.TRANSLATE) {
        		         if (translation != null) {
        		             mDictBaseActivity.showTranslation(translation);
        		             mDictBaseActivity.AddToHistory(historyWord);
        		         }
        		         translation = null;
        		         historyWord = null;
        		     } else {
        				if (suggestions != null) {
        					mDictBaseActivity.updateSuggestions(suggestions);
        				}
    					suggestions = null;
        		     }
        		} else {
					// a word arrived while busy: process the saved one now
					do_async(null, nextAsyncTask, true);
        		}
        	}
        }
    } ;
@Override
    public void run() {
        /*
         * Call our handy utility method to establish a default uncaught exception handler.
         */
        Dbg.setDefaultUncaughtExceptionHandler();
        syncLatch.countDown();
        mDictionaryDatabase = new DictionaryDatabase (mDictBaseActivity);
        
        while (!mStopped) {
        	try {
				mSimpleSemaphore.waitForSignal();
			} catch (Exception e) {
				Dbg.e("Dictionary run", e);
				break;
			} 
        	try {
				if (!mStopped) {
					mDictionaryDatabase.setCanceled(false);
					if (curAsyncTask == ASYNC_TASK.TRANSLATE) {
					    // do translation ... 
						translation = mDictionaryDatabase.translate(word);
					} else {
						suggestions = mDictionaryDatabase.suggest(word);
					}
					// Results are passed through fields; the message only tells the handler thread
					// to read them.
					mHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				Dbg.e("Dictionary run 2", e);
				// Still notifies on failure so the handler clears word; otherwise every later
				// request would be saved as nextWord and never run.
				mHandler.sendEmptyMessage(0);
			}
        }
        syncLatch.countDown();
    }

    // Do suggestion or translation asynchronously
    public void do_async(String word, ASYNC_TASK asyncTask, boolean addHistory) {
        if (this.mDictionaryDatabase != null) {
        	// Cancels any lookup in progress so a newer request does not wait for a stale one.
        	this.mDictionaryDatabase.setCanceled(true);
        	if (word != null) {
        		word = word.trim();
        		if (asyncTask == ASYNC_TASK.TRANSLATE && addHistory) {
        			historyWord  = word;
        		} else {
        		    historyWord = null;
        		}
        	}
        	if( word != null) {
        		// A lookup is in flight, so only the latest request is kept; earlier saved ones
        		// are overwritten.
        		if (this.word != null) {
        		    nextAsyncTask = asyncTask;
        		    nextWord = word;
					Dbg.w("test1", "inprogress w=", this.word, "saving word=", word, asyncTask);
                    return;
        		}
        		Dbg.w("test1", "processing word=", word, "prev w=", this.word, asyncTask);
        		this.word = word; 
        	} else {
        		// A null word comes from the handler and means "run the saved word"; with nothing
        		// saved, there is nothing to do.
        		if (nextWord == null) {
        			Dbg.b();
        			return;
        		}
        		this.word = nextWord;
        		nextWord = null;
        		Dbg.w("test1", "re process word=", word, "cur w=", this.word, asyncTask);
        	}
        	curAsyncTask = asyncTask;
        	// Each request is started here and nowhere else, and only after word and curAsyncTask
        	// are set for the worker to read.
        	mSimpleSemaphore.signal();
        }
    }
}
