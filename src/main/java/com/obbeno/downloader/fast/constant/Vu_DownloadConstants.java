/*
 * Shared configuration constants: an ad switch, ad unit ids and the home and search URLs of
 * several video sites. Classes that implement the interface use them unqualified.
 */
package com.obbeno.downloader.fast.constant;

public interface Vu_DownloadConstants {
    boolean SHOW_ADVERTISEMENT=true;

    //key admob
    String ADMOB_INTERTESTIAL = "ca-app-pub-0000000000000000/0000000000";
    String ADMOB_BANNER="ca-app-pub-0000000000000000/0000000000";

    /**
     * The search entries are prefixes. Callers append the search term to them, URI-encoded.
     */
    String url_obbeno_search="http://m.obbeno.com/s?k=";
    String url_obbeno_home="http://m.obbeno.com/";

    String url_liveleak_home="htpp://m.liveleak.com/";
    String url_liveleak_search="htpp://m.liveleak.com/browse?q=";

    /**
     * Unlike the query-string prefixes, this search prefix ends in a path separator, so the term
     * becomes the last path segment.
     */
    String url_daily_search="http://www.dailymotion.com/vn/relevance/universal/search/";
    String url_daily_home="http://www.dailymotion.com/";

    String url_funny_home="http://www.funnyordie.com/";
    String url_funny_search="http://www.funnyordie.com/search/a?query=";

    /**
     * A Vimeo API categories request limited to 20 results per page, not a search prefix.
     */
    String vimeo_comedy="https://api.vimeo.com/categories?per_page=20";
    String url_vimeo_search="https://vimeo.com/search/page:1/sort:relevance?q=";
    String url_default="https://vimeo.com/";

    String url_videobash_home="http://m.videobash.com/";
    String url_videobash_search="http://m.videobash.com/video/search/order/tr?query=";
}
