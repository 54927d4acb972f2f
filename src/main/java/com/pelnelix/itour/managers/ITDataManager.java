/*
 * Loads the link array lazily on first request. sharedDataManager builds the one instance and
 * calls initialize, which reads the whole asset into memory and parses it. The empty default is
 * replaced only when parsing succeeds.
 */
package com.pelnelix.itour.managers;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.json.JSONArray;

/**
 * Singleton holding the social links read once from the "social.json" asset: a JSON array in the
 * order Facebook, Twitter, YouTube, Pinterest, Instagram, each object carrying "url".
 */
public class ITDataManager
{
	/**
	 * When this is null, the next sharedDataManager call builds a fresh instance and reads the
	 * asset again.
	 */
	public static ITDataManager sharedDataManager;

	/**
	 * Never null: a missing or unreadable asset leaves it empty.
	 */
	public JSONArray info = new JSONArray();

	Context context;

	private ITDataManager(Context ctx)
	{
		context = ctx;
	}

	public static ITDataManager sharedDataManager(Context context)
	{
		if (sharedDataManager == null)
		{
			// The application context is kept, so the singleton does not hold an Activity.
			sharedDataManager = new ITDataManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
			sharedDataManager.initialize();
		}
		return sharedDataManager;
	}

	public void initialize()
	{
		try
		{
			InputStream inputStream = context.getAssets().open("social.json");
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			try
			{
				byte[] buffer = new byte[4096];
				int count;
				// read returns -1 at end of stream, and writing only count bytes keeps the unused
				// tail of the 4096-byte buffer out of the last short read.
				while ((count = inputStream.read(buffer)) != -1)
				{
					byteArrayOutputStream.write(buffer, 0, count);
				}
			}
			finally
			{
				inputStream.close();
			}
			// Decoding only after all bytes are collected keeps a multi-byte UTF-8 character that
			// spans two reads intact.
			info = new JSONArray(byteArrayOutputStream.toString("UTF-8"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
