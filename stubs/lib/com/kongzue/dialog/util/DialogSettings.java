// Stand-in for Kongzue DialogV3 (com.kongzue.dialog): global look of the dialogs. The theme picks the
// light or dark framework dialog theme; MATERIAL is the only style the stand-in draws.
package com.kongzue.dialog.util;

public class DialogSettings {

    public enum STYLE {
        STYLE_MATERIAL
    }

    public enum THEME {
        LIGHT, DARK
    }

    public static STYLE style = STYLE.STYLE_MATERIAL;
    public static THEME theme = THEME.LIGHT;

    /** Framework dialog theme matching {@link #theme}. */
    static int dialogThemeRes() {
        return theme == THEME.DARK
                ? android.R.style.Theme_Material_Dialog_Alert
                : android.R.style.Theme_Material_Light_Dialog_Alert;
    }
}
