/*
 * Removes every backslash and every ds- substring from the HTML and parses the result with Jsoup.
 * It sets width 100% and height auto on every img and returns the re-serialised document. A null
 * argument throws.
 */
package com.belrofen.ustv.xm.util;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class HtmlImageFitter {

    /**
     * 设置图片宽度适应屏幕
     */
    public static String fitImages(String html) {
        String text = html.replace("\\", "").replace("ds-", "");
        Document document = Jsoup.parse(text);
        for (Element element : document.select("img")) {
            element.attr("width", "100%").attr("height", "auto");
        }
        return document.toString();
    }
}
