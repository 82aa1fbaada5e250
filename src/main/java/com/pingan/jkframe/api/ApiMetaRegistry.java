/*
 * Keeps a static, process-wide table mapping a request class's simple name to a URL and HTTP
 * method, read from an XML raw resource. loadMetas must run before findMeta. It replaces the table
 * and the set of seen URL types, then parses a root api-metas element that sets the active
 * environment type and defaults. Each api element inside names a request, and its child elements
 * offer one URL per type. parseMetas applies the same rules to a given stream but writes into the
 * existing table and type set.
 */
package com.pingan.jkframe.api;

import android.content.Context;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.resource.RawId;
import com.pingan.jkframe.resource.ResourceIds;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * @describe 注册xml,并解析xml存储在内存中
 */
public final class ApiMetaRegistry {

	private final String name;
	public final String url;
	/**
	 * Package-private so ApiClient can switch on it directly.
	 */
	final HttpMethod method;
	private static final String ROOT_TAG = "api-metas",METHOD_ATTR = "method",DEBUG_ATTR = "debug",DIALOG_ATTR = "dialog",
	TYPE_ATTR = "type",API_TAG="api",NAME_ATTR="name";
	/**
	 * Every type attribute seen on child elements across all api entries, reset by each loadMetas
	 * call; a child without a type adds null.
	 */
	public static Set<String> types;
	/**
	 * The active environment type: the defaultType given to loadMetas, or the root type attribute
	 * when that is null or empty.
	 */
	public static String apiType;
	/**
	 * Null until loadMetas first runs, so findMeta before that throws NullPointerException. Keyed
	 * by api name, and a repeated name keeps the last entry.
	 */
	private static Map<String, ApiMetaRegistry> metas;
	/**
	 * Set only when the root element has the attribute; otherwise the value from an earlier load,
	 * or false, stays. Boolean.valueOf turns any text other than "true" (in any case) into false.
	 */
	public static boolean debug;
	public static boolean dialog;
	
	private ApiMetaRegistry(String name, String url, HttpMethod method) {
		this.url = url;
		this.name = name;
		this.method = method;
	}

	private static ApiMetaRegistry findMetaByClass(
			Class<? extends Request> queryClass) {
		String name = queryClass.getSimpleName();
		return findMeta(name);
	}

	public static ApiMetaRegistry findMeta(String name) {
		return metas.get(name);
	}


	private String getName() {
		return name;
	}

	private String getUrl() {
		return url;
	}

	private static Set<String> getTypes() {
		return types;
	}
	
	private static String getApiType() {
		return apiType;
	}
	
	private static boolean isDebug() {
		return debug;
	}
	
	private static boolean isDialog() {
		return dialog;
	}

	private HttpMethod getMethod() {
		return method;
	}

	private static void initDefaults(Context context) {
		ApiMetaRegistry.loadMetas(context, null);
	}
	
	/**
	 * @describe
	 * 从raw资源jkframe_api_meta加载API配置,defaultType为空时使用xml中api-metas的type
	 */
	public static void loadMetas(Context context, String defaultType) {
		// Fresh collections are installed before parsing, so a failed parse leaves only the
		// entries read before the error.
		metas = Maps.newHashMap();
		types = new HashSet<String>();
		InputStream in = null;
		// IOException and XmlPullParserException are swallowed by the catches below. A missing
		// resource or malformed file therefore leaves the table empty or partly filled, and
		// findMeta later returns null.
		try {
			in = context.getResources().openRawResource(ResourceIds.getResourceId(context, RawId.jkframe_api_meta));
			apiType = defaultType;
			String defaultMethod = HttpMethod.GET.name();
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(in, "utf-8");
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				// For each api element, name is required, method falls back to the root default
				// (GET unless the root sets one), and type falls back to apiType.
				case XmlPullParser.START_TAG: {
					if (API_TAG.equals(xpp.getName())) {
						String api_name = xpp.getAttributeValue(null, NAME_ATTR);
						if(Strings.isNullOrEmpty(api_name)){
							throw new XmlPullParserException("name not defind in api.");
						}
						String api_method = xpp.getAttributeValue(null,  METHOD_ATTR);
						if(Strings.isNullOrEmpty(api_method)){
							api_method = defaultMethod;
						}
						String api_type = xpp.getAttributeValue(null, TYPE_ATTR);
						if(Strings.isNullOrEmpty(api_type)){
							api_type = apiType;
						}
						
						eventType = xpp.next();
						String url = null,next_type,next_url = null;
						while (true) {
							if (eventType == XmlPullParser.END_TAG && API_TAG.equals(xpp.getName())) {
								if(url == null){
									url = next_url;
								}
								break;
							}
							if(eventType == XmlPullParser.START_TAG){
								next_type = xpp.getAttributeValue(null, TYPE_ATTR);
								types.add(next_type);
								next_url = xpp.nextText();
								if(api_type.equals(next_type)){
									url = next_url;
								}
							}
							eventType = xpp.next();
						}
						// HttpMethod.valueOf throws IllegalArgumentException for an unknown name.
						// The catches below do not cover it, so it escapes loadMetas after the
						// finally block closes the stream.
						metas.put(api_name, new ApiMetaRegistry(api_name, url, HttpMethod.valueOf(api_method)));
					}
					break;
				}
				// START_DOCUMENT is the first event: next() moves onto the root, which must be
				// api-metas with a usable type, or parsing stops.
				case XmlPullParser.START_DOCUMENT: {
					if(xpp.next() != XmlPullParser.START_TAG || !ROOT_TAG.equals(xpp.getName())){
						throw new XmlPullParserException("api-metas not defind in xml.");
					}
					if(Strings.isNullOrEmpty(defaultType))
						apiType = xpp.getAttributeValue(null, TYPE_ATTR);
					if(Strings.isNullOrEmpty(apiType)){
						throw new XmlPullParserException("type not defind in api-metas.");
					}
					String attr_method = xpp.getAttributeValue(null, METHOD_ATTR);
					if(!Strings.isNullOrEmpty(attr_method)){
						defaultMethod = attr_method;
					}
					String attr_debug = xpp.getAttributeValue(null, DEBUG_ATTR);
					if(!Strings.isNullOrEmpty(attr_debug)){
						debug = Boolean.valueOf(attr_debug);
					}
					String attr_dialog = xpp.getAttributeValue(null, DIALOG_ATTR);
					if(!Strings.isNullOrEmpty(attr_dialog)){
						dialog = Boolean.valueOf(attr_dialog);
					}

					String s="api type is "+apiType+", default request method is " + defaultMethod;
					break;
				}
				case XmlPullParser.END_TAG: {
					break;
				}
				}
				eventType = xpp.next();
			}
		}catch (IOException _e) {
		}catch (XmlPullParserException _e) {
		}finally{
			if(in!=null)try {
				in.close();
			} catch (IOException ex) {
			}
		}
	}
	
	/**
	 * Throws parse and I/O errors to the caller instead of swallowing them. It neither resets
	 * metas and types nor closes the stream, so loadMetas must have created the collections first.
	 */
	@VisibleForTesting
	static void parseMetas(InputStream in, String defaultType)	throws XmlPullParserException, IOException {
		apiType = defaultType;
		String defaultMethod = HttpMethod.GET.name();

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		xpp.setInput(in, "utf-8");
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG: {
				if (API_TAG.equals(xpp.getName())) {
					String name = xpp.getAttributeValue(null,
							NAME_ATTR);
					if (Strings.isNullOrEmpty(name)) {
						throw new XmlPullParserException(
								"name not defind in api.");
					}
					String method = xpp.getAttributeValue(null, "method");
					if (Strings.isNullOrEmpty(method)) {
						method = defaultMethod;
					}
					String attr_type = xpp.getAttributeValue(null, "type");
					if (Strings.isNullOrEmpty(attr_type)) {
						attr_type = apiType;
					}
					String url = null;
					String value = null;
					eventType = xpp.next();
					while (!(eventType == XmlPullParser.END_TAG && API_TAG
							.equals(xpp.getName()))) {
						if (eventType == XmlPullParser.START_TAG) {
							String type = xpp.getAttributeValue(null, "type");
							types.add(type);
							value = xpp.nextText();
							if (attr_type.equals(type)) {
								url = value;
							}
						}
						eventType = xpp.next();
					}
					// The fallback to the last child's text happens here, after the loop, with the
					// same result as in loadMetas.
					if (url == null) {
						url = value;
					}
					metas.put(name, new ApiMetaRegistry(name, url,
							HttpMethod.valueOf(method)));
				}
				break;
			}
			case XmlPullParser.START_DOCUMENT: {
				if (xpp.next() != XmlPullParser.START_TAG || !"api-metas".equals(xpp.getName())) {
					throw new XmlPullParserException("api-metas not defind in xml.");
				}
				if (Strings.isNullOrEmpty(defaultType))
					apiType = xpp.getAttributeValue(null, "type");
				if (Strings.isNullOrEmpty(apiType)) {
					throw new XmlPullParserException("type not defind in api-metas.");
				}
				String method = xpp.getAttributeValue(null, "method");
				if (!Strings.isNullOrEmpty(method)) {
					defaultMethod = method;
				}
				String debugAttr = xpp.getAttributeValue(null, "debug");
				if (!Strings.isNullOrEmpty(debugAttr)) {
					debug = Boolean.valueOf(debugAttr);
				}
				String dialogAttr = xpp.getAttributeValue(null, "dialog");
				if (!Strings.isNullOrEmpty(dialogAttr)) {
					dialog = Boolean.valueOf(dialogAttr);
				}
					String s = "api type is " + apiType + ", default request method is " + defaultMethod;
				break;
			}
			case XmlPullParser.END_TAG: {
				break;
			}
			}
			eventType = xpp.next();
		}
	}
}
