/*
 * Single static helper that turns a serialized byte array back into an object; the caller casts
 * the result to the expected type.
 */
package com.pelnelix.iguide.data;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads back an object written with Java serialization (ObjectOutputStream), such as a waypoint
 * sent in an intent extra as a byte array.
 */
public class SerializerClass
{
	/**
	 * Throws on null or malformed bytes (NullPointerException, IOException) and on an unknown
	 * class (ClassNotFoundException); callers catch and fall back.
	 */
	public static Object deserializeObject(byte[] bytes) throws IOException, ClassNotFoundException
	{
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
		try
		{
			return in.readObject();
		}
		finally
		{
			// Closed in finally, so the stream is released even when readObject throws.
			in.close();
		}
	}
}
