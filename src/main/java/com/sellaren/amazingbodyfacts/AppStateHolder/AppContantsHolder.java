/*
 * Holds two public string constants used as keys elsewhere in the app.
 */
package com.sellaren.amazingbodyfacts.AppStateHolder;

public class AppContantsHolder {
    public static final String CONST_PARAMETER_ARTICLE_ID_KEY = "article_id_key";
    public static final String CONST_PARAMETER_IMAGE_ZOOM_KEY = "image_zoom_key";
}
