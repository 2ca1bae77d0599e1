/*
 * Builds the home menu tree from Menu.xml with a pull parser and a stack of open menu elements.
 * Each menu start tag becomes a Menu, which is attached as a child of the menu on top of the stack
 * and then pushed; when the stack is empty it becomes the root. Its end tag pops it off again.
 * Captions go through StringTranslator with the string tables given to the constructor, and other
 * attributes are copied as written, or null when absent.
 */
package com.yx.corelib.parser.xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.yx.corelib.common.LogUtils;
import com.yx.corelib.xml.model.Menu;
import com.yx.corelib.xml.model.StrTable;
import com.yx.corelib.xml.parser.StringTranslator;

/**
 * 解析首页菜单文件 Menu.xml:
 * &lt;menu name=".." caption="KEY" bg_color="#RRGGBB" icon="icons\a.png" path="Vehicle/X"&gt; 可嵌套,
 * 第一个 menu 为根, 其子节点为首页入口.
 */
public class MenuXmlParser {

	private Map<String, StrTable> strTables;

	public MenuXmlParser(Map<String, StrTable> strTables) {
		this.strTables = strTables;
	}

	/**
	 * @return 根菜单; xml 为 null 或格式错误时返回 null
	 */
	public Menu parse(String xml) {
		if (xml == null) {
			return null;
		}
		Menu root = null;
		Deque<Menu> parents = new ArrayDeque<Menu>();
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Tags other than menu are skipped, so a menu nested inside them still attaches to
				// the nearest enclosing menu.
				if (eventType == XmlPullParser.START_TAG && "menu".equals(parser.getName())) {
					Menu menu = new Menu();
					menu.setName(parser.getAttributeValue(null, "name"));
					menu.setCaption(StringTranslator.translate(strTables, parser.getAttributeValue(null, "caption")));
					menu.setBgColor(parser.getAttributeValue(null, "bg_color"));
					menu.setIconPath(parser.getAttributeValue(null, "icon"));
					menu.setPath(parser.getAttributeValue(null, "path"));
					if (parents.isEmpty()) {
						root = menu;
					} else {
						parents.peek().getChildren().add(menu);
					}
					// A self-closing menu produces both a start and an end event, so push and pop
					// stay balanced. For example, a root R that holds a self-closing A followed by
					// B gives R with children A then B.
					parents.push(menu);
				} else if (eventType == XmlPullParser.END_TAG && "menu".equals(parser.getName())) {
					parents.pop();
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			LogUtils.e("MenuXmlParser", "bad Menu.xml: " + e.getMessage());
			return null;
		} catch (IOException e) {
			LogUtils.e("MenuXmlParser", "bad Menu.xml: " + e.getMessage());
			return null;
		}
		// 文件在菜单未闭合处结束, 同样是坏文件
		if (!parents.isEmpty()) {
			LogUtils.e("MenuXmlParser", "bad Menu.xml: unclosed menu");
			return null;
		}
		return root;
	}
}
