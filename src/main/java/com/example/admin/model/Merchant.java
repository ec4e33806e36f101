/*
 * Serializable merchant record whose fields DataManager stores as JSON. toString prints every
 * field in quoted form.
 */
package com.example.admin.model;

import java.io.Serializable;

public class Merchant implements Serializable{
    public String title;
	public String name;
	public String environment;
	public String MID;
	public String TID;

	@Override
	public String toString() {
		return "Merchant{" +
				"title='" + title + '\'' +
				", name='" + name + '\'' +
				", environment='" + environment + '\'' +
				", MID='" + MID + '\'' +
				", TID='" + TID + '\'' +
				'}';
	}

}
