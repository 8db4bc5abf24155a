/*
 * Looks up the plugin registered as "login" through the default PluginManager and forwards
 * user-center and login-status calls to it.
 */
package com.renreno.ying.floatview;

import com.lormevan.base.plugin.PluginManager;
import com.lormevan.base.plugin.interfaces.ILogin;

public class FloatContact {
    private static final String TAG = "FloatContact";
    public static void showUserCenter(){
        ILogin plugin = (ILogin) PluginManager.getDefault(null).findPlugin("login");
        if(plugin != null){
            plugin.showUserCenter();
        }
    }

    public static boolean isLogin(){
        // Stays false when no login plugin is registered, so callers treat that as logged out.
        boolean isLogin = false;
        ILogin plugin = (ILogin) PluginManager.getDefault(null).findPlugin("login");
        if(plugin != null){
            isLogin = plugin.isLogin();
        }
        return isLogin;
    }


}
