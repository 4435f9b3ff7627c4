// Stand-in for the thinkive ADF framework's MemberCache (the app-wide in-memory cache).
package com.thinkive.adf.core.cache;

import java.util.concurrent.ConcurrentHashMap;

public class MemberCache extends ConcurrentHashMap<String, Object> {
}
