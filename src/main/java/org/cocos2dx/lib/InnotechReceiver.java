/*
 * Handles a broadcast whose "order_repair" extra holds a list of strings and passes that list to a
 * Lua callback as JSON. setContext and setOrderRepairListener must be called first: the activity
 * provides the GL thread the callback runs on, and the int is the Lua function handle given to the
 * bridge. A missing or empty list is only logged.
 */
package org.cocos2dx.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InnotechReceiver extends BroadcastReceiver{
	/**
	 * Replaced by each non-empty list that is received.
	 */
	static ArrayList<String> mOrderRepair;
	
	/**
	 * Lua function handle passed to the bridge. It stays 0 until setOrderRepairListener is called.
	 */
	static int mZalteVelOrderRepaireListener = 0;
	private static Cocos2dxActivity mContext = null;
	
	public static void setOrderRepairListener( int LUA_Function) {
		mZalteVelOrderRepaireListener = LUA_Function;
	}
	
	public static void setContext(Cocos2dxActivity context) {
		mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent){
		// A broadcast without this extra yields null, which the size check below drops.
		final ArrayList<String> orderRepair = (ArrayList<String>)intent.getSerializableExtra("order_repair");
		Log.e("[Acme] onReceive","order_repair.size()" + " = " + (orderRepair == null ? 0 : orderRepair.size()));
		if (orderRepair != null && orderRepair.size() > 0) {
			mOrderRepair = orderRepair;
			// The Lua call is posted to the GL thread instead of running on the receiver's thread.
			// For example, the list ["a","b"] becomes {"orders":["a","b"]}.
			mContext.runOnGLThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						JSONObject o = new JSONObject();
						JSONArray orders = new JSONArray();
						
						Log.e("[Acme] onReceive","orderRepair.size()" + " = " + orderRepair.size());
						for(int i = 0; i < orderRepair.size(); i++ ) {
							orders.put(orderRepair.get(i));
						}
						o.put("orders", orders);
						
						Log.e("[Acme] onReceive","mZalteVelOrderRepaireListener = " + mZalteVelOrderRepaireListener);
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(mZalteVelOrderRepaireListener, o.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
}
