package com.mitetia.omni.im.proxy.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：正则表达式工具类
 * <p>
 */
public class RegexUtils {

    /**
     * RTF 图片
     * 图片方式一：{\pict\pngblip\picw115\pich115\picwgoal2160\pichgoal2160\bin96833fd .... }
     * 图片方式二：{\pict{\*\picprop\shplid2050{\sp{\sn shapeType}{\sv 75}}{\sp{\sn fFlipH}{\sv 0}}{\sp{\sn fFlipV}{\sv 0}}{\sp{\sn pib}{\sv {\pict\dibitmap0\wmetafile8\picw3440\pich6455\bin8bb8 ...}}}{\sp{\sn fillColor}{\sv 134217727}}}\picw3201\pich6006\picwgoal1814\pichgoal3406\wmetafile8\bin8bb8 ... }
     * 注意：{\nonshppict{\pict 一般是QQ扩展功能内容
     *
     * @param rtfContent RTF 格式内容
     * @return List<String> RTF 格式图片字符串
     */
    public static List<String> getImgFromRtf(String rtfContent) {
        List<String> result = new ArrayList<>();

        // 匹配从 {\pict 开始到第一个 } 为止的内容
        String reg = "\\{\\\\pict.*?\\}";

        // DOTALL lets the dot cross line breaks, so picture data spread over several lines still
        // matches as one string.
        Pattern pattern = Pattern.compile(reg, Pattern.DOTALL);
        Matcher matcher = pattern.matcher(rtfContent);

        // Each find resumes after the previous closing brace; no match leaves the list empty, not
        // null.
        while (matcher.find()) {
            String strPic = matcher.group(0);
            result.add(strPic);
        }
        return result;
    }
}
