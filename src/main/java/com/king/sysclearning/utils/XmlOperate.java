/*
 * Reads one page's hotspot XML file from disk and turns it into a list of DialogButtonConfig
 * objects, one per button element, in document order. The attributes of each button are copied
 * into a Gson JsonObject, and Gson then binds that object to DialogButtonConfig, so the attribute
 * names must match the bean's fields.
 */
package com.king.sysclearning.utils;

import android.content.Context;
import android.util.Xml;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.king.sysclearning.bean.DialogButtonConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 点读页面配置文件解析。每页的xml里每个 button 节点是一个点读热区，
 * 节点的属性即 DialogButtonConfig 的字段：soundFilePath 为声音文件相对电子书解压目录的路径，
 * left、top、right、bottom 为热区在页面图片上的位置（图片的像素），text 为热区的句子。例如：
 * <pre>
 * &lt;page&gt;
 *     &lt;button soundFilePath="page001/01.mp3" left="20" top="40" right="300" bottom="140" text="Hello!"/&gt;
 * &lt;/page&gt;
 * </pre>
 */
public class XmlOperate {

	public static List<DialogButtonConfig> getDialogButtonConfigs(Context context, String path) throws IOException {
		// A null path is reported as FileNotFoundException, the same exception type
		// FileInputStream throws for a file that does not exist.
		if (path == null) {
			throw new FileNotFoundException("页面配置文件不存在");
		}
		List<DialogButtonConfig> configs = new ArrayList<DialogButtonConfig>();
		Gson gson = new Gson();
		InputStream in = new FileInputStream(path);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			// Elements other than button are skipped at any depth, so a page without button
			// elements gives an empty list.
			while (event != XmlPullParser.END_DOCUMENT) {
				if (event == XmlPullParser.START_TAG && "button".equals(parser.getName())) {
					JsonObject attrs = new JsonObject();
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						// Values are added as JSON strings, so numeric fields such as left rely on
						// Gson converting strings like "20" into numbers.
						attrs.addProperty(parser.getAttributeName(i), parser.getAttributeValue(i));
					}
					configs.add(gson.fromJson(attrs, DialogButtonConfig.class));
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Malformed XML is rethrown as IOException, so callers handle a single exception type.
			// The finally block still closes the stream.
			throw new IOException("页面配置文件格式错误: " + path, e);
		} finally {
			in.close();
		}
		return configs;
	}
}
