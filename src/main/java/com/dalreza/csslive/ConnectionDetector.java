/*
 * Holds a Context and uses it to ask the system connectivity service whether any network is
 * currently connected.
 */
package com.dalreza.csslive;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class ConnectionDetector {
	    
	    private Context _context;
	    
	    public ConnectionDetector(Context context){
	        this._context = context;
	    }
	
	    /**
	     * Returns true only if some network reports CONNECTED. Networks in any other state, or no
	     * networks, give false.
	     */
	    public boolean isConnectingToInternet(){
	        // A null connectivity service is treated the same as having no connected network.
	        ConnectivityManager connectivity = 
	                      (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
	          Log.i("SociosLive", "connOk :1");
	          if (connectivity != null) 
	          {
	              NetworkInfo[] info = connectivity.getAllNetworkInfo();
	              if (info.length > 0) 
	              {
	                  // The loop returns on the first connected network, so the remaining entries
	                  // are not checked. The log calls only trace progress.
	                  for (int i = 0; i < info.length; i++) 
	                  {
	                      if (info[i].getState() == NetworkInfo.State.CONNECTED) 
	                      {
	                    	  Log.i("SociosLive", "connOk :4");
	                          return true;
	                      }
	                  }
	              }
	          }
	          return false;
	    }
	    
	}
