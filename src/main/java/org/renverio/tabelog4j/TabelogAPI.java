/*
 * Wraps a restaurant review service. API keys are loaded into one shared list from a file, a URL
 * or a single string, and getKey hands one out per searchRestaurant call, walking the list
 * downward from a random start. searchRestaurant reads the XML search API through parseRestaurant.
 * searchRestaurantMap calls a map endpoint and reads its XML markers through parseRestaurantMap,
 * sending the cookie and token that fetchToken stored earlier, so fetchToken must run first for
 * those to be sent. getReview and getDetail fetch HTML pages and pick fields out with jsoup
 * selectors, and every XML parser here comes from newFactory.
 */
package org.renverio.tabelog4j;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jsoup.helper.DataUtil;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXParseException;

/**
 * クチコミ情報源ライブラリ
 * 
 * 
 */
public class TabelogAPI {

	/* API KEYのインデックス */
	private int keyIndex = -1;

	/* User-Agent */
	public static String userAgent = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome";

	/* Referer */
	public static String referer = "http://r.tabelog.com/";

	/**
	 * Prefix for searchRestaurant's request URI.
	 */
	private String baseUri;
	private String lang;
	/**
	 * Filled by readKey and fetchKey, which append, or by setKey, which replaces; getKey reads it
	 * at keyIndex.
	 */
	private ArrayList<String> keys;
	/**
	 * Built once here and reused by parseRestaurant and parseRestaurantMap; parseError builds its
	 * own.
	 */
	private DocumentBuilder builder;

	/* 認証用クッキー */
	public String cookie;

	/* 認証用トークン */
	public String token;

	/**
	 * コンストラクタ
	 * 
	 * @throws Exception
	 */
	public TabelogAPI(int keyGroup) throws Exception {
		// デフォルト値
		this.baseUri = "http://api.tabelog.com/";
		this.lang = "ja-JP";
		this.keys = new ArrayList<String>();
		try {
			// Taken from newFactory, so the shared builder neither resolves external entities nor
			// loads external DTDs.
			DocumentBuilderFactory factory = newFactory();
			builder = factory.newDocumentBuilder();
		} catch (Exception e) {
			throw e;
		}
	}

	// デフォルトコンストラクタ
	public TabelogAPI() throws Exception {
		this(0);
	}

	/**
	 * 外部エンティティを読み込まないファクトリを生成します。
	 * 
	 * @return ファクトリ
	 */
	private static DocumentBuilderFactory newFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Turns off external general entities, external parameter entities and external DTD
		// loading.
		String[] features = { "http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (String feature : features) {
			try {
				// setFeature throws for a feature the parser does not support; catching each one
				// separately lets the remaining features still be set.
				factory.setFeature(feature, false);
			} catch (Exception e) {
				// 未対応の環境では無視する
			}
		}
		// Entity references stay as nodes in the tree instead of being replaced by their content.
		factory.setExpandEntityReferences(false);
		return factory;
	}

	/**
	 * Downloads a key list, one key per line, and appends it to keys; returns the total count,
	 * including keys loaded earlier.
	 */
	public int fetchKey(String uri, boolean crypt) throws Exception {
		URL url = new URL(uri);
		BufferedReader reader = null;

		// Up to five tries with a one-second pause after each failure; on the fifth failure (i ==
		// 1) the IOException is rethrown, so the reader is set once the loop ends.
		for (int i = 5; i > 0; i--) {
			try {
				HttpURLConnection http = (HttpURLConnection) url.openConnection();
				InputStream is = http.getInputStream();
				reader = new BufferedReader(new InputStreamReader(is));
				break;
			} catch (IOException e) {
				Thread.sleep(1000);
				if (i <= 1) {
					throw e;
				}
			}
		}

		// Every line becomes a key, blank ones included; with crypt set, each line passes through
		// TabelogCrypt.r first.
		while (true) {
			String line = reader.readLine();
			if (line == null) {
				break;
			}

			if (crypt) {
				keys.add(TabelogCrypt.r(line));
			} else {
				keys.add(line);
			}
		}

		// 開始位置をランダムにする
		keyIndex = (int) (Math.random() * keys.size());

		// キーの数を返す
		return keys.size();
	}

	/**
	 * Loads the map page with the browser User-Agent and Referer, then keeps its first cookie and
	 * its authenticity_token value for searchRestaurantMap; any status other than 200 throws
	 * TYPE_CONNECTION.
	 */
	public void fetchToken() throws Exception {
		String uri = "http://r.tabelog.com/map/";
		URL url;
		InputStream is;
		HttpURLConnection http = null;
		try {
			url = new URL(uri);
			http = (HttpURLConnection) url.openConnection();
			http.setRequestProperty("User-Agent", userAgent);
			http.setRequestProperty("Referer", referer);
			http.setConnectTimeout(10000);
			int res = http.getResponseCode();
			if (res != 200) {
				throw new TabelogException("response code: " + res, TabelogException.TYPE_CONNECTION);
			}
			is = http.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			// クッキーの取得(最初にセットされるものだけ)
			cookie = http.getHeaderField("Set-Cookie");
			if (cookie != null) {
				// Keeps only the name=value part, e.g. "a=b; Path=/" becomes "a=b".
				int index = cookie.indexOf(';');
				if (index >= 0) {
					cookie = cookie.substring(0, index);
				}
			}

			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				// Takes the text after value=" and strips the closing quote and "/>": `value="abc"
				// />` gives "abc". If several lines match, the last wins; if none does, token
				// keeps its earlier value.
				if (line.contains("id=\"authenticity_token\"")) {
					// find value
					int index = line.indexOf("value=\"");
					if (index > 0) {
						token = line.substring(index + 7).replaceAll("\"\\s*/>", "");
					}
				}
			}
		} catch (Exception e) {
			throw e;
		} finally {
			// Also after an error status or a failed read, so that no connection is left open.
			if (http != null) {
				http.disconnect();
			}
		}
	}

	/**
	 * キーファイルを読み込む
	 * 
	 * @param path
	 *            キーファイルのパス
	 * @param crypt
	 *            キーが暗号化されているか
	 * @return キーの数
	 */
	public int readKey(String path, boolean crypt) throws Exception {
		// Same key loading as fetchKey, but from a local file; keys are appended, so calling it
		// twice keeps both sets.
		FileReader file = new FileReader(path);
		BufferedReader reader = new BufferedReader(file);

		try {
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}

				if (crypt) {
					keys.add(TabelogCrypt.r(line));
				} else {
					keys.add(line);
				}
			}
		} finally {
			// Runs even when TabelogCrypt.r throws partway through the file.
			reader.close();
		}
		// 開始位置をランダムにする
		keyIndex = (int) (Math.random() * keys.size());

		// キーの数を返す
		return keys.size();
	}

	/**
	 * キーを１つだけセットする
	 * 
	 * @param key
	 *            キー文字列
	 * @return キーの数
	 */
	public int setKey(String key) {
		// 追加
		keys.clear();
		// Replacing the list and setting index 0 makes every later getKey return this key, since
		// the walk wraps from 0 back to size - 1, which is also 0.
		keys.add(key);
		keyIndex = 0;

		// キーの数を返す
		return keys.size();
	}

	/**
	 * @return API KEY数を返します。
	 */
	public int getKeySize() {
		return keys.size();
	}

	/**
	 * No range check; the next getKey reads whatever index is set here.
	 */
	public void setKeyIndex(int index) {
		keyIndex = index;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	/**
	 * @return API KEYを返します。
	 */
	public String getKey() {
		// keyIndex is -1 until a key is loaded, and searchRestaurant turns this null into "not
		// initialized". A list loaded empty leaves the index at 0, so keys.get throws
		// IndexOutOfBoundsException.
		if (keyIndex < 0) {
			return null;
		}
		// Returns the current key, then steps the index down and wraps from 0 to the last entry,
		// e.g. with three keys starting at 1 the keys come out in the order 1, 0, 2, 1.
		String s = keys.get(keyIndex);

		// インデックスをデクリメントし、先頭なら末尾へ
		keyIndex--;
		if (keyIndex < 0) {
			keyIndex = keys.size() - 1;
		}

		return s;
	}

	/**
	 * Reads by position without moving keyIndex.
	 */
	public String getKey(int i) {
		return keys.get(i);
	}

	/**
	 * タグの中身を取得します。
	 * 
	 * @param element
	 *            要素
	 * @param tag
	 *            タグ名
	 */
	private static String getValueByTagName(Element element, String tag) {
		// Searches all descendants and uses the first match; returns null when the tag is absent,
		// "" when it has no child, and otherwise only the value of its first child node.
		NodeList list = element.getElementsByTagName(tag);
		if (list.getLength() < 1) {
			return null;
		}

		Node child = list.item(0).getFirstChild();
		return child != null ? child.getNodeValue() : "";
	}

	/**
	 * お店の検索をします。
	 * 
	 * @param query
	 *            検索条件
	 * @return 検索結果
	 */
	public RestaurantResult searchRestaurant(RestaurantQuery query) throws Exception {
		// Builds the request as base URI, path, "Key=" plus one key, then the query's parameters.
		String uri = baseUri + "Ver2.1/RestaurantSearch/?";
		InputStream is;

		// Each call uses up one step of the key rotation, even when the request later fails.
		String key = getKey();
		if (key == null) {
			throw new Exception("not initialized");
		}

		uri += "Key=" + key;
		uri += query.getUriParm();

		try {
			URL url = new URL(uri);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setRequestProperty("User-Agent", userAgent);
			int res = http.getResponseCode();
			// A 200 reply is parsed as results. A 4xx error body is parsed for its Message, and
			// TabelogException maps that text to a type. Any other status becomes an IOException.
			if (res == 200) {
				is = http.getInputStream();
				RestaurantResult result = parseRestaurant(is);
				http.disconnect();

				return result;
			} else if (400 <= res && res < 500) {
				is = http.getErrorStream();
				String msg = parseError(is);
				throw new TabelogException(msg, uri);
			} else {
				throw new IOException("reponse code: " + res);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * お店の検索をします。
	 * 
	 * @param query
	 *            検索条件
	 * @return 検索結果
	 */
	public RestaurantResult searchRestaurantMap(RestaurantMapQuery query) throws Exception {
		// The query supplies the whole URI, and the token is added only once fetchToken has found
		// one.
		String uri = query.getUri();
		if (token != null) {
			uri += "&authenticity_token=" + token;
		}

		try {
			URL url = new URL(uri);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setConnectTimeout(10 * 1000);
			http.setRequestProperty("User-Agent", userAgent);
			http.setRequestProperty("Referer", referer);
			// Sends the cookie only when fetchToken has stored one.
			if (cookie != null) {
				http.setRequestProperty("Cookie", cookie);
			}
			int res = http.getResponseCode();
			if (res == 200) {
				InputStream is = http.getInputStream();
				RestaurantResult result = parseRestaurantMap(is);
				http.disconnect();

				return result;
			} else {
				throw new TabelogException("reponse code: " + res, TabelogException.TYPE_CONNECTION);
			}
		} catch (SAXParseException e) {
			throw new TabelogException("parse error", TabelogException.TYPE_ACCESS_DENIED);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * レビュー情報の取得
	 * 
	 * @param uri
	 *            レビューページのURI
	 * @return レビュー情報
	 */
	public ReviewResult getReview(String uri) throws Exception {
		try {
			URL url = new URL(uri);

			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setConnectTimeout(10 * 1000);
			http.setRequestProperty("User-Agent", userAgent);
			int res = http.getResponseCode();
			if (res == 200) {
				InputStream is = http.getInputStream();
				ReviewResult result = parseReview(is);
				http.disconnect();

				return result;
			} else if (400 <= res && res < 500) {
				// This fixed message matches none of the API error names, so the exception's type
				// is TYPE_UNKNOWN.
				throw new TabelogException("Error at getReview", uri);
			} else {
				throw new IOException("reponse code: " + res);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 電話番号、住所、営業時間など
	 * 
	 * @param uri
	 *            お店のページのURI
	 * @return 詳細情報
	 */
	public DetailResult getDetail(String uri) throws Exception {
		// Fields whose element is not found on the page are left unset in the result.
		DetailResult result = new DetailResult();
		try {
			URL url = new URL(uri);
			HttpURLConnection http = (HttpURLConnection) url.openConnection();
			http.setConnectTimeout(10 * 1000);
			http.setRequestProperty("User-Agent", userAgent);
			int res = http.getResponseCode();
			if (res == 200) {
				// htmlをパース
				Document doc = DataUtil.load(http.getInputStream(), "UTF-8", "");
				org.jsoup.nodes.Element elm = doc.select(".visit-action__tel").first();
				if (elm != null) {
					result.setTel(elm.text());
				}
				elm = doc.select(".address p").first();
				if (elm != null) {
					result.setAddr(elm.text());
				}
				// Finds the first table header whose text contains the label and takes the element
				// right after it as the value; both its text and its inner HTML are kept.
				elm = doc.select("th:contains(営業時間)").first();
				if (elm != null) {
					elm = elm.nextElementSibling();
					if (elm != null) {
						result.setHour(elm.text());
						result.setHourHtml(elm.html());
					}
				}
				elm = doc.select("th:contains(交通手段)").first();
				if (elm != null) {
					elm = elm.nextElementSibling();
					if (elm != null) {
						result.setAccess(elm.text());
					}
				}
				elm = doc.select("th:contains(定休日)").first();
				if (elm != null) {
					elm = elm.nextElementSibling();
					if (elm != null) {
						result.setHoliday(elm.text());
					}
				}
				elm = doc.select("th:contains(カード)").first();
				if (elm != null) {
					elm = elm.nextElementSibling();
					if (elm != null) {
						result.setCard(elm.text());
					}
				}

				http.disconnect();

				return result;
			} else if (400 <= res && res < 500) {
				throw new TabelogException("Error at getDetail", uri);
			} else {
				throw new IOException("reponse code: " + res);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * エラーをパースします。
	 * 
	 * @param is
	 *            入力ストリーム
	 * @return エラーメッセージ
	 */
	public String parseError(InputStream is) throws Exception {
		try {
			// Uses a fresh builder from newFactory rather than the shared one.
			DocumentBuilder builder = newFactory().newDocumentBuilder();
			org.w3c.dom.Document doc = builder.parse(is);
			Element root = doc.getDocumentElement();
			if (!root.getTagName().equals("Error")) {
				throw new Exception("Bad tag name: " + root.getTagName());
			}

			// Returns null when the Error element has no Message.
			return getValueByTagName(root, "Message");
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * お店の検索結果をパースします。
	 * 
	 * @param is
	 *            入力ストリーム
	 * @return 検索結果
	 */
	public RestaurantResult parseRestaurant(InputStream is) throws Exception {
		RestaurantResult result = new RestaurantResult();

		try {
			// The root element must be RestaurantInfo, or an Exception is thrown.
			org.w3c.dom.Document doc = builder.parse(is);
			Element root = doc.getDocumentElement();
			if (!root.getTagName().equals("RestaurantInfo")) {
				throw new Exception("Bad tag name: " + root.getTagName());
			}

			String value = getValueByTagName(root, "NumOfResult");
			// NumOfResult is required: if it is absent the null reaches parseInt and a
			// NumberFormatException is thrown.
			int numOfResult = Integer.parseInt(value);
			result.setNumOfResult(numOfResult);

			NodeList itemList = root.getElementsByTagName("Item");
			for (int i = 0; i < itemList.getLength(); i++) {
				Restaurant item = new Restaurant();
				Element itemElement = (Element) itemList.item(i);

				// Rcd is required in the same way, and one item without it stops the whole parse.
				item.setRcd(Integer.parseInt(getValueByTagName(itemElement, "Rcd")));
				value = getValueByTagName(itemElement, "RestaurantName");
				item.setName(value);
				value = getValueByTagName(itemElement, "TabelogUrl");
				item.setUrl(value);
				value = getValueByTagName(itemElement, "TabelogMobileUrl");
				item.setMobileUrl(value);

				String totalScore = getValueByTagName(itemElement, "TotalScore");
				try {
					// A score that is not a number leaves the score unset instead of failing the
					// item.
					item.setTotalScore(Float.parseFloat(totalScore));
				} catch (NumberFormatException e) {
				}

				String tasteScore = getValueByTagName(itemElement, "TasteScore");
				try {
					item.setTasteScore(Float.parseFloat(tasteScore));
				} catch (NumberFormatException e) {
				}

				String serviceScore = getValueByTagName(itemElement, "ServiceScore");
				try {
					item.setServiceScore(Float.parseFloat(serviceScore));
				} catch (NumberFormatException e) {
				}

				String moodScore = getValueByTagName(itemElement, "MoodScore");
				try {
					item.setMoodScore(Float.parseFloat(moodScore));
				} catch (NumberFormatException e) {
				}

				value = getValueByTagName(itemElement, "DinnerPrice");
				item.setDinnerPrice(value);
				value = getValueByTagName(itemElement, "LunchPrice");
				item.setLunchPrice(value);
				value = getValueByTagName(itemElement, "Category");
				item.setCategory(value);
				value = getValueByTagName(itemElement, "Station");
				item.setStation(value);

				// Address, Tel, BusinessHours and Holiday are set only when their tag is present.
				value = getValueByTagName(itemElement, "Address");
				if (value != null) {
					item.setAddress(value);
				}

				value = getValueByTagName(itemElement, "Tel");
				if (value != null) {
					item.setTel(value);
				}

				value = getValueByTagName(itemElement, "BusinessHours");
				if (value != null) {
					item.setBusinessHours(value);
				}

				value = getValueByTagName(itemElement, "Holiday");
				if (value != null) {
					item.setHoliday(value);
				}

				value = getValueByTagName(itemElement, "Latitude");
				if (value != null) {
					// Set only when present, but a value that is not a number throws out of the
					// method.
					item.setLatitude(Float.parseFloat(value));
				}

				value = getValueByTagName(itemElement, "Longitude");
				if (value != null) {
					item.setLongitude(Float.parseFloat(value));
				}
				result.addItem(item);
			}
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

	public RestaurantResult parseRestaurantMap(InputStream is) throws Exception {
		RestaurantResult result = new RestaurantResult();

		try {
			// Same shared builder as parseRestaurant; the root must be markers.
			org.w3c.dom.Document doc = builder.parse(is);
			Element root = doc.getDocumentElement();
			if (root == null) {
				throw new IOException("Parse error");
			}
			if (!root.getTagName().equals("markers")) {
				throw new IOException("Bad tag name: " + root.getTagName());
			}

			NodeList itemList = root.getElementsByTagName("marker");
			for (int i = 0; i < itemList.getLength(); i++) {
				Restaurant item = new Restaurant();
				Element elem = (Element) itemList.item(i);

				// Data comes from marker attributes; getAttribute returns "" for an absent one, so
				// a missing id makes parseInt throw.
				String value = elem.getAttribute("id");
				item.setRcd(Integer.parseInt(value));
				value = elem.getAttribute("rstname");
				item.setName(value);
				value = elem.getAttribute("rsturl");
				// rsturl is a path, so it is joined to both the desktop and the mobile host.
				item.setUrl("http://tabelog.com" + value);
				item.setMobileUrl("http://s.tabelog.com" + value);
				value = elem.getAttribute("rvwlst_url");
				item.setReviewUrl("http://tabelog.com" + value);

				String score = elem.getAttribute("score");
				try {
					// An absent score gives "", which throws NumberFormatException here and leaves
					// the score unset.
					item.setTotalScore(Float.parseFloat(score));
				} catch (NumberFormatException e) {
				}

				String lunchScore = elem.getAttribute("lunch_score");
				try {
					item.setLunchScore(Float.parseFloat(lunchScore));
				} catch (NumberFormatException e) {
				}

				String dinnerScore = elem.getAttribute("dinner_score");
				try {
					item.setDinnerScore(Float.parseFloat(dinnerScore));
				} catch (NumberFormatException e) {
				}

				value = elem.getAttribute("price_range2");
				item.setDinnerPrice(value);
				value = elem.getAttribute("price_range1");
				item.setLunchPrice(value);
				value = elem.getAttribute("rstcat");
				item.setCategory(value);
				value = elem.getAttribute("station_name");
				item.setStation(value);

				// Latitude, longitude and rvwcnt are required; an absent or non-numeric value
				// throws out of the method.
				item.setLatitude(Float.parseFloat(elem.getAttribute("lat")));
				item.setLongitude(Float.parseFloat(elem.getAttribute("lng")));

				value = elem.getAttribute("image_url");
				item.setImageUrl(value);

				item.setReviewCount(Integer.parseInt(elem.getAttribute("rvwcnt")));

				value = elem.getAttribute("friends_flag");
				// Each flag is set only for exactly "1"; any other value, or an absent attribute,
				// leaves the setter uncalled.
				if (value != null && value.equals("1")) {
					item.setFriendsFlag(true);
				}
				value = elem.getAttribute("date_flag");
				if (value != null && value.equals("1")) {
					item.setDateFlag(true);
				}
				value = elem.getAttribute("settai_flag");
				if (value != null && value.equals("1")) {
					item.setSettaiFlag(true);
				}
				value = elem.getAttribute("party_flag");
				if (value != null && value.equals("1")) {
					item.setPartyFlag(true);
				}
				value = elem.getAttribute("family_flag");
				if (value != null && value.equals("1")) {
					item.setFamilyFlag(true);
				}
				value = elem.getAttribute("alone_flag");
				if (value != null && value.equals("1")) {
					item.setAloneFlag(true);
				}
				result.addItem(item);
			}
		} catch (IOException e) {
			throw e;
		}
		return result;
	}

	/**
	 * レビュー情報のパース
	 * 
	 * @param is
	 *            入力ストリーム
	 * @return レビュー情報
	 */
	public ReviewResult parseReview(InputStream is) throws Exception {
		ReviewResult result = new ReviewResult();

		// Each .rvw-item block becomes one Review, and any part it lacks is left unset.
		Document doc = DataUtil.load(is, "UTF-8", "");
		Elements elms = doc.select(".rvw-item");
		for (org.jsoup.nodes.Element elm : elms) {
			Review item = new Review();
			org.jsoup.nodes.Element e = elm.select(".rvw-item__rvw-title").first();
			if (e != null) {
				item.setTitle(e.text());
			}

			e = elm.select(".rvw-item__rvwr-name").first();
			if (e != null) {
				item.setNickName(e.text());
			}

			e = elm.select(".rvw-item__rvw-comment").first();
			if (e != null) {
				item.setComment(e.text());
			}

			e = elm.select(".rvw-item__visit-month").first();
			if (e != null) {
				item.setVisitDate(e.text());
			}

			e = elm.select(".rvw-item__post-date").first();
			if (e != null) {
				item.setReviewDate(e.text());
			}

			e = elm.select(".rvw-item__ratings-total-score").first();
			if (e != null) {
				item.setTotalScore(e.text());
			}

			// Taste first comes from the first detail score.
			e = elm.select(".rvw-item__ratings-dtlscore-score").first();
			if (e != null) {
				item.setTasteScore(e.text());
			}

			Elements scoreElms = elm.select(".rvw-item__ratings-dtlscore-score");
			// With at least four detail scores, positions 0 to 3 are read as taste, service, mood
			// and CP in that order; with fewer, only the taste score from the first one is kept.
			if (scoreElms.size() >= 4) {
				e = scoreElms.get(0);
				if (e != null) {
					item.setTasteScore(e.text());
				}
				e = scoreElms.get(1);
				if (e != null) {
					item.setServiceScore(e.text());
				}
				e = scoreElms.get(2);
				if (e != null) {
					item.setMoodScore(e.text());
				}
				e = scoreElms.get(3);
				if (e != null) {
					item.setCPScore(e.text());
				}
			}
			result.addItem(item);
		}
		return result;
	}
}
