/*
 * Singleton registry that reads plugin entries from a JSON list in the app's assets, creates and
 * initialises each enabled plugin, and hands out the loaded instances by name. getDefault builds
 * the single instance lazily with double-checked locking and keeps only the application context.
 * loadAllPlugins must run before findPlugin or findAllPlugins can return anything. It fills the
 * name-to-entry map, then loads plugins in name order into the map of loaded instances.
 * existsPlugin checks an entry by building a fresh instance from it.
 */
package com.lormevan.base.plugin;

import android.content.Context;
import android.util.Log;

import com.lormevan.base.plugin.interfaces.Plugin;
import com.lormevan.base.plugin.interfaces.PluginInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lormevan.base.utils.FileUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * 插件容器, 插件统一由本类管理和提供
 */
public class PluginManager {
    private static final String TAG = "Ying-PluginManager";

    /**
     * volatile so that the unlocked read in getDefault sees a fully constructed instance.
     */
    private static volatile PluginManager sManager;
    /**
     * An empty array used only as the lock object.
     */
    private static final byte[] SYNC = new byte[0];
    private Context mAppContext;
    /**
     * 插件名称到插件配置的映射
     */
    private HashMap<String, PluginEntry> mPlugins = new HashMap<String, PluginEntry>();
    /**
     * Holds only plugins whose creation and init both succeeded, keyed by entry name.
     */
    private HashMap<String, Plugin> mLoadedPlugins = new HashMap<String, Plugin>();
    /**
     * Set true only after a pass loads every enabled plugin without error. A failed pass lets a
     * later call retry only the missing ones.
     */
    private boolean mHasLoaded = false;

    /**
     * 私有构造
     */
    private PluginManager(Context cxt) {
        mAppContext = cxt;
    }

    public static PluginManager getDefault(Context cxt) {
        if (sManager == null) {
            synchronized (SYNC) {
                if (sManager == null) {
                    // Only the first caller's context is used. Taking the application context
                    // keeps the singleton from holding the Activity passed in.
                    sManager = new PluginManager(cxt.getApplicationContext());
                }
            }
        }
        return sManager;
    }


    /**
     * 加载所有插件
     *
     * @return 是否成功加载所有插件, false: 失败, true: 成功
     */
    public synchronized boolean loadAllPlugins() {
        if (mHasLoaded)
            return true;
        boolean suc = true;
        try {
            String json = FileUtils.readSimplelyFile(mAppContext.getAssets().open("ying/plugin"));
            Log.d(TAG, "setPlugins: " + json);
            Gson gson = new Gson();
            ArrayList<PluginEntry> list = gson.fromJson(json, new TypeToken<List<PluginEntry>>() {
            }.getType());
            Log.d(TAG, "loadAllPlugins list : " + list.size());
            for (int i = 0; i < list.size(); i++) {
                PluginEntry pluginEntry = list.get(i);
                Log.d(TAG, "loadAllPlugins list name: " + pluginEntry.getName());
                // Entries that share a name overwrite each other, so the later one in the JSON
                // list wins.
                mPlugins.put(pluginEntry.getName(), pluginEntry);
            }
            Set<String> set = mPlugins.keySet();
            // 插件按名称排序后依次加载
            Set<String> sortSet = new TreeSet(new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });
            sortSet.addAll(set);
            for (String s : sortSet) {
                PluginEntry pe = mPlugins.get(s);
                // A plugin loaded by an earlier call is kept; only the ones still missing load.
                if (mLoadedPlugins.containsKey(s)) {
                    continue;
                }
                if (pe.isEnabled()) {
                    try {
                        // A missing entry class fails here. Failures in createPlugin or init land
                        // in the same handler, so one bad plugin marks the pass failed without
                        // stopping the rest.
                        Class.forName(pe.getMainClass());
                        Plugin p = pe.createPlugin();
                        p.init(mAppContext);
                        mLoadedPlugins.put(pe.getName(), p);
                    } catch (Exception e) {
                        Log.e(TAG,
                                "plugin [" + pe.getName() + "] required=true, but jar is not found in SDK");
                        suc = false;
                    }
                } else {
                    Log.i(TAG, "loadAllPlugins isEnabled false   : " + pe.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any asset read or parse failure ends here. The cause is only printed, the thrown
            // exception carries no message, and mHasLoaded stays false.
            throw new RuntimeException();
        }
        mHasLoaded = suc;
        return suc;
    }


    /**
     * 查找与指定接口对应的插件实例
     *
     * @param name 接口名称
     * @return 插件实例
     */
    public PluginInterface findPlugin(String name) {
        PluginInterface pluginInterface = mLoadedPlugins.get(name);
        // The check only decides whether to log. Through existsPlugin it also builds a throwaway
        // instance on each call, and the result is null whenever the name was not loaded.
        if (!existsPlugin(name) || pluginInterface == null)
            Log.e(TAG, "findPlugin: name [" + name + "] does not exists in plugin.xml");
        return mLoadedPlugins.get(name);
    }

    /**
     * 查找所有已加载的插件
     *
     * @return ArrayList<PluginInterface>
     */
    public ArrayList<PluginInterface> findAllPlugins() {
        ArrayList<PluginInterface> plugins = new ArrayList<PluginInterface>();
        // The order follows HashMap iteration, not load order.
        Set<String> keys = mLoadedPlugins.keySet();
        for (String key : keys) {
            plugins.add(mLoadedPlugins.get(key));
        }
        return plugins;
    }

    /**
     * 检查接口是否存在且可用
     *
     * @param name 接口名称
     * @return true:存在且可创建实例, false: 不存在或不可用
     */
    public boolean existsPlugin(String name) {
        PluginEntry entry = mPlugins.get(name);
        if (entry != null) {
            try {
                // The new instance is neither kept nor initialised. Any exception, including the
                // RuntimeException from createPlugin, makes the result false.
                entry.createPlugin();
            } catch (Exception e) {
                return false;
            }
            return true;
        }
        return false;
    }

}
