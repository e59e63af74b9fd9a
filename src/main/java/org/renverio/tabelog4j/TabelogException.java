/*
 * Exception that carries a numeric error type and, when the error came from an HTTP reply, the
 * request URI; the type is either given directly or worked out from an API error message.
 */
package org.renverio.tabelog4j;

/**
 * 例外
 * 
 */
public class TabelogException extends Exception {

	/** 不明 */
	public static final int TYPE_UNKNOWN = 0;
	/** アイテムが見つからない */
	public static final int TYPE_ITEM_NOT_FOUND = 1;
	/** アクセス制限を超えている */
	public static final int TYPE_ACCESS_LIMIT_EXCEEDED = 2;
	/** アクセスが拒否された */
	public static final int TYPE_ACCESS_DENIED = 3;
	/** 不正なパラメータ */
	public static final int TYPE_INVALID_PARAMETER = 4;
	/** 接続エラー */
	public static final int TYPE_CONNECTION = 5;

	/** エラータイプ */
	private int type = TYPE_UNKNOWN;
	private String uri;

	public TabelogException(String msg, int type) {
		super(msg);
		this.type = type;
	}

	/**
	 * Maps known API error names to types, e.g. "AccessDenied" gives TYPE_ACCESS_DENIED (3), and
	 * any other text gives TYPE_UNKNOWN.
	 */
	public TabelogException(String msg, String uri) {
		super(msg);
		this.uri = uri;
		if (msg.equals("ItemNotFound")) {
			type = TYPE_ITEM_NOT_FOUND;
		} else if (msg.equals("AccessLimitExceeded")) {
			type = TYPE_ACCESS_LIMIT_EXCEEDED;
		} else if (msg.equals("AccessDenied")) {
			type = TYPE_ACCESS_DENIED;
		} else if (msg.equals("InvalidParameterValue")) {
			type = TYPE_INVALID_PARAMETER;
		} else {
			type = TYPE_UNKNOWN;
		}
	}

	public int getType() {
		return type;
	}

	public String getUri() {
		return uri;
	}
}
