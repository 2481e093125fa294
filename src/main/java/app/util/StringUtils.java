/*
 * Helpers for request strings: a key-sorted, URL-encoded query string and a random string of ASCII
 * letters.
 */
package app.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class StringUtils {
    /**
     * 将map参数按key字典序排序，值经UTF-8 URL编码后拼接为 key=value&key=value 形式
     */
    public static String buildQueryString(Map<String, ?> paramsMap) {
        String paramsStr = "";
        List<String> keyList = new ArrayList<String>(paramsMap.keySet());
        // Sorting makes the output independent of map order; e.g. {b=2, a="x y"} gives
        // "a=x+y&b=2".
        Collections.sort(keyList);
        String keyName = "";
        String keyValue = "";
        for (int i = 0; i < keyList.size(); i++) {
            keyName = keyList.get(i);
            // A null value becomes the text "null"; an empty map returns "".
            keyValue = String.valueOf(paramsMap.get(keyName));
            try {
                keyValue = URLEncoder.encode(keyValue, "UTF-8");
                // The last pair gets no trailing '&'.
                if (i == keyList.size() - 1) {
                    paramsStr = paramsStr + keyName + "=" + keyValue;
                } else {
                    paramsStr = paramsStr + keyName + "=" + keyValue + "&";
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return paramsStr;
    }

    /**
     * 长度为length的随机字母串（大小写字母）
     */
    public static String randomString(int length) {
        Random random = new Random();
        String randomStr = "";
        char randomChar = 0;
        for (int i = 0; i < length; i++) {
            // Picks base 65 ('A') or 97 ('a') with equal chance and adds 0–25; e.g. 97+3 gives
            // 'd'. A length of 0 or less returns "".
            randomChar = (char) ((random.nextInt(2) % 2 == 0 ? 65 : 97) + random.nextInt(26));
            randomStr = randomStr + randomChar;
        }
        return randomStr;
    }
}
