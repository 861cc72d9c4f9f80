/*
 * Static helpers for reading app configuration and storing small values. Manifest meta-data is
 * read through getMeta(Context), and every typed meta getter goes through it, so they share its
 * empty-Bundle fallback. Resource configuration is looked up by name with an app_ prefix via
 * getResId, and a default is returned when no such resource exists. SharedPreferences writes
 * commit synchronously. Objects are kept in private app files using Java serialization.
 */
package com.belnevia.msc.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * APP基础工具类.
 */
public final class AppUtils {

    //////////////////////////////////////////////////////////////////////////////////////////////
    ////                        AndroidManifest.xml读取相关工具                           ////
    //////////////////////////////////////////////////////////////////////////////////////////////

    public static Bundle getMeta(Context context) {
        try {
            // Reads this package's own ApplicationInfo with GET_META_DATA. metaData is null when
            // the manifest declares no meta-data, and both that case and a missing package return
            // Bundle.EMPTY, so callers never receive null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return Bundle.EMPTY;
    }

    public static String getMeta(Context context, String name) {
        // Returns null when the key is absent or its value is not a string.
        return getMeta(context).getString(name);
    }

    public static String getMeta(Context context, String name, String def) {
        String ret = getMeta(context).getString(name);
        // An empty value falls back to def just as a missing one does.
        return !TextUtils.isEmpty(ret) ? ret : def;
    }

    public static int getMetaInt(Context context, String name) {
        // An absent or non-int key gives 0.
        return getMeta(context).getInt(name);
    }

    public static String getMetaString(Context context, String name) {
        // Same lookup as getMeta(Context, String).
        return getMeta(context).getString(name);
    }

    public static boolean getMetaBool(Context context, String name) {
        // An absent or non-boolean key gives false.
        return getMeta(context).getBoolean(name);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    ////                          values资源（app_前缀）读取相关工具                          ////
    //////////////////////////////////////////////////////////////////////////////////////////////

    public static String getConf(Context context, String confCode) {
        // getResId returns 0 when no resource with that name and type exists, so a missing entry
        // gives null rather than a Resources exception.
        int ident = getResId(context, confCode, "string");
        return ident > 0 ? context.getResources().getString(ident) : null;
    }

    public static String getConf(Context context, String confCode, String def) {
        int ident = getResId(context, confCode, "string");
        // Here def is passed as a format argument to getString, not used as a fallback. def is
        // returned only when the resource is missing.
        return ident > 0 ? context.getResources().getString(ident, def) : def;
    }

    public static int getConfInt(Context context, String confCode) {
        int ident = getResId(context, confCode, "integer");
        // A missing integer resource gives 0, and a missing bool resource below gives false.
        return ident > 0 ? context.getResources().getInteger(ident) : 0;
    }

    public static int getConfInt(Context context, String confCode, int def) {
        int ident = getResId(context, confCode, "integer");
        return ident > 0 ? context.getResources().getInteger(ident) : def;
    }

    public static boolean getConfBool(Context context, String confCode) {
        int ident = getResId(context, confCode, "bool");
        return ident > 0 ? context.getResources().getBoolean(ident) : false;
    }

    public static boolean getConfBool(Context context, String confCode, boolean def) {
        int ident = getResId(context, confCode, "bool");
        return ident > 0 ? context.getResources().getBoolean(ident) : def;
    }

    public static String[] getConfArr(Context context, String confCode) {
        int ident = getResId(context, confCode, "array");
        // A missing array gives an empty array, which makes getConfMap loop zero times and return
        // an empty map.
        return ident > 0 ? context.getResources().getStringArray(ident) : new String[] {};
    }

    public static Map<String, String> getConfMap(Context context, String confCode) {
        final Map<String, String> conf = new HashMap<String, String>();
        for (String item : getConfArr(context, confCode)) {
            // Each item is split at its first colon, so "host: a:b" gives key "host" and value
            // "a:b".
            int colon = item.indexOf(':');
            // Items with no colon, or starting with one (colon 0), become a trimmed key with a
            // null value. A repeated key keeps the last item's value.
            if (colon > 0) {
                conf.put(item.substring(0, colon).trim(), item.substring(colon + 1).trim());
            } else {
                conf.put(item.trim(), null);
            }
        }
        return conf;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    ////                             SharedPreferences相关工具                                ////
    //////////////////////////////////////////////////////////////////////////////////////////////

    public static void setPrefs(SharedPreferences sp, String key, String val) {
        // commit writes before returning and blocks the caller; its boolean result is dropped.
        sp.edit().putString(key, val).commit();
    }

    public static void setPrefs(SharedPreferences sp, String key, int val) {
        sp.edit().putInt(key, val).commit();
    }

    public static void setPrefs(SharedPreferences sp, String key, boolean val) {
        sp.edit().putBoolean(key, val).commit();
    }

    public static void removePrefs(SharedPreferences sp, String key) {
        sp.edit().remove(key).commit();
    }

    public static void saveObjectToFile(Context context, Object object, String objFileName) {
        // A null object writes nothing and leaves any existing file untouched.
        if (object != null) {
            FileOutputStream fos = null;
            ObjectOutputStream os = null;
            try {
                // MODE_PRIVATE replaces any earlier file of the same name.
                fos = context.openFileOutput(objFileName, Context.MODE_PRIVATE);
                os = new ObjectOutputStream(fos);
                os.writeObject(object);
                fos.getFD().sync();
            } catch (IOException e) {
                // Errors are only printed, so callers get no signal that saving failed.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closing the object stream also closes fos; if the ObjectOutputStream constructor
                // failed, fos is closed alone.
                if (os != null)
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
                else if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                    }
            }
        }
    }

    public static <T> T readObjectFromFile(Context context, String objFileName,
            Class<T> objectType) {
        T tempObj = null;
        FileInputStream fis = null;
        ObjectInputStream is = null;
        try {
            // Opens through the application context. A missing file is treated the same as no
            // saved object.
            fis = context.getApplicationContext().openFileInput(objFileName);
            is = new ObjectInputStream(fis);
            Object object = is.readObject();
            Log.v("ddd", "object:" + object + " " + objectType);

            // only an object of exactly the requested class is returned
            if (object != null)
                if (object.getClass() == objectType) {
                    // Because of the exact-class check, the unchecked cast cannot fail; saving an
                    // ArrayList and asking for List.class therefore returns null.
                    tempObj = (T)object;
                }
        } catch (FileNotFoundException fe) {

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                }
            else if (fis != null)
                try {
                    fis.close();
                } catch (IOException e) {
                }
        }

        // null when the file is missing or unreadable, or when it holds a different class.
        return tempObj;
    }

    public static void deleteObjectFromFile(Context context, String objFileName) {
        // deleteFile reports whether a file was removed, but that result is dropped, so deleting a
        // missing file is silent.
        context.getApplicationContext().deleteFile(objFileName);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    ////                               PRIVATE                                               ////
    //////////////////////////////////////////////////////////////////////////////////////////////

    private static int getResId(Context context, String confCode, String typeName) {
        // For example, confCode "timeout" with type integer looks up the integer resource
        // app_timeout in this package.
        return context.getResources().getIdentifier("app_" + confCode, typeName,
                context.getPackageName());
    }

    private AppUtils(){
    }
}
