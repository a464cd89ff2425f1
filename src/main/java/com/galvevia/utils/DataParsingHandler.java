/*
 * Abstract contract for parsing data into a list of T with indexed access.
 */
package com.galvevia.utils;

import java.util.ArrayList;

public abstract class DataParsingHandler<T> {

	public abstract ArrayList<T> parsingData();

	public abstract T getData(int indexData);

	public abstract int getSizeData();

}
