/*
 * Interface-level string constants, implicitly public static final, used as shared key names
 * wherever referenced.
 */
package com.dalreza.abtractclass.fragment;

public interface IDBFragmentConstants {

    String KEY_INDEX = "index";

    String KEY_ID_FRAGMENT = "id_fragment";
    String KEY_NAME_FRAGMENT = "name_fragment";
    String KEY_PATH_IMAGE = "path_image";

    String KEY_NAME_KEYWORD = "keyword";
    String KEY_URL = "url";
    String KEY_MAX_SELECTED = "max";
}
