/*
 * Checked exception carrying only a message; serialVersionUID pins its serialized form.
 */
package com.galvevia.utils;

public class Base64DecoderException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public Base64DecoderException(String info){
		super(info);
	}
}
