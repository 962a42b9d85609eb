/*
 * Static string helpers for form input and display: character blacklist checks, null-tolerant
 * trimming, digit-only random strings, conversion of newlines to <br>, building a LIKE-based SQL
 * condition from a search phrase, whole-string regex matching, and re-decoding text as GBK. The
 * methods share no state and do not call one another, so each can be changed on its own.
 */
package net.misara.app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class StringUtils {

	/**
	 * Returns true when the string contains any character from a fixed set of symbols, punctuation
	 * and space, so true means the input is rejected. An empty string returns false, and a null
	 * string throws NullPointerException from indexOf.
	 */
	public static boolean checkFormNormalString(String str) {
		if (str.indexOf('=') != -1 || str.indexOf('+') != -1
				|| str.indexOf('-') != -1 || str.indexOf('*') != -1
				|| str.indexOf('%') != -1 || str.indexOf(';') != -1
				|| str.indexOf(';') != -1 || str.indexOf('\'') != -1
				|| str.indexOf('"') != -1 || str.indexOf('(') != -1
				|| str.indexOf(')') != -1 || str.indexOf('&') != -1
				|| str.indexOf('|') != -1 || str.indexOf('!') != -1
				|| str.indexOf('#') != -1 || str.indexOf('^') != -1
				|| str.indexOf('\\') != -1 || str.indexOf(',') != -1
				|| str.indexOf('?') != -1 || str.indexOf('{') != -1
				|| str.indexOf('}') != -1 || str.indexOf('[') != -1
				|| str.indexOf(']') != -1 || str.indexOf('$') != -1
				|| str.indexOf(' ') != -1 || str.indexOf(':') != -1
				|| str.indexOf('.') != -1 || str.indexOf('/') != -1
				|| str.indexOf('@') != -1) {
			return true;
		}

		return false;
	}
	
	/**
	 * A null argument makes str.trim() throw, which is caught, so null and empty input both yield
	 * "".
	 */
	public static String trim(String str){
		String result="";
		try{
			result=str.trim();
		}catch(Exception e){
			result=""	;
		}
		return result;
	}
	
	/**
	 * Builds a digit string by concatenating the absolute values of ints from a Random seeded with
	 * the current milliseconds, so two calls in the same millisecond return the same value.
	 */
	public static String getRandomString(){
		String num = "";

        Random r = new Random(System.currentTimeMillis());
        int rint = r.nextInt();

        // Each int adds up to ten digits, so usually two draws are needed; for example, 123456789
        // followed by 987654321 gives 18 characters.
        while (num.length() < 11) {
            if (rint < 0) {
                rint = Math.abs(rint);
            }
            num += new Integer(rint).toString();
            rint =r.nextInt();
        }

        // A result longer than 11 is cut to its first 10 characters, while one of exactly 11 is
        // kept, so the length is 10 or 11.
        if (num.length() > 11) {
            num = num.substring(0, 10);
        }

        return num;
	}
	
	/**
	 * Uses the same scheme as getRandomString with a target of 5: a longer result is cut to its
	 * first 4 characters, and one of exactly 5 is kept.
	 */
	public static String getRandomString4(){
		String num = "";

        Random r = new Random(System.currentTimeMillis());
        int rint = r.nextInt();

        while (num.length() < 5) {
            if (rint < 0) {
                rint = Math.abs(rint);
            }
            num += new Integer(rint).toString();
            rint =r.nextInt();
        }

        if (num.length() > 5) {
            num = num.substring(0, 4);
        }

        return num;
	}

	/**
	 * Replaces each "\n" and each "\r\n" pair with "<br>" by copying the text between breaks in
	 * chunks. cur marks the start of the next uncopied chunk, and a lone "\r" is kept. For
	 * example, "a\r\nb\nc" becomes "a<br>b<br>c".
	 */
	public static String convertNewlines(String input) {
		char[] chars = input.toCharArray();
		int cur = 0;
		int len = chars.length;
		StringBuffer buf = new StringBuffer(len);

		for (int i = 0; i < len; i++) {
			if (chars[i] == '\n') {
				buf.append(chars, cur, i - cur);
				buf.append("<br>");

				cur = i + 1;
			} else if ((chars[i] == '\r') && (i < (len - 1))
					&& (chars[i + 1] == '\n')) {
				buf.append(chars, cur, i - cur);
				buf.append("<br>");

				// Pre-increments i past the '\n' so the loop does not convert it a second time,
				// and moves cur to the character after it.
				cur = ++i + 1;
			}
		}

		// Copies the tail after the last break, or the whole input when it has no break.
		buf.append(chars, cur, len - cur);
		return buf.toString();
	}

	/**
	 * Turns a space-separated phrase into a SQL condition on fieldStr. English, symbol and Chinese
	 * forms of AND, OR, NOT and the parentheses map to SQL keywords, every other token becomes a
	 * LIKE test, and single quotes inside a literal are doubled.
	 */
	public static String getTranslateStr(String sourceStr, String fieldStr) {
		String resultStr = "";
		// The index must be greater than 0, so a phrase whose first space is at position 0 takes
		// the single-term branch below.
		if (sourceStr.indexOf(" ") > 0) {
			// Starts true so the first term gets no leading " and ".
			boolean isOperator = true;
			String[] sourceList = sourceStr.split(" ");
			for (int i = 0; i < sourceList.length; i++) {
				if (sourceList[i].equals("AND") || sourceList[i].equals("&")
						|| sourceList[i].equals("和")
						|| sourceList[i].equals("与")) {
					resultStr += " and ";
					isOperator = true;
				} else if (sourceList[i].equals("OR")
						|| sourceList[i].equals("|")
						|| sourceList[i].equals("或")) {
					resultStr += " or ";
					isOperator = true;
				} else if (sourceList[i].equals("NOT")
						|| sourceList[i].equals("!")
						|| sourceList[i].equals("！")
						|| sourceList[i].equals("非")) {
					resultStr += isOperator ? " not " : " and not ";
					isOperator = true;
				} else if (sourceList[i].equals("(")
						|| sourceList[i].equals("（")
						|| sourceList[i].equals("（")) {
					resultStr += " ( ";
					isOperator = true;
				} else if (sourceList[i].equals(")")
						|| sourceList[i].equals("）")
						|| sourceList[i].equals("）")) {
					resultStr += " ) ";
					isOperator = false;
				} else {
					// Skips the empty tokens that split yields for runs of spaces.
					if (!"".equals(sourceList[i])) {
						// Adjacent terms are joined with an implicit and; for example, "a b" on
						// field name gives " name like '%a%'  and  name like '%b%' ".
						if (!isOperator) {
							resultStr += " and ";
						}
						// A term with '%' after its first character is used as its own pattern;
						// any other term is wrapped for a contains match, so "%a" becomes '%%a%'.
						if (sourceList[i].indexOf("%") > 0) {
							resultStr += " " + fieldStr + " like '"
									+ sourceList[i].replaceAll("'", "''") + "' ";
						} else {
							resultStr += " " + fieldStr + " like '%"
									+ sourceList[i].replaceAll("'", "''")
									+ "%' ";
						}
						isOperator = false;
					}
				}
			}
		} else {
			if (sourceStr.indexOf("%") > 0) {
				resultStr += " " + fieldStr + " like '"
						+ sourceStr.replaceAll("'", "''") + "' ";
			} else {
				resultStr += " " + fieldStr + " like '%"
						+ sourceStr.replaceAll("'", "''") + "%' ";
			}
		}
		return resultStr;
	}

	/**
	 * Uses the same rejection test as checkFormNormalString, except that '.' and '@' are
	 * permitted.
	 */
	public static boolean checkFormEmailString(String str) {
		if (str.indexOf('=') != -1 || str.indexOf('+') != -1
				|| str.indexOf('-') != -1 || str.indexOf('*') != -1
				|| str.indexOf('%') != -1 || str.indexOf(';') != -1
				|| str.indexOf(';') != -1 || str.indexOf('\'') != -1
				|| str.indexOf('"') != -1 || str.indexOf('(') != -1
				|| str.indexOf(')') != -1 || str.indexOf('&') != -1
				|| str.indexOf('|') != -1 || str.indexOf('!') != -1
				|| str.indexOf('#') != -1 || str.indexOf('^') != -1
				|| str.indexOf('\\') != -1
				|| str.indexOf(',') != -1
				|| str.indexOf('?') != -1 || str.indexOf('{') != -1
				|| str.indexOf('}') != -1 || str.indexOf('[') != -1
				|| str.indexOf(']') != -1 || str.indexOf('$') != -1
				|| str.indexOf(' ') != -1 || str.indexOf(':') != -1
				|| str.indexOf('/') != -1)
			return true;
		else
			return false;
	}

	/**
	 * Like checkFormEmailString, but ':' and '/' are also permitted.
	 */
	public static boolean checkFormURLString(String str) {
		if (str.indexOf('=') != -1 || str.indexOf('+') != -1
				|| str.indexOf('-') != -1 || str.indexOf('*') != -1
				|| str.indexOf('%') != -1 || str.indexOf(';') != -1
				|| str.indexOf(';') != -1 || str.indexOf('\'') != -1
				|| str.indexOf('"') != -1 || str.indexOf('(') != -1
				|| str.indexOf(')') != -1 || str.indexOf('&') != -1
				|| str.indexOf('|') != -1 || str.indexOf('!') != -1
				|| str.indexOf('#') != -1 || str.indexOf('^') != -1
				|| str.indexOf('\\') != -1 || str.indexOf(',') != -1
				|| str.indexOf('?') != -1 || str.indexOf('{') != -1
				|| str.indexOf('}') != -1 || str.indexOf('[') != -1
				|| str.indexOf(']') != -1 || str.indexOf('$') != -1
				|| str.indexOf(' ') != -1
		)
			return true;
		else
			return false;
	}

	/**
	 * Returns true on any listed character; unlike checkFormNormalString, it permits '+', '(', ')'
	 * and space.
	 */
	public static boolean checkFormClassString(String str) {
		if (str.indexOf('=') != -1 ||
				str.indexOf('-') != -1 || str.indexOf('*') != -1
				|| str.indexOf('%') != -1 || str.indexOf(';') != -1
				|| str.indexOf(';') != -1 || str.indexOf('\'') != -1
				|| str.indexOf('"') != -1 || 
				str.indexOf('&') != -1 || str.indexOf('|') != -1
				|| str.indexOf('!') != -1
				|| str.indexOf('#') != -1 || str.indexOf('^') != -1
				|| str.indexOf('\\') != -1 || str.indexOf(',') != -1
				|| str.indexOf('?') != -1 || str.indexOf('{') != -1
				|| str.indexOf('}') != -1 || str.indexOf('[') != -1
				|| str.indexOf(']') != -1 || str.indexOf('$') != -1
				|| str.indexOf(':') != -1 || str.indexOf('.') != -1
				|| str.indexOf('/') != -1 || str.indexOf('@') != -1)
			return true;
		else
			return false;
	}

	/**
	 * Requires the whole input to match. An invalid pattern is printed and yields false.
	 */
	public static boolean matches(String regex, String input) {
		boolean result = false;
		try {
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(input);
			result = m.matches();
		} catch (PatternSyntaxException ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * Re-encodes the string as ISO-8859-1 bytes and decodes those bytes as GBK. Null or empty
	 * input, or any encoding failure, returns "".
	 */
	public static String toChinese(String str) {
		String s = "";
		try {
			if (str != null && !"".equals(str)) {
				s = new String(str.getBytes("ISO-8859-1"), "GBK");
			}
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Parses a timestamp in the one format the server sends, yyyy-MM-dd HH:mm:ss; text that does
	 * not parse in it gives null.
	 */
	public static Date toDate(String sdate) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
		} catch (ParseException e) {
			return null;
		} catch (NullPointerException e) {
			return null;
		}
	}

	/**
	 * True for null, empty or blank text.
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/**
	 * The value as an int, or 0 when it is not a number.
	 */
	public static int toInt(Object obj) {
		if (obj == null)
			return 0;
		try {
			return Integer.parseInt(obj.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
