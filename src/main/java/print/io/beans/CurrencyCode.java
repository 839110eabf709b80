/*
 * Lists the supported currency codes, currently only USD, with case-insensitive lookup and
 * comparison.
 */
package print.io.beans;

public enum CurrencyCode {
	USD("USD")
	;
	
	private String code;
	
	private CurrencyCode(String code) {
		this.code = code;
	}
	
	/**
	 * "usd" yields USD; any other text, including null, yields null.
	 */
	public static CurrencyCode fromString(String text) {
		for(CurrencyCode b : CurrencyCode.values()) {
			if (b.getCode().equalsIgnoreCase(text)) {
				return b;
			}
		}
		
		return null;
	}
	
	public boolean equalsCode(String code) {
		return this.code.equalsIgnoreCase(code);
	}

	public String getCode() {
		return this.code;
	}
}
