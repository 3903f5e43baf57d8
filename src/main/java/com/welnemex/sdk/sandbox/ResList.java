/*
 * Builds a catalogue of resource types and names by reflecting over a generated R class, and keeps
 * it in a static insertion-ordered map under a single label. The constructor does the loading and
 * replaces the shared map each time, and getMap returns that map.
 */
package com.welnemex.sdk.sandbox;

import android.content.Context;

import com.ixbevia.tools.log.BlackLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ResList {
    public static class Res {
        String resType;
        String resName;

        public Res(String resType, String resName) {
            this.resType = resType;
            this.resName = resName;
        }

        @Override
        public boolean equals(Object obj) {
            // Two Res values match when both type and name match; anything that is not a Res falls
            // back to identity comparison.
            if (obj instanceof Res) {
                Res other=(Res) obj;
                return other.resType.equals(resType)&&other.resName.equals(resName);
            } else
                return super.equals(obj);
        }
    }

    private static LinkedHashMap<String, List<Res>> resMap;

    public ResList(Context context) {
        resMap = new LinkedHashMap();
        resMap.put("Variable-SDK", loadResources("com.welnemex.sdk.R"));
    }

    /**
     * Merges the types and fields of every named class into one list, and returns null when none
     * of the classes load or none has fields.
     */
    private List<Res> loadResources(String... rClassNameArray) {
        List<Res> resList = null;
        for (String rClassName : rClassNameArray) {
            try {
                // R 类的每个内部类对应一种资源类型，其字段即资源名
                Class<?> clzs[] = Class.forName(rClassName).getDeclaredClasses();
                for (Class<?> clz : clzs) {
                    String resType = clz.getSimpleName();
                    Field[] fields = clz.getDeclaredFields();
                    for (Field f : fields) {
                        String fieldName = f.getName();
                        if (resList == null) resList = new ArrayList<Res>();
                        Res res = new Res(resType, fieldName);
                        // Skips a pair that is already present, using the equals above, so a name
                        // repeated across classes is kept once.
                        if (!resList.contains(res)) {
                            resList.add(res);
                        }
                    }
                }
            } catch (ClassNotFoundException e) {
                // A missing class is only logged, and the loop goes on with the next name.
                BlackLog.showLogE("Projeck R Class: " + rClassName + " -> " + e);
            }
        }
        return resList;
    }

    public LinkedHashMap<String, List<Res>> getMap()
    {
        return resMap;
    }
}
