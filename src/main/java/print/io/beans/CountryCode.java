/*
 * Lists the supported country codes and looks them up case-insensitively.
 */
package print.io.beans;

public enum CountryCode {
	US("US"),
	CA("CA"),
	UK("UK"),
	AU("AU")
	;
	
	private String code;
	
	private CountryCode(String code) {
		this.code = code;
	}
	
	/**
	 * "uk" yields UK; null or an unknown code yields null.
	 */
	public static CountryCode fromString(String text) {
		for(CountryCode b : CountryCode.values()) {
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
