/*
 * Checks every key in the file named by the first argument with one fixed location search per key.
 * Usable keys are printed to standard output and problems to standard error, and the process exits
 * 0 on success or 1 when setup fails.
 */
package org.renverio.tabelog4j;

/**
 * クチコミ情報源ライブラリのキーテスト
 * 
 * 
 */
public class TabelogKeyTest {

	/** TabelogAPI */
	private TabelogAPI api;

	/**
	 * キーファイルの各キーで検索を試す
	 * 
	 * @param keyFile
	 *            APIキーファイル
	 */
	public static void testKey(String keyFile) throws Exception {

		TabelogAPI api = new TabelogAPI();

		// キーファイルを読み込む
		api.readKey(keyFile, false);

		// 検索条件
		RestaurantQuery query = new RestaurantQuery();
		// One fixed point, so that every key runs the same search.
		query.setLocation(35.701f, 139.754f);

		for (int i = 0; i < api.getKeySize(); i++) {
			// Selects key i, so the getKey call inside searchRestaurant sends exactly this key.
			api.setKeyIndex(i);
			String key = api.getKey(i);
			try {
				api.searchRestaurant(query);
				System.out.println(key);
			} catch (TabelogException e) {
				// A denied key goes only to stderr; any other TabelogException is labeled LIMIT
				// and the key is still printed to stdout.
				if (e.getType() == TabelogException.TYPE_ACCESS_DENIED) {
					System.err.println("DENIED: " + key);
				} else {
					System.err.println("LIMIT: " + key);
					System.out.println(key);
				}
			} catch (Exception e) {
				System.err.println(e);
			}
			// One-second pause between requests.
			Thread.sleep(1000);
		}

	}

	/**
	 * メインメソッド
	 * 
	 * @param arg
	 *            引数
	 */
	static public void main(String[] arg) {
		try {
			// A missing argument throws ArrayIndexOutOfBoundsException, which ends up in the
			// exit-1 path.
			testKey(arg[0]);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}

		System.exit(0);
	}

}
