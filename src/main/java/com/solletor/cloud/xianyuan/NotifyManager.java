package com.solletor.cloud.xianyuan;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.solletor.cloud.xianyuan.downjoy.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Local notifications that the game queues. The queue is kept in SharedPreferences, so it
 * survives a restart; SendNotify posts it and empties it.
 */
public class NotifyManager {
	private static final String PREF_NAME = "notify";
	private static final String PREF_KEY = "queue";
	private static final String CHANNEL_ID = "notify";
	private static NotifyManager instance = new NotifyManager();
	private Context context_ = null;
	private List<String> notifys_ = new ArrayList<String>();
	private int notifyId_ = 0;

	public static NotifyManager GetInstance(){
		return instance;
	}

	public static void add_notify(String text){
		instance.Add(text);
	}

	public void setContent(Context context){
		context_ = context;
	}

	private synchronized void Add(String text){
		notifys_.add(text);
		Save();
	}

	/**
	 * Replaces the queue with the one stored.
	 */
	public synchronized void Load(Context context){
		notifys_.clear();
		try{
			JSONArray array = new JSONArray(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(PREF_KEY, "[]"));
			for(int index = 0 ; index < array.length(); index++){
				notifys_.add(array.getString(index));
			}
		}catch(JSONException ex){
		}
	}

	/**
	 * Posts each queued text with the app name as title, then empties the queue.
	 */
	public synchronized void SendNotify(){
		if(context_ == null)
			return;
		NotificationManager notm = (NotificationManager)context_.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = context_.getString(R.string.app_name);
		notm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
		for(String text : notifys_){
			Notification notification = new Notification.Builder(context_, CHANNEL_ID)
					.setContentTitle(title)
					.setContentText(text)
					.setSmallIcon(R.drawable.icon)
					.build();
			notm.notify(notifyId_++, notification);
		}
		notifys_.clear();
		Save();
	}

	/**
	 * Stores the queue in the Context that setContent gave.
	 */
	private void Save(){
		if(context_ != null){
			SharedPreferences.Editor editor = context_.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(PREF_KEY, new JSONArray(notifys_).toString());
			editor.commit();
		}
	}
}
