/*
 * Looks up resource ids by name and type in the package of the context it was created with, so
 * code can find layouts, views, strings and other resources without compile-time R references.
 * getInstances creates one shared instance from the first context passed and returns that same
 * instance on every later call.
 */
package com.lormevan.redpacket.utils;

import android.content.Context;
import android.content.res.Resources;

public class ResourceTools {

    public static ResourceTools instances;
    Resources res = null;
    Context context = null;

    private ResourceTools() {
        super();
    }

    private ResourceTools(Context context) {
        res = context.getResources();
        this.context = context;

    }

    /**
     * Once the instance exists, later contexts are ignored; lookups keep using the first context's
     * Resources and package name.
     */
    public static ResourceTools getInstances(Context context) {

        if (instances == null) {
            instances = new ResourceTools(context);
        }
        return instances;
    }


    public int getString(String name) {

        // getIdentifier returns 0 when no resource of that name and type exists, so a misspelled
        // name gives 0 rather than an exception.
        return res.getIdentifier(name, "string", context.getPackageName());
    }

    public int getid(String name) {
        return res.getIdentifier(name, "id", context.getPackageName());
    }

    public int getDrawable(String name) {

        return res.getIdentifier(name, "drawable", context.getPackageName());
    }

    public int getLayout(String name) {

        return res.getIdentifier(name, "layout", context.getPackageName());
    }

    public int getstyle(String name) {

        return res.getIdentifier(name, "style", context.getPackageName());
    }

    public int getDimen(String name) {
        return res.getIdentifier(name, "dimen", context.getPackageName());
    }
}
