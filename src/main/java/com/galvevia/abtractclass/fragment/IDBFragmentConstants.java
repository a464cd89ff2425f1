/*
 * Shared string key constants; as interface fields they are implicitly public, static and final.
 */
package com.galvevia.abtractclass.fragment;

public interface IDBFragmentConstants {

	String KEY_ID_FRAGMENT = "id_fragment";
	String KEY_NAME_FRAGMENT = "name_fragment";
	String KEY_NAME_KEYWORD = "keyword";
	String KEY_URL = "url";
	String KEY_MAX_SELECTED = "max";
	String KEY_INDEX = "index";
	String KEY_PATH_IMAGE = "path_image";

}
