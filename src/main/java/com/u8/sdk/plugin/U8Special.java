/*
 * Implements ISpecialInterface itself and delegates each method to the plugin that PluginFactory
 * builds for id 7. init catches any exception, so a failed setup only logs and leaves plugin null.
 * The two boolean queries run on the caller's thread and answer false without a plugin. The four
 * void methods are posted to the main thread when a plugin exists and are skipped without any log
 * otherwise.
 */
package com.u8.sdk.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.u8.sdk.ISpecialInterface;
import com.u8.sdk.PluginFactory;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;

public class U8Special implements ISpecialInterface {

	private static U8Special instance;
	private ISpecialInterface plugin;
	
	private U8Special(){
		
	}
	
	public static U8Special getInstance(){
		if(instance == null){
			instance = new U8Special();
		}
		return instance;
	}
	
	public void init(){
		try{ 
			Log.d("U8SDK", "start U8Special init");
			// A failed cast is caught like any other exception and leaves plugin unassigned.
			this.plugin = (ISpecialInterface)PluginFactory.getInstance().initPlugin(7);
			
		}catch(Exception e){
			Log.d("U8SDK", "U8SDK  error==="+e.toString());
		}
		
	}
	
	@Override
	public boolean isSupportMethod(String method) {
		if(this.isPluginInited()){
			return this.plugin.isSupportMethod(method);
		}else {
			return false;
		}
	}

	/**
	 * Logs an error on every check made while plugin is null, not just the first.
	 */
	private boolean isPluginInited(){
		if( this.plugin == null ){
			Log.e("U8SDK", "The U8Special plugin is not inited or inited failed.");
			return false;
		}

		return true;
	}

	@Override
	public boolean isFromGameCenter(Activity context, Intent intent) {
		if( this.plugin != null ){
			// Runs on the caller's thread because the boolean result is needed at once.
			return this.plugin.isFromGameCenter(context, intent);
		}		
		return false;
	}

	@Override
	public void showGameCenter(final Activity context) {
		if (plugin != null){
			U8SDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// plugin is read when the Runnable runs, not when it is posted.
					plugin.showGameCenter(context);
				}
			});
		}
	}

	@Override
	public void showPostDetail(final Activity context, final String postId, final String extra) {
		if (plugin != null){
			U8SDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					plugin.showPostDetail(context,postId,extra);
				}
			});
		}
	}

	@Override
	public void performFeature(final Activity context, final String type) {
		 if (plugin != null){
			 U8SDK.getInstance().runOnMainThread(new Runnable() {
				 @Override
				 public void run() {
					 plugin.performFeature(context,type);
				 }
			 });
		 }
	}

	@Override
	public void callSpecailFunc(final Activity context, final String funcName, final SDKParams params) {
		if (plugin != null){
			U8SDK.getInstance().runOnMainThread(new Runnable() {
				@Override
				public void run() {
					// funcName and params pass through unchanged; their meaning is left to the
					// plugin.
					plugin.callSpecailFunc(context,funcName,params);
				}
			});
		}
	}
}
