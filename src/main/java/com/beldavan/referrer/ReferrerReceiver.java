/*
 * Handles the Play Store install-referrer broadcast. It takes utm_source from the URL-encoded
 * referrer extra and saves it in default shared preferences under one key. After saving, it POSTs
 * the value as a form field to a URL taken from the manifest's "referrer.url" meta-data, on an
 * AsyncTask. The two static methods read and clear the saved value, using
 * UnityPlayer.currentActivity as their context.
 */
package com.beldavan.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 *   リファラ受信
 */
public class ReferrerReceiver extends BroadcastReceiver {

	/**
	 * Preference key shared by the receiver's write and both static accessors.
	 */
	private static final String KEY = "ReferrerType";
	
	public static String getReferrerType() {
		Log.i("ReferrerReceiver.onReceive", "getReferrerType : 0");

    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity);
		// Yields an empty string when nothing is saved or after removeReferrerType.
		String referrerTypeString = pref.getString(KEY, "");
		
		Log.i("ReferrerReceiver.onReceive", "getReferrerType : 1");
		Log.i("ReferrerReceiver.onReceive", "getReferrerType : " + referrerTypeString);
		
		return referrerTypeString;
	}
	
	public static void removeReferrerType() {
		Log.i("ReferrerReceiver.onReceive", "removeReferrerType : 0");

    	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.remove(KEY);
	    // commit writes synchronously, so the key is gone from storage before this returns.
	    editor.commit();
		
	    Log.i("ReferrerReceiver.onReceive", "removeReferrerType : 1");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("ReferrerReceiver.onReceive", "ReferrerReceiver.onReceive : 0");

		// Any other broadcast action, or a null intent, is ignored.
		if(intent != null && "com.android.vending.INSTALL_REFERRER".equals(intent.getAction())) {

			Log.i("ReferrerReceiver.onReceive", "ReferrerReceiver.onReceive : 1");

			String referrerType = getMetaData(intent, "referrer", "utm_source");
			// Without a utm_source value nothing is saved and no request is sent.
			if(referrerType == null || referrerType.length() == 0) return;
			
	    	SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
	    	SharedPreferences.Editor editor = pref.edit();
	    	editor.putString(KEY, referrerType);
	    	editor.commit();

	    	Log.i("ReferrerReceiver.onReceive", "ReferrerTypeを保存");

			// Stays empty without a meta-data bundle, and becomes null if the bundle lacks the
			// key; either way new URL throws in the background task and the exception is caught
			// there.
			String url = "";
	    	try {
	    		ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	    		if(ai.metaData != null) {
	    			url = ai.metaData.getString("referrer.url");
	    		}
	    	} catch (PackageManager.NameNotFoundException e) {
	    		Log.i("ReferrerReceiver", e.getMessage() );
	    	}

	    	try {
				NetworkOperation no = new NetworkOperation();
				// Parameter order is URL, form field name, value; doInBackground returns early
				// unless all three are present.
				no.execute(url, "referrerType", referrerType);
	    	} catch(Exception e) {
	    		Log.i("ReferrerReceiver", e.getMessage() );
	    	}
		}
	}

	/**
	 * メタデータ取得
	 */
	private String getMetaData(Intent intent, String key, String match) {
		// Example: extra "utm_source%3Dads%26utm_medium%3Dcpc" decodes to
		// "utm_source=ads&utm_medium=cpc", and "utm_source" then yields "ads"; any exception, such
		// as a malformed escape, gives null.
		String result = null;
		try {
			String string = intent.getStringExtra(key);
			if(string != null && string.length() != 0) {
				String decodeURL = URLDecoder.decode(string, "UTF-8");
				Map<String, String> queryMap = getQueryMap(decodeURL);
				result = queryMap == null ? null : queryMap.get(match);
			}
		} catch(Exception e) {}
        return result;
	}

	/**
	 *   クエリ取得
	 */
	private Map<String, String> getQueryMap(String query) {
		Map<String, String> map  = null;
		// Null for a null or empty query. A part without "=" or with nothing after it is skipped.
		// For "a=b=c", a maps to b. A repeated name keeps its last value.
		if(query != null && query.length() > 0) {
			String[] params = query.split("&");
			if(params != null && params.length > 0) {
				map = new HashMap<String, String>();
				for(String param: params) {
					String[] pair = param.split("=");
					if(pair != null && pair.length >= 2) {
						String name = pair[0];
						String value = pair[1];
						map.put(name, value);
					}
				}
			}
		}
		return map;
	}

	/**
	 *   非同期ネットワーク通信用クラス
	 */
	private class NetworkOperation extends AsyncTask<String, String, String> {

        /**
         * Sends body "referrerType=<URL-encoded value>"; the response code is only logged and the
         * returned string is unused.
         */
        protected String doInBackground(String... params) {
	    	Log.i("ReferrerReceiver.onReceive.NetworkOperation.doInBackground", "ReferrerReceiver.onReceive.NetworkOperation.doInBackground : 1");

    		// 引数確認
    		if( params == null || params.length < 3 ) {
    			Log.i("ReferrerReceiver.onReceive.NetworkOperation.doInBackground", "ReferrerReceiver.onReceive.NetworkOperation.doInBackground : 2");
    			return null;
    		}
    		
    		HttpURLConnection con = null;
    		try {
    			URL url = new URL(params[0]);
    			con = (HttpURLConnection) url.openConnection();            
    			con.setDoOutput(true);
    	        con.setRequestMethod("POST");
    	        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

    	        // Opening the output stream already connects, so the later connect() call has no
    	        // further effect; the body must be written before getResponseCode.
    	        OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());

    	        out.write(params[1] + "=" + URLEncoder.encode(params[2], "UTF-8"));
    	        out.close();
    	        con.connect();
    	        
    	        // 結果取得
    	        int resultCode = con.getResponseCode();
    	        Log.i("ReferrerReceiver", "ReferrerReceiver : " + resultCode );
    		} catch (Exception e) {
    			e.printStackTrace();
    		} finally {
    	    	// Runs whether the post succeeded or threw, releasing the connection either way.
    	    	if(con != null) {
    		        con.disconnect();
    			}
    		}
            return "";
    	}
        
        protected void onPostExecute(String result) {
        }
    } 
}
