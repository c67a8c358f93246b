/*
 * Looks up a link stored in the Android app meta-data under the key gmg-link and, when one is
 * found, opens it with an ACTION_VIEW intent. hasMoreGames and getMoreGames do the same lookup, so
 * a null result means no link for both. Both cast Tinlet.androidActivity to xyzApplication, so it
 * must hold that type when they are called.
 */
package game;

import android.ContextHelpers;
import android.content.Intent;
import android.net.Uri;

import com.sellaza.FmxIVPro.xyzApplication;

import core.Tinlet;

public class MoreGames {
    
    private static final String key = "gmg-link";
    
    public static final void getMoreGames() {
        final String url = getURL(key);
        if (url != null) {
        	final xyzApplication target = (xyzApplication) Tinlet.androidActivity;
        	// open the link on the UI thread
        	target.mHandler.post(new Runnable() {
        		public void run() {
        	        target.startActivity(new Intent(Intent.ACTION_VIEW, 
        	                Uri.parse(url)));	
        		}
        	});           
        }
    }
    
    private static final String getURL(String key) {
        return ContextHelpers.getAppMetaData(((xyzApplication) Tinlet.androidActivity), key);
    }
    
    public static final boolean hasMoreGames() {        
        return getURL(key) != null;
    }
        
}
