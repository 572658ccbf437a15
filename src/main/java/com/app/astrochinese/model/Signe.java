/*
 * Holds one sign's horoscope: its id, its language and its text sections keyed by name. Because
 * content is a LinkedHashMap, sections keep insertion order. The whole object is serialized into
 * the cache.
 */
package com.app.astrochinese.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Class to describe one Signe.
 */
public class Signe implements Serializable {

	private static final long serialVersionUID = -7635523278458365885L;
	
	private HashMap<String, String> content;
	
	private int id;
	
	private String language;
	
	public Signe(int id, String language) {
		this.id = id;
		this.language = language;
		this.content = new LinkedHashMap<String, String>();
	}
	
	public String getLanguage() {
		return language;
	}
	
	public int getId() {
		return id;
	}
	
	public void addContent(String key, String data) {
		content.put(key, data);
	}
	
	public String getContent(String key) {
		return content.get(key);
	}

	/**
	 * Returns the live map, so any change a caller makes alters this Signe.
	 */
	public HashMap<String, String> getContent() {
		return content;
	}
}
