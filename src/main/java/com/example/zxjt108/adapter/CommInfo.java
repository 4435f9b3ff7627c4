/*
 * Plain public pair of an id, used as key, and its value.
 */
package com.example.zxjt108.adapter;

public class CommInfo {
	public String id;// key
	public String value;
}
