// Stand-in for the thinkive ADF framework's DataCache (holder of the one MemberCache).
package com.thinkive.adf.core.cache;

public class DataCache {
	private static final DataCache INSTANCE = new DataCache();
	private final MemberCache cache = new MemberCache();

	public static DataCache getInstance() {
		return INSTANCE;
	}

	public MemberCache getCache() {
		return cache;
	}
}
