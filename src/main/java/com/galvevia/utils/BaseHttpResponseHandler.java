package com.galvevia.utils;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

/**
 * Hands each response to the subclass, which turns it into a result.
 */
public abstract class BaseHttpResponseHandler<T> implements ResponseHandler<T> {

	@Override
	public T handleResponse(HttpResponse response) throws IOException {
		return handleResponseInternal(response);
	}

	protected abstract T handleResponseInternal(HttpResponse response) throws IOException;
}
