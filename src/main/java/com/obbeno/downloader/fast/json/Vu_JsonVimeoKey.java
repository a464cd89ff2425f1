/*
 * Groups JSON field names as nested constant classes that mirror the path request, then files,
 * then h264 or progressive, down to entries holding height, width and url. Callers walk that path
 * by chaining keys, for example REQUESTKEY, Request.FILEKEY, Files.H264KEY, H264.HDKEY, then
 * Hd.URLKEY.
 */
package com.obbeno.downloader.fast.json;

public class Vu_JsonVimeoKey {

	public final static String REQUESTKEY = "request";
	
	/**
	 * These inner classes are non-static, but static final String fields are still allowed because
	 * they are compile-time constants.
	 */
	public class Request {
		public final static String FILEKEY = "files";
		
		public class Files {
			public final static String H264KEY ="h264";
			public final static String PROGRESSIVE ="progressive";
			
			public class H264 {
				public final static String HDKEY = "hd";
				public final static String SDKEY = "sd";
				public final static String MOBILEKEY = "mobile";
				
				public class Mobile {
					public final static String HEIGHTKEY = "height";
					public final static String WIDTHKEY = "width";
					public final static String URLKEY = "url";
				}
				
				public class Hd {
					public final static String HEIGHTKEY = "height";
					public final static String WIDTHKEY = "width";
					public final static String URLKEY = "url";
				}
				
				public class Sd {
					public final static String HEIGHTKEY = "height";
					public final static String WIDTHKEY = "width";
					public final static String URLKEY = "url";
				}
			}
			
			/**
			 * Progressive uses unsuffixed constant names, but the same three field names as the
			 * h264 quality classes.
			 */
			public class Progressive {
				public final static String URL = "url";
				public final static String WIDTH = "width";
				public final static String HEIGHT = "height";
			}
		}
	}
}
