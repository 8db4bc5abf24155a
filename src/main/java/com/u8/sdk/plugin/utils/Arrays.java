/*
 * Returns true when any element equals the object by equals; a null or empty array gives false.
 */
package com.u8.sdk.plugin.utils;

public class Arrays {
    public static boolean contain(Object[] objectList,Object object){
        if(objectList == null || objectList.length == 0){
            return false;
        }

        for (Object o:objectList) {
            if(o.equals(object)){
                return true;
            }
        }

        return false;
    }
}
