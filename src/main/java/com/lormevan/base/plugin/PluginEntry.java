/*
 * Holds one plugin's configuration (a name, the entry class name, a description and an enabled
 * flag), passes it through an Android Parcel, and builds the plugin instance from it. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them: three strings, then
 * one byte for the flag. createPlugin loads the entry class by name. It prefers a no-argument
 * getInstance method and falls back to the no-argument constructor when the class declares no such
 * method. If neither gives an instance, it throws.
 */
package com.lormevan.base.plugin;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.lormevan.base.plugin.interfaces.Plugin;

import java.lang.reflect.Method;

/**
 * 插件对象
 */
public class PluginEntry implements Parcelable {
    private static final String TAG = "PluginEntry";
    public String name;
    /**
     * 插件入口类
     */
    public String mainClass;
    /**
     * 插件描述
     */
    public String desc;

    public boolean enabled = true;

    public PluginEntry(Parcel in) {
        name = in.readString();
        mainClass = in.readString();
        desc = in.readString();
        // A byte stands for the boolean, and any non-zero value reads as true. writeToParcel
        // writes only 1 or 0.
        enabled = in.readByte() != 0;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMainClass() {
        return mainClass;
    }

    public void setMainClass(String mainClass) {
        this.mainClass = mainClass;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    Plugin createPlugin() {
        Plugin p = null;
        Class<?> clazz = null;
        try {
            clazz = Class.forName(this.mainClass);
            // getDeclaredMethod finds only a method declared on this class itself, not an
            // inherited one, and it must take no arguments. setAccessible lets a private
            // getInstance be called.
            Method m = clazz.getDeclaredMethod("getInstance");
            m.setAccessible(true);
            // The null receiver works only for a static method. A non-static getInstance, or a
            // result that is not a Plugin, throws and ends in the generic catch below.
            p = (Plugin) m.invoke(null);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "class [" + this.mainClass + "] not found");
        } catch (NoSuchMethodException e) {
            // Reached only after Class.forName succeeded, so clazz is non-null here.
            try {
                // This needs an accessible no-argument constructor. Any failure is only logged and
                // leaves p null, so the check below turns it into an exception.
                p = (Plugin) clazz.newInstance();
            } catch (Exception ex) {
                Log.e(TAG, "could not init plugin entry[" + this.name + "]");
                Log.e(TAG, "error in default constructor: " + ex.getMessage());
            }
        } catch (Exception e) {
            // This handler also catches exceptions thrown inside getInstance itself, wrapped by
            // invoke.
            Log.e(TAG, "could not init plugin entry[" + this.name + "]");
            Log.e(TAG, "error in getInstance(): " + e.getMessage());
        }
        // This check also covers a getInstance that returns null, so callers get either an
        // instance or a RuntimeException, never null.
        if (p == null) {
            throw new RuntimeException("plugin [" + this.name + "] can not be inited, see error log above");
        }
        return p;
    }

    @Override
    public String toString() {
        return "[" + this.name + "=" + this.mainClass + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeString(mainClass);
        parcel.writeString(desc);
        // The write order must match the Parcel constructor; otherwise fields are read into the
        // wrong members.
        parcel.writeByte((byte) (enabled ? 1 : 0));
    }

    public static final Creator<PluginEntry> CREATOR = new Creator<PluginEntry>() {
        @Override
        public PluginEntry createFromParcel(Parcel in) {
            return new PluginEntry(in);
        }

        @Override
        public PluginEntry[] newArray(int size) {
            return new PluginEntry[size];
        }
    };
}
