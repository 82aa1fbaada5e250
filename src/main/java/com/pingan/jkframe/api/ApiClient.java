/*
 * Turns an annotated Request object into an Apache HttpClient call and maps the reply to a typed
 * Response. execute first looks up the URL and HTTP method registered in ApiMetaRegistry under the
 * request class's simple name. It then collects the annotated fields as FieldEntry items, fills
 * {$name} path placeholders, and builds a GET, form POST, multipart POST or PUT from the remaining
 * fields. The reply bytes can pass through an Encryptor registered with addDecrypter, then become
 * a byte response or are parsed with the shared Gson. Non-200 statuses become ApiException, and
 * both execute overloads are synchronized, so one instance runs a single call at a time.
 */
package com.pingan.jkframe.api;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.gson.Gson;
import com.pingan.jkframe.request.BytesResponse;
import com.pingan.jkframe.request.Request;
import com.pingan.jkframe.request.Response;
import com.pingan.jkframe.util.CollectionUtil;
import com.pingan.jkframe.util.StringUtil;
import com.pingan.jkframe.util.Utf8Util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

@SuppressWarnings("unused")
public final class ApiClient {
	/**
	 * Joins encoded name=value pairs with '&' for query strings, skipping null elements.
	 */
	private static final Joiner QUERY_JOINER = Joiner.on("&").skipNulls();

	/**
	 * 用于解密
	 */
	private Map<String, Encryptor> decrypters = Maps.newConcurrentMap();

	
	/**
	 * Shared by fromJson and the error-body parse in execute; the caller supplies it, so its
	 * adapters apply to every response type.
	 */
	private final Gson gson;

	
	/**
	 * Used both for URL query encoding and for the form POST body, so query strings and form
	 * fields are percent-encoded as UTF-8.
	 */
	private static final String CHARSET = "utf-8";

	
	/**
	 * Applied as both connect and socket timeout in milliseconds; zero or negative keeps the
	 * HttpClient defaults.
	 */
	private final int timeoutMillis;


	/**
	 * When non-null, a non-200 body is parsed into this type instead of reporting INTERNAL_ERROR;
	 * the constructors shown set it to null.
	 */
	private final Class<? extends ApiError> errorType;

	/**
	 * The byte parameter only gives this constructor a signature distinct from the public (Gson,
	 * int) one; its value is never read.
	 */
	private ApiClient(Gson gson, int timeoutMillis, byte ignored) {
		this.gson = gson;
		this.timeoutMillis = timeoutMillis;
		this.errorType = null;
	}

	/**
	 * @describe
	 * 使用给定的Gson,不设超时
	 */
	private ApiClient(Gson gson) {
		this(gson,0);
	}


	/**
	 * @describe
	 * 使用给定的Gson
	 * @param timeoutMillis 超时时间,不大于0时不设超时
	 */
	public ApiClient(Gson gson, int timeoutMillis) {
		this(gson, timeoutMillis, (byte) 0);
	}
	

	private static String appendQuery(String url, List<FieldEntry> fields)
			throws UnsupportedEncodingException {
		String queryString = encodeForm(fields, true);
		if (queryString != null) {
			return url + "?" + queryString;
		} else {
			return url;
		}
	}

	/**
	 * Encodes only TextParam entries with a non-empty value, in list order, as name=encoded value;
	 * names are not encoded. With remove true each encoded entry is dropped from the caller's list
	 * through the iterator, which avoids a ConcurrentModificationException. Returns null, not an
	 * empty string, when nothing qualifies.
	 */
	private static String encodeForm(List<FieldEntry> fields, boolean remove)
			throws UnsupportedEncodingException {
		List<String> result = new ArrayList<String>();
		Iterator<FieldEntry> iterator = fields.iterator();
		while (iterator.hasNext()) {
			FieldEntry entry = iterator.next();
			if (entry.getFieldType() == TextParam.class
					&& !StringUtil.isEmpty(entry.getValue())) {
				result.add(entry.getName() + "="
						+ urlEncode(entry.getValue()));
				if (remove) {
					iterator.remove();
				}
			}
		}
		if (!result.isEmpty()) {
			return QUERY_JOINER.join(result);
		} else {
			return null;
		}
	}

	private static String urlEncode(String in)
			throws UnsupportedEncodingException {
		return URLEncoder.encode(in, CHARSET);
	}
	/**
	 *
	 * @describe 添加解密对象
	 */
	public final void addDecrypter(Encryptor encrypter) {
		// A second Encryptor with the same key replaces the first; the key must be non-null, since
		// a concurrent map rejects null keys.
		decrypters.put(encrypter.getKey(), encrypter);
	}

	/**
	 * Builds a fresh client with the same timeout rules that execute applies inline.
	 */
	private DefaultHttpClient createHttpClient() {
		DefaultHttpClient httpClient;
		if (timeoutMillis > 0) {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams
					.setConnectionTimeout(httpParams, timeoutMillis);
			HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);
			httpClient = new DefaultHttpClient(httpParams);
		} else {
			httpClient = new DefaultHttpClient();
		}
		return httpClient;
	}

	/**
	 * Builds the same HttpUriRequest as execute does, without headers and without sending it. A
	 * missing meta entry throws NullPointerException, and a method without a case throws
	 * IllegalStateException.
	 */
	private static HttpUriRequest buildRequest(Request query) throws IOException {
		ApiMetaRegistry meta = ApiMetaRegistry.findMeta(query.getClass()
				.getSimpleName());
		Preconditions.checkNotNull(meta,
				"can not find api meta, check if the file frame_api_meta.xml has defined it :"
						+ query.getClass().getSimpleName());
		HttpUriRequest request = null;
		List<FieldEntry> fields = FieldAnnotationScanner
				.collectAnnotatedFields(query);
		String url = meta.url;
		List<String> pathNames = parsePlaceholderNames(url);
		if (!pathNames.isEmpty()) {
			url = fillPlaceholders(url, pathNames, fields);
		}
		HttpMethod method = meta.method;
		new StringBuilder()
		.append(query.getClass().getSimpleName()).append(": ")
				.append(url).append("\n").append(encodeForm(fields, false));
		switch (method) {
			case GET: {
				String queryUrl = appendQuery(url, fields);
				request = new HttpGet(queryUrl);
				break;
			}
			case POST_FORM: {
				HttpPost httpPost = new HttpPost(url);
				// FieldEntry is a NameValuePair, so every entry left in the list is form-encoded
				// as UTF-8, whatever its field type.
				httpPost.setEntity(new UrlEncodedFormEntity(fields, CHARSET));
				request = httpPost;
				break;
			}
			case MULTI_ENTITY: {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(buildMultipartEntity(fields));
				request = httpPost;
				break;
			}
			case PUT: {
				{
					String queryUrl = appendQuery(url, fields);
					HttpPut httpPut = new HttpPut(queryUrl);
					request = httpPut;
					if (!fields.isEmpty()) {
						FieldEntry fieldEntry = fields.get(0);
						if (fieldEntry.getFieldType() == FileParam.class) {
							String fileName = fieldEntry.getValue();
							File file = new File(fileName);
							httpPut.setEntity(new FileEntity(file,
									"binary/octet-stream"));
						}
					}
					break;
				}
			}
			default:
				throw new IllegalStateException("not implemented method:"
						+ method);
		}
		return request;
	}

	/**
	 * Text entries become UTF-8 string parts and file entries become file parts read from the path
	 * held in the value. Entries of any other type, such as path parameters, are left out, and
	 * part names come from the entry names.
	 */
	private static MultipartEntity buildMultipartEntity(List<FieldEntry> fields) {
		MultipartEntity entity = new MultipartEntity();
		for (FieldEntry fieldEntry : fields) {
			if (fieldEntry.getFieldType() == TextParam.class) {
				try {
					StringBody body = new StringBody(fieldEntry.getValue(),Charsets.UTF_8);
					entity.addPart(fieldEntry.getName(), body);
				} catch (UnsupportedEncodingException e) {
				}
			} else if (fieldEntry.getFieldType() == FileParam.class) {
				String fileName = fieldEntry.getValue();
				File file = new File(fileName);
				FileBody body = new FileBody(file);
				entity.addPart(fieldEntry.getName(), body);
			}
		}
		return entity;
	}

	/**
	 * Same as execute(query, null), so no extra headers are added.
	 */
	public final synchronized <REQ extends Request, RES extends Response> RES execute(
			REQ query) throws IOException, ApiException {
		return execute(query, null);
	}

	/**
	 * The headers collection supplies extra request headers; null or empty adds none. Meta is found
	 * by the request class's simple name, so same-named classes in different packages share one
	 * entry.
	 */
	public final synchronized <REQ extends Request, RES extends Response> RES execute(
			REQ query,Collection<NameValuePair> headers) throws IOException,
			ApiException {
		// Request building matches buildRequest; a missing meta entry fails here with
		// NullPointerException before any network work.
		ApiMetaRegistry meta = ApiMetaRegistry.findMeta(query.getClass()
				.getSimpleName());
		Preconditions.checkNotNull(meta,
				"can not find api meta, check if the file frame_api_meta.xml has defined it :"
						+ query.getClass().getSimpleName());
		HttpUriRequest request = null;
		List<FieldEntry> fields = FieldAnnotationScanner
				.collectAnnotatedFields(query);
		String url = meta.url;
		// Example: "/user/{$id}" with a PathParam field id="42" becomes "/user/42".
		List<String> pathNames = parsePlaceholderNames(url);
		if (!pathNames.isEmpty()) {
			url = fillPlaceholders(url, pathNames, fields);
		}
		HttpMethod method = meta.method;
		new StringBuilder()
		.append(query.getClass().getSimpleName()).append(": ")
				.append(url).append("\n").append(encodeForm(fields, false));
		switch (method) {
			// Text fields move into the query string; no other field is sent.
			case GET: {
				String queryUrl = appendQuery(url, fields);
				request = new HttpGet(queryUrl);
				break;
			}
			case POST_FORM: {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(fields, CHARSET));
				request = httpPost;
				break;
			}
			case MULTI_ENTITY: {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(buildMultipartEntity(fields));
				request = httpPost;
				break;
			}
			case PUT: {
				{
					// Text fields go to the query string and are removed. If the first remaining
					// entry is then a file parameter, its file becomes the raw body; otherwise the
					// PUT has no body.
					String queryUrl = appendQuery(url, fields);
					HttpPut httpPut = new HttpPut(queryUrl);
					request = httpPut;
					if (!fields.isEmpty()) {
						FieldEntry fieldEntry = fields.get(0);
						if (fieldEntry.getFieldType() == FileParam.class) {
							String fileName = fieldEntry.getValue();
							File file = new File(fileName);
							httpPut.setEntity(new FileEntity(file,
									"binary/octet-stream"));
						}
					}
					// This break leaves the whole switch, so PUT does not fall into default.
					break;
				}
			}
			default:
				String error = "not implemented method:" + method;
				throw new IllegalStateException(error);
		}
		if (!CollectionUtil.isEmpty(headers)) {
			Iterator<NameValuePair> it=headers.iterator();
			while (it.hasNext()) {
				NameValuePair headerEntry = it.next();
				// addHeader appends, so a name supplied twice is sent twice.
				request.addHeader(headerEntry.getName(),headerEntry.getValue());
			}
		}
		// Checked after the request is built but before any network call.
		Class<? extends Response> responseClass = query.getResponseClass();
		Preconditions.checkNotNull(responseClass, "response type should not be null.");
		
		DefaultHttpClient httpClient;
		if (timeoutMillis > 0) {
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams
					.setConnectionTimeout(httpParams, timeoutMillis);
			HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);
			httpClient = new DefaultHttpClient(httpParams);
		} else {
			httpClient = new DefaultHttpClient();
		}

		// Blocks until the response arrives; connection and socket failures surface as
		// IOException.
		HttpResponse httpResponse = httpClient.execute(request);
		HttpEntity entity = httpResponse.getEntity();
		// Only an explicit zero Content-Length counts as empty, so an unknown length (-1, as with
		// chunked bodies) goes on to be read. The entity is consumed first, releasing the
		// connection before the IOException.
		if (entity.getContentLength() == 0) {
			new StringBuilder()
			.append(responseClass.getSimpleName()).append(": IOException\nstatusLine: ")
					.append(httpResponse.getStatusLine());
			entity.consumeContent();
			throw new IOException("response is empty. status: "
					+ httpResponse.getStatusLine());
		}
		byte[] bytes = EntityUtils.toByteArray(entity);
		Encryptor enc = null;
		// The decrypter is resolved before the status check, so a named but unregistered decrypter
		// fails with NullPointerException even for an error status. An empty name leaves enc null,
		// and the body is used as received.
		if (query instanceof ResponseEncryptionAware) {
			String decName = ((ResponseEncryptionAware) query)
					.getResponseDecrypterName();
			if (!StringUtil.isEmpty(decName)) {
				enc = decrypters.get(decName);
				Preconditions.checkNotNull(enc, "could not find decrypter for response:"
						+ responseClass);
			} else {
				new StringBuilder()
				.append(query.getClass().getSimpleName())
						.append(
								" is implements WithEncryptedResponse, but has no decypterName!!! so we ignore it.");
			}
		}
		// Any status other than 200, including other 2xx codes, ends in ApiException. The body is
		// parsed into errorType when one is set, and a parse failure keeps INTERNAL_ERROR.
		if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			ApiError error = ApiError.INTERNAL_ERROR;
			if (errorType != null) {
				String errorJson = Utf8Util.toUtf8String(bytes);
				if (enc != null) {
					errorJson = enc.encryptString(errorJson);
				}
				try {
					error = gson.fromJson(errorJson, errorType);
				} catch (RuntimeException _e) {
				}
			}
			new StringBuilder()
			.append(responseClass.getSimpleName()).append(": ApiException\nstatusLine:")
					.append(httpResponse.getStatusLine()).append("\nerror: ")
					.append(error.getClass().getSimpleName());
			throw new ApiException(error);
		}
		RES response = null;
		// A BytesResponse subclass needs a public constructor taking byte[]. If it is missing or
		// throws, the stack trace is printed and null is returned.
		if (BytesResponse.class.isAssignableFrom(responseClass)) {
			new StringBuilder()
			.append(responseClass.getSimpleName()).append(": ")
					.append(bytes.length);
			try {
				Constructor<? extends Response> constructor = responseClass
						.getConstructor(byte[].class);
				response = (RES) constructor.newInstance(bytes);
			}catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The body is decoded through Utf8Util, then passed through the decrypter when one was
			// found; any exception from it becomes DECRYPTION_ERROR.
			String json = Utf8Util.toUtf8String(bytes);
			if (enc != null) {
				try {
					json = enc.encryptString(json);
				} catch (Exception ex) {
					new StringBuilder()
					.append(responseClass.getSimpleName())
							.append(": ").append(json);
					
					ApiError.ApiDecryptionError error = ApiError.DECRYPTION_ERROR;
					throw new ApiException(error);
				}
			}
			new StringBuilder()
			.append(responseClass.getSimpleName()).append(": ")
					.append(json);
			// Gson failures come back as ApiException(GSON_ERROR) from fromJson.
			response = fromJson(json, responseClass);
		}
		// A cookie holder receives every Set-Cookie header value, each followed by ';'.
		if (response instanceof ResponseCookieHolder) {
			((ResponseCookieHolder) response)
					.setResponseCookies(extractCookies(httpResponse));
		}
		return response;
	}

	/**
	 * The generic return is unchecked, so the caller's T must match the Type passed. Gson runtime
	 * failures such as malformed JSON are rethrown as ApiException(GSON_ERROR).
	 */
	private <T> T fromJson(String json, Type type) {
		T value;
		try {
			value = gson.fromJson(json, type);
		} catch (RuntimeException gsonError) {
			new StringBuilder()
			.append(type.getClass().getSimpleName())
					.append(": ApiException\ngsonError: ")
					.append(gsonError.getMessage());
			throw new ApiException(ApiError.GSON_ERROR);
		}
		return value;
	}

	/**
	 * Example: headers "a=1; Path=/" and "b=2" give "a=1; Path=/;b=2;". With no Set-Cookie header
	 * the result is empty.
	 */
	private static String extractCookies(HttpResponse response) {
		StringBuilder sb = new StringBuilder();
		for (Header header : response.getHeaders("Set-Cookie")) {
			sb.append(header.getValue());
			sb.append(";");
		}
		return sb.toString();
	}

	private static List<String> parsePlaceholderNames(String url) {
		List<String> result = new ArrayList<String>();
		int nameStart = url.indexOf("{$");
		int nameEnd;
		for (; nameStart > 0; nameStart = url.indexOf("{$", nameEnd)) {
			nameEnd = url.indexOf("}", nameStart);
			String name = url.substring(nameStart + 2, nameEnd);
			if (!Strings.isNullOrEmpty(name)) {
				result.add(name);
			}
		}

		return result;
	}

	/**
	 * Only PathParam entries supply values, and a listed name without one is replaced by an empty
	 * string. String.replace substitutes every occurrence of the placeholder, and values go in as
	 * given, without URL encoding.
	 */
	private static String fillPlaceholders(String url, List<String> names,
			List<FieldEntry> params) {
		Map<String, String> values = Maps.newHashMap();
		for (FieldEntry entry : params) {
			if (entry.getFieldType() == PathParam.class) {
				values.put(entry.getName(), entry.getValue());
			}
		}
		for (String name : names) {
			String value = values.get(name);
			if (value == null) {
				value = "";
			}
			url = url.replace("{$" + name + "}", value);
		}
		return url;
	}

	private static void noOp() {

	}
}
