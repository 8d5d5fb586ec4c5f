/*
 * Java-serializes an object and writes each byte as two lowercase hex digits, so the string is
 * twice the byte length; deserialize reads it back pair by pair.
 */
package com.mirarel.sbc.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a serializable object into a string of hex digits and back, so that lists can be kept
 * as string preferences.
 */
public class ObjectSerializer {

	public static String serialize(Serializable obj) throws IOException {
		ByteArrayOutputStream serialObj = new ByteArrayOutputStream();
		ObjectOutputStream objStream = new ObjectOutputStream(serialObj);
		objStream.writeObject(obj);
		objStream.close();
		StringBuilder sb = new StringBuilder();
		for (byte b : serialObj.toByteArray())
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	public static Object deserialize(String str) throws IOException, ClassNotFoundException {
		// The length is halved with integer division, so an odd last character is ignored; a pair
		// that is not hex throws NumberFormatException.
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++)
			bytes[i] = (byte) Integer.parseInt(str.substring(2 * i, 2 * i + 2), 16);
		ObjectInputStream objStream = new ObjectInputStream(new ByteArrayInputStream(bytes));
		return objStream.readObject();
	}
}
