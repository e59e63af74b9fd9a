package org.renverio.tabelog4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.renverio.stub.AppLauncher;
import org.renverio.stub.ReviewSiteServer;

/** The key tester, the keyed search, the map search and the pages. */
public class TabelogAPITest {
	private TabelogAPI api;

	@Before
	public void setUp() throws Exception {
		// This must run before any request, because the port is picked at start and the proxy
		// properties are only correct after this call.
		AppLauncher.startServer();
		api = new TabelogAPI();
	}

	@After
	public void tearDown() {
		// Stopping frees the port, and the next setUp builds a new server with empty use counts,
		// so a key's allowance is never used up by an earlier test.
		ReviewSiteServer.stop();
	}

	@Test
	public void keyTesterSortsKeys() throws Exception {
		// testKey reports its results by printing, so both streams are captured here.
		ByteArrayOutputStream out = new ByteArrayOutputStream(), err = new ByteArrayOutputStream();
		PrintStream stdout = System.out, stderr = System.err;
		System.setOut(new PrintStream(out, true));
		System.setErr(new PrintStream(err, true));
		try {
			TabelogKeyTest.testKey("stubs/data/try-keys.txt");
		} finally {
			// Restoring the streams in finally stops a failing testKey from sending later tests'
			// output into these buffers.
			System.setOut(stdout);
			System.setErr(stderr);
		}
		assertTrue(out.toString().startsWith("demo-key-1\n"));
		// Refused keys are expected on stderr, one line each, with the reason in front.
		assertEquals("DENIED: unknown-key\nLIMIT: limited-key\n", err.toString());
	}

	@Test
	public void searchRotatesKeysBackwards() throws Exception {
		Path file = Files.createTempFile("keys", ".txt");
		Files.write(file, "demo-key-1\nunknown-key\ndemo-key-2\n".getBytes(StandardCharsets.UTF_8));
		// All three lines are expected to load, including unknown-key, which the server later
		// refuses.
		assertEquals(3, api.readKey(file.toString(), false));
		// Index 2 is demo-key-2, the last key, so the first search uses a known key.
		api.setKeyIndex(2);
		RestaurantQuery query = new RestaurantQuery();
		query.setLocation(35.701f, 139.754f);
		query.setResultSet("large");
		RestaurantResult result = api.searchRestaurant(query);
		// NumOfResult is the server's count of every match, not only the 20 items on a page.
		assertEquals(11, result.getNumOfResult());
		// The server sorts rows by score, highest first, so item 0 is the top-scored match.
		Restaurant first = result.getItems().get(0);
		assertEquals("鮨 匠", first.getName());
		// Tel is only sent when ResultSet is large.
		assertEquals("03-1111-0001", first.getTel());
		assertEquals(3.9f, first.getTasteScore(), 0);
		// The rotation steps back to index 1, unknown-key, and the server answers 401 AccessDenied
		// for it.
		assertEquals(TabelogException.TYPE_ACCESS_DENIED, searchError(query));
		api.searchRestaurant(query); // demo-key-1, then the rotation wraps to the last key
		assertEquals("demo-key-2", api.getKey());

		assertEquals(1, api.setKey("demo-key-3"));
		assertEquals("demo-key-3", api.getKey());
		// A second getKey in a row returns the same key, so getKey on its own does not move the
		// rotation.
		assertEquals("demo-key-3", api.getKey());
	}

	private int searchError(RestaurantQuery query) throws Exception {
		try {
			api.searchRestaurant(query);
			fail();
		} catch (TabelogException e) {
			// Each error must carry the request URI, including its Key parameter.
			assertTrue(e.getUri().contains("Key="));
			return e.getType();
		}
		// This is never reached: fail throws an AssertionError, which is not caught here.
		return -1;
	}

	@Test
	public void searchErrorsMapToTypes() throws Exception {
		RestaurantQuery query = new RestaurantQuery();
		api.setKey("limited-key");
		// The server answers 403 AccessLimitExceeded once a key's uses pass its limit in keys.tsv.
		assertEquals(TabelogException.TYPE_ACCESS_LIMIT_EXCEEDED, searchError(query));
		api.setKey("demo-key-1");
		query.setSearchRange("huge");
		// "huge" is not small, medium or large, so the server's radius lookup gives null, unboxing
		// it throws, and the answer is 400 InvalidParameterValue.
		assertEquals(TabelogException.TYPE_INVALID_PARAMETER, searchError(query));
		query = new RestaurantQuery();
		query.setStation("関内駅");
		query.setPrefecture("tokyo");
		// The server filters on both Station and Prefecture; no row is expected to match both, so
		// it answers 404 ItemNotFound.
		assertEquals(TabelogException.TYPE_ITEM_NOT_FOUND, searchError(query));
		try {
			// An api with no keys loaded is expected to throw a plain Exception, not a
			// TabelogException.
			new TabelogAPI().searchRestaurant(query);
			fail();
		} catch (TabelogException e) {
			fail();
		} catch (Exception e) {
			assertEquals("not initialized", e.getMessage());
		}
	}

	@Test
	public void fetchKeyReadsPlainListsAndRefusesEncryptedOnes() throws Exception {
		// The /keys route returns one line per key in keys.tsv, in file order.
		assertEquals(4, api.fetchKey("http://api.tabelog.com/keys", false));
		assertEquals("demo-key-1", api.getKey(0));
		try {
			api.fetchKey("http://api.tabelog.com/keys", true);
			fail();
		} catch (UnsupportedOperationException e) {
			// The failed call leaves the list that the first call loaded.
			assertEquals(4, api.getKeySize());
		}
	}

	@Test
	public void mapSearchNeedsTokenAndReturnsMarkersInBox() throws Exception {
		RestaurantMapQuery query = new RestaurantMapQuery();
		// The argument order is maxLat, minLat, maxLon, minLon, as the URI parameters show.
		query.setLocation(35.45, 35.44, 139.64, 139.637);
		try {
			api.searchRestaurantMap(query);
			fail();
		} catch (TabelogException e) {
			// Without a session cookie and token the server answers 403, which is expected as
			// TYPE_CONNECTION.
			assertEquals(TabelogException.TYPE_CONNECTION, e.getType());
		}
		// The map page sets the _session_id cookie and a hidden authenticity_token; the server
		// pairs the two and accepts a map search only with both.
		api.fetchToken();
		assertTrue(api.cookie.startsWith("_session_id="));
		List<String> names = new ArrayList<String>();
		for (Restaurant r : api.searchRestaurantMap(query).getItems()) {
			names.add(r.getName());
		}
		// These are the markers inside the box, highest score first.
		assertEquals(List.of("海鮮 みなと", "中華 萬福"), names);
	}

	@Test
	public void detailAndReviewPagesAreParsed() throws Exception {
		DetailResult detail = api.getDetail("http://tabelog.com/rst/13000005/");
		assertEquals("03-1111-0005", detail.getTel());
		assertEquals("東京都文京区後楽1-5-5", detail.getAddr());
		assertEquals("後楽園駅から徒歩5分", detail.getAccess());
		assertEquals("11:00～翌5:00", detail.getHour());
		assertEquals("無休", detail.getHoliday());
		assertEquals("可", detail.getCard());

		ReviewResult reviews = api.getReview("http://tabelog.com/rst/13000005/dtlrvwlst/");
		assertEquals(2, reviews.getNum());
		Review review = reviews.getItems().get(1);
		assertEquals("宴会で利用", review.getTitle());
		assertEquals("みお", review.getNickName());
		assertEquals("2023/11訪問", review.getVisitDate());
		assertEquals("2023/11/30", review.getReviewDate());
		assertEquals("3.3", review.getTotalScore());
		assertEquals("3.5 3.2 3.0 3.5", review.getTasteScore() + " " + review.getServiceScore() + " "
				+ review.getMoodScore() + " " + review.getCPScore());

		try {
			// An unknown id gets a 404 page, which is expected as TYPE_UNKNOWN.
			api.getDetail("http://tabelog.com/rst/99999999/");
			fail();
		} catch (TabelogException e) {
			assertEquals(TabelogException.TYPE_UNKNOWN, e.getType());
		}
	}

	/** parseRestaurantMap: URLs made absolute, only "1" sets a flag, lat, lng and rvwcnt required. */
	@Test
	public void parseRestaurantMapRules() throws Exception {
		Restaurant r = api.parseRestaurantMap(xml("<markers><marker id=\"7\" rsturl=\"/rst/7/\" rvwlst_url=\"/rst/7/r/\""
				+ " score=\"x\" lat=\"35.5\" lng=\"139.5\" rvwcnt=\"2\" friends_flag=\"1\" date_flag=\"true\""
				+ " party_flag=\"1\" alone_flag=\"0\" /></markers>")).getItems().get(0);
		// Relative marker paths are joined to tabelog.com, and the mobile URL to s.tabelog.com.
		assertEquals("http://tabelog.com/rst/7/", r.getUrl());
		assertEquals("http://s.tabelog.com/rst/7/", r.getMobileUrl());
		assertEquals("http://tabelog.com/rst/7/r/", r.getReviewUrl());
		// The score "x" does not parse and gives 0.
		assertEquals(0f, r.getTotalScore(), 0);
		assertEquals("友人・同僚と、宴会", r.getSituation());
		try {
			api.parseRestaurantMap(xml("<markers><marker id=\"7\" lat=\"35.5\" rvwcnt=\"2\" /></markers>"));
			fail();
		} catch (NumberFormatException e) {
		}
		try {
			api.parseRestaurantMap(xml("<RestaurantInfo />"));
			fail();
		} catch (IOException e) {
		}
	}

	private static ByteArrayInputStream xml(String s) {
		return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void queryParameters() {
		RestaurantMapQuery map = new RestaurantMapQuery();
		map.setCategory("RC RC01 RC0104");
		map.setCostMax(5);
		map.setCostMin(2);
		// Unset bounds print as NaN. "RC RC01 RC0104" splits into cat0 to cat2, leaving cat3
		// empty. LstCosT and LstCos are budget ladder positions, and RdoCosTp=2 is not the
		// server's lunch value "1".
		assertEquals("maxLat=NaN&minLat=NaN&maxLon=NaN&minLon=NaN&cat0=RC&cat1=RC01&cat2=RC0104&cat3="
				+ "&ChkCoupon=0&pg=1&lst=20&memo=0&sw=&LstSitu=0&LstCosT=5&LstCos=2&lunch_flg=0&SrtT=&LstRev=0&RdoCosTp=2",
				map.getUriParm());
		map.setSunday("3");
		assertTrue(map.getUri().startsWith("http://tabelog.com/xml/rstmap?maxLat="));
		// sunday is only emitted once set, and it goes after SrtT.
		assertTrue(map.getUriParm().endsWith("&SrtT=&sunday=3&LstRev=0&RdoCosTp=2"));

		RestaurantQuery query = new RestaurantQuery();
		// An empty query emits no parameters at all.
		assertEquals("", query.getUriParm());
		query.setStation("水道橋駅");
		query.setPageNum(2);
		// Each parameter starts with "&", and the station name is percent-encoded as UTF-8.
		assertEquals("&Station=%E6%B0%B4%E9%81%93%E6%A9%8B%E9%A7%85&PageNum=2", query.getUriParm());
	}
}
