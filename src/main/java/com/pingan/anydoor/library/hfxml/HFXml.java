/*
 * Turns an XML document into nested maps and lists. parse builds a DOM with DOCTYPE declarations
 * disallowed, then parseNode walks down from the root element. An element with exactly one child
 * stores that child's value under its own name, and an element with several children becomes a
 * list of HFXmlItem built by recursion. An element with no children becomes an HFXmlItem of its
 * attributes. Errors are logged, and the map built so far, possibly empty, is returned.
 */
package com.pingan.anydoor.library.hfxml;

import com.pingan.anydoor.library.hflog.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * XML 解析封装
 */
public class HFXml {
    private static final String  TAG          = "HFXml";
    public static final boolean  DEBUG_FLAG   = true;
    public static final String      ILLIGAL_FLAG = "#text";

    public static HashMap<String, Object> parse(InputStream in) {
        HashMap<String, Object> retContent = new HashMap<String, Object>();
        DocumentBuilder builder = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // If the parser does not support this feature it throws; the error is logged and parsing
        // goes on without the setting.
        try {
            // 禁止 DOCTYPE，防止外部实体注入
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            Logger.e(e);
        }
        try {
            // If this fails, builder stays null, builder.parse below throws a
            // NullPointerException, and the generic catch makes parse return an empty map.
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e1) {
            Logger.e(e1);
        }
        try {
            Document document = builder.parse(in);
            Element root = document.getDocumentElement();

            // 递归解析根节点
            parseNode(root, retContent, null);
        } catch (SAXException e) {
            Logger.e(e);
        } catch (IOException e) {
            Logger.e(e);
        } catch (Exception e) {
            Logger.e(e);
        }
        return retContent;
    }

    public static HashMap<String, Object> parse(String xml) {
        HashMap<String, Object> retContent = new HashMap<String, Object>();
        try {
            // The catch covers UnsupportedEncodingException from getBytes, which is a subclass of
            // IOException.
            retContent = parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        } catch (IOException e) {
            Logger.e(TAG, e);
        }
        return retContent;
    }

    /**
     * Exactly one of argDataMap and argDataList is non-null. The top call passes the map, so
     * results go in under the node name. Recursive calls pass a list, so results are appended as
     * HFXmlItem entries.
     */
    private static void parseNode(Node node, HashMap<String, Object> argDataMap, ArrayList<HFXmlItem> argDataList) {

        if (node.hasChildNodes()) {
            NodeList childNodeList = node.getChildNodes();
            int length = childNodeList.getLength();
            // A lone child is read as a value, so <name>Tom</name> gives name=Tom.
            if (length == 1) {
                if (argDataList == null) {

                    argDataMap.put(node.getNodeName(), childNodeList.item(0).getNodeValue());
                } else {
                    HFXmlItem xmlItem = new HFXmlItem();
                    xmlItem.addAttribute(node.getNodeName(), childNodeList.item(0).getNodeValue());
                    argDataList.add(xmlItem);
                }
                return;
            }

            ArrayList<HFXmlItem> childDataList = new ArrayList<HFXmlItem>();
            Node childNode;
            for (int i = 0; i < length; i++) {
                childNode = childNodeList.item(i);
                short nodeType = childNode.getNodeType();
                // Text nodes, including whitespace between tags, and comments are skipped. So
                // <list>\n<item>1</item>\n<item>2</item>\n</list> gives list mapped to the items
                // {item=1} and {item=2}.
                if (nodeType == Node.TEXT_NODE || nodeType == Node.COMMENT_NODE) {
                    continue;
                }
                parseNode(childNode, null, childDataList);
            }
            // A null map means this is a nested call, so the child list is wrapped in one
            // HFXmlItem keyed by this node's name.
            if (argDataMap == null) {
                argDataList.add(new HFXmlItem(node.getNodeName(), childDataList));
            } else {
                argDataMap.put(node.getNodeName(), childDataList);
            }
        } else {
            // In map mode the attribute item is stored even when it is null; in list mode only a
            // non-null item is added.
            if (argDataList == null) {
                argDataMap.put(node.getNodeName(), parseNodeAttributes(node));
            } else {
                HFXmlItem xmlItem = parseNodeAttributes(node);
                if (xmlItem != null) {
                    argDataList.add(xmlItem);
                }
            }

        }

    }

    /**
     * Returns null for nodes whose getAttributes is null, which DOM gives for non-element nodes.
     * An element with no attributes, such as <flag/>, still yields flag="" so its presence is
     * recorded.
     */
    private static HFXmlItem parseNodeAttributes(Node target) {

        NamedNodeMap attrsMap = target.getAttributes();
        if (null == attrsMap) {
            return null;
        }
        int attrsLength = attrsMap.getLength();

        HFXmlItem xmlItem = new HFXmlItem();

        if (attrsLength == 0) {

            xmlItem.addAttribute(target.getNodeName(), "");
        } else {

            for (int i = 0; i < attrsLength; i++) {
                Node attr = attrsMap.item(i);

                // Each attribute is kept under its own name, e.g. <a x="1" y="2"/> gives x=1 and
                // y=2.
                xmlItem.addAttribute(attr.getNodeName(), attr.getNodeValue());
            }
        }
        return xmlItem;
    }
}
