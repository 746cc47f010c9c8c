/*
 * On each broadcast it starts MyService and copies the intent's extras into instance fields. These
 * are the notification text, the icon and sound resource ids, the notification id, and the match
 * details. Notification builds a system notification from its arguments plus the stored match
 * fields, and tapping it opens notificationInetnet with those fields as extras. The match data is
 * therefore filled only after onReceive has run on the same instance.
 */
package com.dalreza.csslive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

public class BroadcastManager extends BroadcastReceiver {

	String Titre; 
	String   Text ;
	int    Image ;
	int idNotif;
	int son;
	String Nom1,Nom2,image1,image2,IdMatch,date;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		
		
		Intent pushIntent = new Intent(context, MyService.class);
		context.startService(pushIntent);
		
		
		// getExtras returns null when the intent has no extras, so the sender must attach a
		// bundle. Missing int keys read as 0 and missing string keys as null.
		Bundle bundle = intent.getExtras();

		
		Titre = bundle.getString("Titre"); 
		Text = bundle.getString("Text");
		Image = bundle.getInt("Image");
		idNotif = bundle.getInt("idNotif");
		son = bundle.getInt("son");
		Nom1 = bundle.getString("Nom1");
		Nom2 = bundle.getString("Nom2");
		image1= bundle.getString("image1");
		image2= bundle.getString("image2");
		IdMatch= bundle.getString("IdMatch");
		date = bundle.getString("date");
		
		
		isNetworkAvailable(context);

		
		
	}
	
	
	public void Notification(Context context,String Titre, String   Text , int    Image , int idNotif , int son)
	{
			 
			Intent notificationIntent = new Intent(context, notificationInetnet.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.setAction(Intent.ACTION_MAIN);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		     
		    notificationIntent.putExtra("Nom1", Nom1); 
		    notificationIntent.putExtra("Nom2", Nom2); 
		    notificationIntent.putExtra("image1", image1); 
		    notificationIntent.putExtra("image2", image2); 
		    notificationIntent.putExtra("IdMatch", IdMatch); 
		    notificationIntent.putExtra("date", date); 
		    
			// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching pending intent
			// and creates a new one, so the launched activity gets the extras set just above.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			
		
		    
			 NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			 
			    Resources res = context.getResources();
		        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		 
		        // Image must be a drawable resource id for the small icon; the large icon is
		        // always the notif drawable, whatever the arguments.
		        builder.setContentIntent(pendingIntent)
		                .setSmallIcon(Image).setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.notif))
		                .setTicker(Titre)
		                .setWhen(System.currentTimeMillis())
		                .setAutoCancel(true)
		                .setContentTitle(Titre)
		                .setContentText(Text);
		      
		        builder.setAutoCancel(true);
		         
		        Notification n = builder.build();
		        
		       
		        // son is a raw resource id written into an android.resource URI (package name,
		        // then "/" and the id number), which sets this notification's sound.
		        n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + son);
		 
		        // Posting with an idNotif that is already showing replaces that notification
		        // instead of adding a second one.
		        nm.notify(idNotif, n);
	    
	      
	}
	

	
	private boolean isNetworkAvailable(Context context) {
	    ConnectivityManager connectivityManager = 
	        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // True whenever any active network is reported, without checking whether it is actually
	    // connected.
	    return activeNetworkInfo != null;
	}


	

}
