/*
 * Resolves resource ids by name through reflection on the app's generated R classes. On
 * construction it loads one nested class per resource type, R$anim through R$xml, for a package
 * name, and each getter reads a static field by name from the matching class. Lookup failures are
 * logged and reported as sentinel values rather than thrown: -2 when the type's class could not be
 * loaded, -1 when the field read fails, and null for array lookups. getInstance keeps one shared
 * instance built from the package of the first context it sees.
 */
package com.ixbevia.tools.res;

import android.content.Context;
import android.text.TextUtils;

import com.ixbevia.tools.log.BlackLog;
import com.ixbevia.tools.runtime.ReflexUtils;

public class ResIdUtils {
    private static final String TAG = "ResReflex";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ResIdUtils INSTANCE;

    /**
     * Resource type names, each the suffix of a nested R class loaded by initClass.
     */
    public interface Type {
        String anim = "anim";
        String animator = "animator";
        String array = "array";
        String attr = "attr";
        String bool = "bool";
        String color = "color";
        String dimen = "dimen";
        String drawable = "drawable";
        String id = "id";
        String integer = "integer";
        String layout = "layout";
        String mipmap = "mipmap";
        String plurals = "plurals";
        String raw = "raw";
        String string = "string";
        String style = "style";
        String styleable = "styleable";
        String xml = "xml";
    }

    private String mPackageName = null;
    private Class<?> CAnimator = null;
    private Class<?> CAnim = null;
    private Class<?> CArray = null;
    private Class<?> CAttr = null;
    private Class<?> CBool = null;
    private Class<?> CColor = null;
    private Class<?> CDimen = null;
    private Class<?> CDrawable = null;
    private Class<?> CId = null;
    private Class<?> CInteger = null;
    private Class<?> CLayout = null;
    private Class<?> CMipmap = null;
    private Class<?> CPlurals = null;
    private Class<?> CRaw = null;
    private Class<?> CString = null;
    private Class<?> CStyle = null;
    private Class<?> CStyleable = null;
    private Class<?> CXml = null;

    public ResIdUtils(String packageName) {
        mPackageName = packageName;
        this.CAnim = initClass(Type.anim);
        this.CAnimator = initClass(Type.animator);
        this.CArray = initClass(Type.array);
        this.CAttr = initClass(Type.attr);
        this.CBool = initClass(Type.bool);
        this.CColor = initClass(Type.color);
        this.CDimen = initClass(Type.dimen);
        this.CDrawable = initClass(Type.drawable);
        this.CId = initClass(Type.id);
        this.CInteger = initClass(Type.integer);
        this.CLayout = initClass(Type.layout);
        this.CMipmap = initClass(Type.mipmap);
        this.CPlurals = initClass(Type.plurals);
        this.CRaw = initClass(Type.raw);
        this.CString = initClass(Type.string);
        this.CStyle = initClass(Type.style);
        this.CStyleable = initClass(Type.styleable);
        this.CXml = initClass(Type.xml);
    }

    public static ResIdUtils getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ResIdUtils.class) {
                if (INSTANCE == null) {
                    // Later calls return this instance whatever context they pass, so another
                    // package needs the public constructor.
                    INSTANCE = new ResIdUtils(context.getPackageName());
                }
            }
        }
        return INSTANCE;
    }

    private int getResId(Class<?> cls, String name) {
        // -2 marks an unloaded class, while the catch below uses -1, so callers can tell a missing
        // type from a missing name.
        int result = -2;
        if (cls == null) {
            BlackLog.showLogE(TAG, "getRes(null," + name + ") -> " +
                    "ResClass is not initialized.");
        } else {
            try {
                // Reads the static int field named name, for example R$string.app_name, through
                // ReflexUtils.
                result = ReflexUtils.getInt(cls, name);
            } catch (Exception e) {
                result = -1;
                BlackLog.showLogE(TAG, "Error getRes(" + cls.getName() + ", " + name + ")");
            }
        }
        return result;
    }

    private int[] getResIds(Class<?> cls, String name) {
        int[] result = null;
        if (cls == null) {
            BlackLog.showLogE(TAG, "getResIds(null," + name + ") -> " +
                    "ResClass is not initialized.");
        } else {
            try {
                // Styleable array fields hold int[], so the value is cast. A field of another type
                // throws ClassCastException, which is caught below and leaves null.
                result = (int[]) ReflexUtils.getObject(cls, name);
            } catch (Exception e) {
                BlackLog.showLogE(TAG, "Error getResIds(" + cls.getName() + ", " + name + ")");
            }
        }
        return result;
    }

    private Class<?> initClass(String type) {
        Class<?> classOut = null;
        try {
            if (TextUtils.isEmpty(mPackageName)) {
                BlackLog.showLogE(TAG, "Exception: PackageName = Null");
            } else {
                // Builds the binary name of the nested class: package com.example.app with type
                // string gives com.example.app.R$string. A missing class leaves this type null, so
                // its getters return -2.
                classOut = Class.forName(mPackageName + ".R$" + type);
            }
        } catch (ClassNotFoundException e) {
            BlackLog.showLogE(TAG, "ClassNotFoundException: " + e.getMessage());
        }
        return classOut;
    }

    /*Basic functionality start*/

    public int getAnimResIDByResName(String resName) {
        return getResId(CAnim, resName);
    }

    public int getAnimatorResIDByResName(String resName) {
        return getResId(CAnimator, resName);
    }

    public int getAttrResIDByResName(String resName) {
        return getResId(CAttr, resName);
    }

    public int getBoolResIDByResName(String resName) {
        return getResId(CBool, resName);
    }

    public int getColorResIDByResName(String resName) {
        return getResId(CColor, resName);
    }

    public int getDimenResIDByResName(String resName) {
        return getResId(CDimen, resName);
    }

    public int getDrawableResIDByResName(String resName) {
        return getResId(CDrawable, resName);
    }

    public int getIdResIDByResName(String resName) {
        return getResId(CId, resName);
    }

    public int getIntegerResIDByResName(String resName) {
        return getResId(CInteger, resName);
    }

    public int getLayoutResIDByResName(String resName) {
        return getResId(CLayout, resName);
    }

    public int getMipmapResIDByResName(String resName) {
        return getResId(CMipmap, resName);
    }

    public int getPluralsResIDByResName(String resName) {
        return getResId(CPlurals, resName);
    }

    public int getRawResIDByResName(String resName) {
        return getResId(CRaw, resName);
    }

    public int getStringResIDByResName(String resName) {
        return getResId(CString, resName);
    }

    public int getStyleResIDByResName(String resName) {
        return getResId(CStyle, resName);
    }

    public int getStyleableAttrIdCodeByAttsIds(int[] resIds, String attrResName) {
        int code = -1;
        // The attr name is resolved first, then the first index in resIds holding that id is
        // returned. For example, resIds {5, 9, 12} with attr id 9 gives 1, and no match or null or
        // empty input gives -1.
        int attrResId = getAttrResIDByResName(attrResName);
        if (resIds != null && resIds.length > 0) {
            for (int i = 0; i < resIds.length; i++) {
                if (resIds[i] == attrResId) {
                    code = i;
                    break;
                }
            }
        }
        return code;
    }

    public int getStyleableAttrIdCodeByResNames(String[] resNames, String attrResName) {
        int code = -1;
        // Finds the first position of attrResName in resNames by equals, so {"a", "b"} and "b"
        // give 1. Null or empty arrays or an empty name give -1, and null items never match.
        if (resNames != null && resNames.length > 0) {
            if (!TextUtils.isEmpty(attrResName)) {
                int i = 0;
                for (String item : resNames) {
                    if (attrResName.equals(item)) {
                        code = i;
                        break;
                    } else {
                        i++;
                    }
                }
            }
        }
        return code;
    }

    public int[] getStyleableAttrIdsByAttrResNames(String... names) {
        int[] out = null;
        if (names != null && names.length > 0) {
            // Output keeps the order of names. A name that fails to resolve leaves -1 or -2 in its
            // slot, and no names gives null.
            out = new int[names.length];
            for (int i = 0; i < out.length; i++) {
                out[i] = getAttrResIDByResName(names[i]);
            }
        }
        return out;
    }

    public int getStyleableByStyleableResName(String styleableResName, String attrResName) {
        // Joins the names with an underscore, the form of R.styleable index fields, so MyView and
        // title read MyView_title.
        return getStyleableResIDByResName(styleableResName + "_" + attrResName);
    }

    public int getStyleableResIDByResName(String resName) {
        return getResId(CStyleable, resName);
    }

    public int[] getStyleableResIDsByResName(String resName) {
        // Reads the int[] of attr ids stored under the styleable name, the array whose indexes the
        // field from getStyleableByStyleableResName refers to.
        return getResIds(CStyleable, resName);
    }

    public int getXmlResIDByResName(String resName) {
        return getResId(CXml, resName);
    }

    /*Basic functionality finish*/
}
