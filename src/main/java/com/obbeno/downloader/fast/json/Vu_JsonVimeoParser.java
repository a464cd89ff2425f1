/*
 * Turns a Vimeo player config into a list of video-file maps and serves them by index through the
 * DataParsingHandler contract. prepare stores a new parser as the shared instance. getAllVideo
 * parses on first use and caches the result, so getData and getSizeData read the same list.
 * Calling prepare again replaces the instance and its cache.
 */
package com.obbeno.downloader.fast.json;

import com.galvevia.utils.DataParsingHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the video files of a Vimeo player config: one map with the keys "height", "width" and
 * "url" per file under request, files, in either layout that Vu_JsonVimeoKey names (h264 with its
 * hd, sd and mobile objects, or the progressive array). prepare sets the config that getInstance's
 * parser reads.
 */
public class Vu_JsonVimeoParser extends DataParsingHandler<HashMap<String, String>> {
    /**
     * Stays null until prepare is first called, so getInstance returns null before then.
     */
    private static Vu_JsonVimeoParser instance;

    private JSONObject jsonObject;
    private ArrayList<HashMap<String, String>> arrayList;

    private Vu_JsonVimeoParser(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public static void prepare(JSONObject jsonObject) {
        instance = new Vu_JsonVimeoParser(jsonObject);
    }

    public static Vu_JsonVimeoParser getInstance() {
        return instance;
    }

    public ArrayList<HashMap<String, String>> getAllVideo() {
        // Parsed once per instance; a later prepare gives a fresh instance instead of reparsing
        // this one.
        if (arrayList == null) {
            arrayList = parsingData();
        }
        return arrayList;
    }

    @Override
    public ArrayList<HashMap<String, String>> parsingData() {
        ArrayList<HashMap<String, String>> videos = new ArrayList<HashMap<String, String>>();
        JSONObject request = jsonObject.optJSONObject(Vu_JsonVimeoKey.REQUESTKEY);
        // A missing request or files object yields an empty list, not an exception.
        JSONObject files = request == null ? null : request.optJSONObject(Vu_JsonVimeoKey.Request.FILEKEY);
        if (files == null) {
            return videos;
        }
        JSONObject h264 = files.optJSONObject(Vu_JsonVimeoKey.Request.Files.H264KEY);
        if (h264 != null) {
            // Qualities are tried in the fixed order hd, sd, mobile, and absent ones are skipped;
            // each is read with the same height, width and url key names.
            String[] qualities = {Vu_JsonVimeoKey.Request.Files.H264.HDKEY, Vu_JsonVimeoKey.Request.Files.H264.SDKEY,
                    Vu_JsonVimeoKey.Request.Files.H264.MOBILEKEY};
            for (String quality : qualities) {
                JSONObject file = h264.optJSONObject(quality);
                if (file != null) {
                    videos.add(toVideo(file, Vu_JsonVimeoKey.Request.Files.H264.Hd.HEIGHTKEY,
                            Vu_JsonVimeoKey.Request.Files.H264.Hd.WIDTHKEY, Vu_JsonVimeoKey.Request.Files.H264.Hd.URLKEY));
                }
            }
        }
        // When both layouts appear, both are read, h264 entries first; if the array is missing,
        // optJSONArray returns null and the loop runs zero times.
        JSONArray progressive = files.optJSONArray(Vu_JsonVimeoKey.Request.Files.PROGRESSIVE);
        for (int i = 0; progressive != null && i < progressive.length(); i++) {
            // Entries that are not objects give null and are skipped.
            JSONObject file = progressive.optJSONObject(i);
            if (file != null) {
                videos.add(toVideo(file, Vu_JsonVimeoKey.Request.Files.Progressive.HEIGHT,
                        Vu_JsonVimeoKey.Request.Files.Progressive.WIDTH, Vu_JsonVimeoKey.Request.Files.Progressive.URL));
            }
        }
        return videos;
    }

    private static HashMap<String, String> toVideo(JSONObject file, String heightKey, String widthKey, String urlKey) {
        HashMap<String, String> video = new HashMap<String, String>();
        // optString turns numbers into text, so a height of 720 becomes "720", and it does not
        // throw on a missing key.
        video.put("height", file.optString(heightKey));
        video.put("width", file.optString(widthKey));
        video.put("url", file.optString(urlKey));
        return video;
    }

    @Override
    public HashMap<String, String> getData(int indexData) {
        // An index outside 0 to getSizeData()-1 throws IndexOutOfBoundsException from the list.
        return getAllVideo().get(indexData);
    }

    @Override
    public int getSizeData() {
        return getAllVideo().size();
    }
}
