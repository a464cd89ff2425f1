/*
 * Reads an HTTP response body as UTF-8 text, line by line, and returns it as one string. Any
 * failure while reading yields an empty string instead of an exception.
 */
package com.galvevia.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class StringResponseHandler extends BaseHttpResponseHandler<String> {
	@Override
	protected String handleResponseInternal(HttpResponse response) throws IOException {
		String jsonString = "";
		HttpEntity resEntity = response.getEntity();
		InputStream inputStream = null;
		BufferedReader bufferedReader = null;
		try {
			// A null entity makes this call throw inside the try, so the method returns an empty
			// string.
			inputStream = resEntity.getContent();
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				// readLine strips line terminators, so each line is rejoined with a newline; for
				// example, body "a\r\nb" yields "a\nb\n".
				sb.append(line + "\n");
			}
			jsonString = sb.toString();
		} catch (Throwable e) {
			jsonString = "";
		} finally {
			// A failure while closing is not caught and leaves the method as an IOException.
			if (bufferedReader != null) {
				bufferedReader.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return jsonString;
	}
}
