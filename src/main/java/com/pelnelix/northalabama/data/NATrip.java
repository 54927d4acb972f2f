/*
 * Holds one trip as a Parse object of class Trip, filled from one of three sources: a list of
 * name/value maps, a JSON object, or a list of JSON field objects. Each source runs the same
 * per-field routine. It drops a two-character prefix whose second character is an underscore,
 * sends ID, Title, Image and Audio to their setters, and stores any other field under its name
 * with spaces turned into underscores. Every field is also copied as a string into keyVals, which
 * each load path first replaces with a fresh map. When PIDataManager.willUpload is set, setImage
 * and setAudio also attach the named image or raw audio resource as a ParseFile.
 */
package com.pelnelix.northalabama.data;

import android.graphics.Bitmap;
import android.util.Log;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.pelnelix.common.PIBitmapUtils;
import com.pelnelix.common.PIResourceUtils;
import com.pelnelix.common.managers.PIDataManager;
import com.pelnelix.common.parse.PIDataObject;
import com.pelnelix.iguide.common.IGConstants;
import com.pelnelix.iguide.data.parse.SerializableHashMap;
import com.pelnelix.northalabama.NAApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

@ParseClassName("Trip")
public class NATrip extends PIDataObject {

	/**
	 * Property keys in the Parse object; the first four are also the field names matched after
	 * prefix stripping.
	 */
	private static final String LOCATION_ID = "ID";
	private static final String LOCATION_NAME = "Title";
	private static final String LOCATION_IMAGE = "Image";
	private static final String LOCATION_AUDIO = "Audio";
	private static final String LOCATION_IMAGEFILE = "ImgFile";
	private static final String LOCATION_AUDIOFILE = "AudioFile";
	
	/**
	 * Each field's value as a string, keyed by field name; null until a loader or the list
	 * constructor assigns a map.
	 */
	private SerializableHashMap<String, String> keyVals;
	
	
	/**
	 * Passes the array unchanged to PIDataObject's constructor.
	 */
	public NATrip(JSONArray json){
		super(json);
	}
	
	/**
	 * No-argument constructor, which Parse needs to create registered subclasses; keyVals stays
	 * null here.
	 */
	public NATrip(){
		
	}
	
	
	/**
	 * Each element must be a HashMap holding IGFieldName and IGFieldValue; _id is not read. An
	 * exception in one field, such as a bad cast or a name shorter than two characters, is printed
	 * and only that field is skipped.
	 */
	public NATrip (ArrayList<Object> trip, int _id){
		super();
		setKeyVals(new SerializableHashMap<String, String>());
		for (int i = 0; i < trip.size(); i++) {
			try{
			HashMap<String, Object> field = (HashMap<String, Object>) trip.get(i);
			String fieldName = (String) field.get(IGConstants.IGFieldName);
			// Strip a one-character prefix such as "x_"
			if (fieldName.charAt(1) == '_'){
				fieldName = fieldName.substring(2);
			}
			Object fieldValue = field.get(IGConstants.IGFieldValue);
			// Example: "x_Title" becomes "Title" and goes to setTitle, while "a_Open Hours" is
			// stored as "Open_Hours".
			if (fieldName.compareTo(LOCATION_ID) == 0) {
				this.setID((String) fieldValue);
			} else if (fieldName.compareTo(LOCATION_NAME) == 0) {
				this.setTitle((String) fieldValue);
			} else if (fieldName.compareTo(LOCATION_IMAGE) == 0) {
				this.setImage((String) fieldValue);
			} else if (fieldName.compareTo(LOCATION_AUDIO) == 0) {
				this.setAudio((String) fieldValue);
			} else {
				this.put(fieldName.replace(" ", "_"), fieldValue);
			}
			// Here keyVals keeps the raw name with its prefix. A non-string value throws
			// ClassCastException after the property was already stored, so only the keyVals entry
			// is lost.
			getKeyVals().put((String)field.get(IGConstants.IGFieldName),(String)field.get(IGConstants.IGFieldValue));
			}catch (Exception ex){
				ex.printStackTrace();
			}
		}
		}
	
	/**
	 * Resets keyVals, lets the superclass load the dictionary, then reapplies every key through
	 * the same routing as the list constructor.
	 */
	public void loadWithDictionary(JSONObject dict) {
        setKeyVals(new SerializableHashMap<String, String>());
        super.loadWithDictionary(dict);
        Iterator<String> it = dict.keys();
        while(it.hasNext()){
			try{
			String key = it.next();
			String fieldName = key;
			if (fieldName.charAt(1) == '_'){
				fieldName = fieldName.substring(2);
			}
			Object fieldValue = dict.get(key);
			if (fieldName.compareTo(LOCATION_ID) == 0) {
				this.setID((String) fieldValue);
			} else if (fieldName.compareTo(LOCATION_NAME) == 0) {
				this.setTitle((String) fieldValue);
			} else if (fieldName.compareTo(LOCATION_IMAGE) == 0) {
				this.setImage((String) fieldValue);
			} else if (fieldName.compareTo(LOCATION_AUDIO) == 0) {
				this.setAudio((String) fieldValue);
			} else {
				this.put(fieldName.replace(" ", "_"), fieldValue);
			}
			// Unlike the other two load paths, this one keys keyVals by the stripped name.
			getKeyVals().put(fieldName,(String)fieldValue);
			}catch (Exception ex){
				ex.printStackTrace();	
			}
		}
    }
	/**
	 * Same routing for a list of JSON objects carrying IGFieldName and IGFieldValue; getString
	 * throws when the name is absent, which skips that field.
	 */
	public void loadWithArray(ArrayList<JSONObject> fields) {
        setKeyVals(new SerializableHashMap<String, String>());
        super.loadWithArray(fields);
        for (int i = 0; i < fields.size(); i++) {
			try{
			JSONObject field = fields.get(i);
			String fieldName = field.getString(IGConstants.IGFieldName);
			if (fieldName.charAt(1) == '_'){
				fieldName = fieldName.substring(2);
			}
			Object fieldValue = field.get(IGConstants.IGFieldValue);
			if (fieldName.compareTo(LOCATION_ID) == 0) {
				this.setID((String) fieldValue);
			} else if (fieldName.compareTo(LOCATION_NAME) == 0) {
				this.setTitle((String) fieldValue);
			} else if (fieldName.compareTo(LOCATION_IMAGE) == 0) {
				this.setImage((String) fieldValue);
			} else if (fieldName.compareTo(LOCATION_AUDIO) == 0) {
				this.setAudio((String) fieldValue);
			} else {
				this.put(fieldName.replace(" ", "_"), fieldValue);
			}
			getKeyVals().put((String)field.get(IGConstants.IGFieldName),(String)field.get(IGConstants.IGFieldValue));
			}catch (Exception ex){
				ex.printStackTrace();
			}
        }
    }
		
	public String getID() {
		return this.getString(LOCATION_ID);
	}

	public void setID(String id) {
		this.put(LOCATION_ID, id);
	}

	public String getTitle() {
		return this.getString(LOCATION_NAME);
	}

	public void setTitle(String title) {
		this.put(LOCATION_NAME, title);
	}

	public String getImage() {
		return this.getString(LOCATION_IMAGE);
	}

	public void setImage(String image) {
		// The name is stored before the upload step, so it is kept even if loading the bitmap
		// fails.
		this.put(LOCATION_IMAGE, image);
		if(PIDataManager.willUpload){
		Bitmap bmp;
		ParseFile pf;
		try{
			bmp = PIBitmapUtils.getBitmap(image,NAApplication.getAppContext());
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Re-encodes the bitmap as PNG at quality 100 and wraps the bytes in a ParseFile named
			// after the image string.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, stream);
					byte[] byteArray = stream.toByteArray();
					pf = new ParseFile(image,byteArray);
					this.put(LOCATION_IMAGEFILE,pf);
		}catch(Exception e){
			e.printStackTrace();
		}
		}
	}
	
	public String getAudio() {
		return this.getString(LOCATION_AUDIO);
	}

	public void setAudio(String audio) {
		this.put(LOCATION_AUDIO, audio);
		if(PIDataManager.willUpload){
			try{
		    // Looks up the raw resource by name, reads all of it, and closes the stream even if
		    // reading throws.
		    int resid = PIResourceUtils.getRawResId(audio, NAApplication.getAppContext());
			InputStream inStream = NAApplication.getAppContext().getResources().openRawResource(resid);
				byte[] byteArray;
				try{
					byteArray = convertStreamToByteArray(inStream);
				}finally{
					inStream.close();
				}
				ParseFile pf = new ParseFile(audio,byteArray);
				this.put(LOCATION_AUDIOFILE,pf);
			}catch(Exception e){
				e.printStackTrace();
				Log.d("TAG", "Error: " + e.toString());
			}
		}
	}
	public void setImageFile(ParseFile pf){
		this.put(LOCATION_IMAGEFILE,pf);
	}
	public ParseFile getImageFile(){
		return this.getParseFile(LOCATION_IMAGEFILE);
	}
	public void setAudioFile(ParseFile pf){
		this.put(LOCATION_AUDIOFILE, pf);
	}
	public ParseFile getAudioFile(){
		return this.getParseFile(LOCATION_AUDIOFILE);
	}
	public SerializableHashMap<String, String> getKeyVals() {
		return keyVals;
	}

	public void setKeyVals(SerializableHashMap<String, String> keyVals) {
		this.keyVals = keyVals;
	}
	
	/**
	 * Copies the stream into memory in 10,240-byte chunks until read returns zero or less, and
	 * leaves closing the stream to the caller. Example: 25,000 bytes arrive as 10,240, 10,240 and
	 * 4,520, then -1 ends the loop.
	 */
	public static byte[] convertStreamToByteArray(InputStream is) throws IOException {

	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    byte[] buff = new byte[1024 * 10];
	    while (true) {
	      int i = is.read(buff, 0, buff.length);
	      if (i <= 0) {
	        break;
	      }
	      baos.write(buff, 0, i);
	    }
	    return baos.toByteArray();
	  }
}
