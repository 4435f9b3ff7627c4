/*
 * invaildText treats null, blank or any non-letter-or-digit character as invalid; "ab_1" is true.
 * isLetterOrDigit also accepts non-ASCII letters.
 */
package cn.org.bjca.wsecx.outter.util;

public class Strings {

	/**
	 * 容器名与口令只可由字母和数字组成（容器名用作数据表名，表名以下划线分隔）
	 *
	 * @return true 表示为空或含有非法字符
	 */
	public static boolean invaildText(String text) {
		if (text == null || text.trim().length() == 0) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!Character.isLetterOrDigit(c)) {
				return true;
			}
		}
		return false;
	}
}
