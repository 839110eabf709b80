/*
 * Signs Apache HttpRequests with OAuth 1.0 HMAC-SHA1 by adding an Authorization header. sign sorts
 * the caller's parameters, adds the pairs from the request URI's query, and builds the oauth_*
 * parameters with a fresh nonce and a timestamp in seconds. It then joins every encoded pair,
 * sorted by name, into the base string "METHOD&url&params" and signs it with the key
 * "consumerSecret&tokenSecret". The token and token secret can change between sign calls through
 * their setters, while the consumer credentials are fixed at construction.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.message.BasicNameValuePair;

/**
 * Provides OAuth 1.0 method for signing a HTTP request
 */
public class OAuthSigner {

	private String consumerKey;
	private String consumerSecret;
	private String token;
	private String tokenSecret;

	public OAuthSigner(String consumerKey, String consumerSecret,
			String token, String tokenSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	/**
	 * Returns the Base64-encoded HMAC-SHA1 signature of a value
	 * 
	 * @param value
	 *            The value of the data needed to be signed
	 * @param key
	 *            The key used in the HMAC signature
	 * @return string value
	 */
	private static String hmacSha1(String value, String key) {
		String type = "HmacSHA1";
		byte[] data = null;
		try {
			Mac mac = Mac.getInstance(type);
			// The key and value bytes both use the platform default charset.
			SecretKeySpec secret = new SecretKeySpec(key.getBytes(), type);
			mac.init(secret);
			byte[] bytes = mac.doFinal(value.getBytes());
			data = bytes;
		} catch (Exception e) {
		}
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	private static String timestamp() {
		// Whole seconds since the epoch, for example 1234567 ms gives "1234".
		return Long.toString(System.currentTimeMillis() / 1000);
	}

	@SuppressLint("TrulyRandom")
	private static String generateNonce() {
		String nonce;
		try {
			SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
			// The nonce is a decimal integer from 0 to 9,999,999. The fallback below hashes a
			// random UUID and percent-encodes the Base64 result.
			int n = random.nextInt(10000000);
			nonce = Integer.toString(n);
		} catch (NoSuchAlgorithmException e) {
			// fallback to UUID
			nonce = UUID.randomUUID().toString();
			nonce = sha1Base64(nonce);
			nonce = percentEncode(nonce);
		}
		return nonce;
	}

	public static String percentEncode(String unencodedText) {
		String encodedText = null;
		if (unencodedText != null) {
			try {
				// URLEncoder writes a space as "+", leaves "*" alone and writes "~" as %7E. The
				// replacements turn these into percent-encoding, for example "a b*~" becomes
				// "a+b*%7E" and then "a%20b%2A~". Null input returns null.
				encodedText = URLEncoder.encode(unencodedText, "UTF-8");
				// URL Encoding has some differences with percent encoding so we
				// must convert these characters
				encodedText = encodedText.replace("*", "%2A");
				// Use %20 for space character instead of + for URL encoding.
				encodedText = encodedText.replace("+", "%20");
				encodedText = encodedText.replace("%7E", "~");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return encodedText;
	}

	public static String sha1Base64(String text) {
		String type = "SHA-1";
		byte[] digest = null;
		try {
			MessageDigest md = MessageDigest.getInstance(type);
			// Null text is hashed as empty input.
			if (text != null) {
				md.update(text.getBytes());
			}
			digest = md.digest();
		} catch (Exception e) {
		}
		return Base64.encodeToString(digest, Base64.NO_WRAP);

	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Signing a request using OAuth 1.0
	 */
	public void sign(HttpRequest request, List<NameValuePair> parameters) {
		Comparator<NameValuePair> comparer = new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair lhs, NameValuePair rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		};

		if (parameters != null) {
			// Sorts the caller's list in place, and the query pairs below are appended to that
			// same list, so the caller sees both changes.
			Collections.sort(parameters, comparer);
		} else {
			parameters = new ArrayList<NameValuePair>();
		}

		// for get query string
		Uri uri = Uri.parse(request.getRequestLine().getUri());
		String queryString = uri.getQuery();

		if (queryString != null) {
			// Removes CR/LF, splits on "&" and keeps only entries that contain "=". For example
			// "a=1&b&c=x=y" gives (a,1) and (c,"x=y"), and "b" is dropped.
			String[] qArray = queryString.replaceAll("(\\r|\\n)", "").split(
					"&");
			for (String param : qArray) {
				String[] kv = param.split("=", 2);
				if (kv.length == 2) {
					parameters.add(new BasicNameValuePair(kv[0], kv[1]));
				}
			}
		}

		// get oauth params
		List<NameValuePair> oauthParams = new ArrayList<NameValuePair>();
		oauthParams.add(new BasicNameValuePair("oauth_consumer_key",
				consumerKey));
		oauthParams.add(new BasicNameValuePair("oauth_nonce", generateNonce()));
		oauthParams.add(new BasicNameValuePair("oauth_signature_method",
				"HMAC-SHA1"));
		oauthParams.add(new BasicNameValuePair("oauth_timestamp", timestamp()));
    
		// oauth_token is left out when no token is set.
		if (token != null) {
			oauthParams.add(new BasicNameValuePair("oauth_token", token));
		}
		oauthParams.add(new BasicNameValuePair("oauth_version", "1.0"));
		Collections.sort(oauthParams, comparer);

		// get basestring 
		List<NameValuePair> baseParams = new ArrayList<NameValuePair>();
		if (parameters != null) {
			for (NameValuePair param : parameters) {
				// Request parameters are encoded with percentEncode and oauth parameters with
				// Uri.encode. The combined list is then sorted by encoded name. Collections.sort
				// is stable, so pairs with the same name keep their insertion order.
				baseParams.add(new BasicNameValuePair(percentEncode(param
						.getName()), percentEncode(param.getValue())));
			}
		}
		for (NameValuePair param : oauthParams) {
			baseParams.add(new BasicNameValuePair(Uri.encode(param.getName()),
					Uri.encode(param.getValue())));
		}
		Collections.sort(baseParams, comparer);
		StringBuilder buffer = new StringBuilder();
		for (NameValuePair param : baseParams) {
			buffer.append("&").append(param.getName()).append("=")
					.append(param.getValue());
		}
		// Removes the leading "&". There are always at least five oauth entries, so the buffer is
		// never empty here.
		buffer.deleteCharAt(0);
		String params = buffer.toString();

		// Any request that is neither HttpPost nor HttpPut is signed as GET.
		ApiRequest.HttpMethod method = ApiRequest.HttpMethod.GET;
		if (request instanceof HttpPost) {
			method = ApiRequest.HttpMethod.POST;
		} else if (request instanceof HttpPut) {
			method = ApiRequest.HttpMethod.PUT;
		}

		buffer = new StringBuilder();
		switch (method) {
		case PUT:
			buffer.append("PUT&");
			break;
		case POST:
			buffer.append("POST&");
			break;
		case GET:
			buffer.append("GET&");
			break;
		default:
			break;
		}
		// remove query string contents, if present
		String url = percentEncode(uri.toString().split("\\?", 2)[0]);
		buffer.append(url).append("&").append(Uri.encode(params));
		String baseString = buffer.toString();

		// With no token secret, the key is the encoded consumer secret followed by a bare "&".
		String keyString = new StringBuilder(
				String.valueOf(Uri.encode(consumerSecret))).append('&')
				.toString();

		if (tokenSecret != null) {
			keyString += Uri.encode(tokenSecret);
		}

		// The Base64 signature is percent-encoded, so "+", "/" and "=" become %2B, %2F and %3D.
		String oauthSignature = percentEncode(hmacSha1(baseString.toString(),
				keyString));

		// sign the request
		Collections.sort(oauthParams, comparer);
		// Added after sorting, so oauth_signature is always the last entry in the header.
		oauthParams.add(new BasicNameValuePair("oauth_signature",
				oauthSignature));

		buffer = new StringBuilder();
		buffer.append("OAuth ");
		for (NameValuePair nvp : oauthParams) {
			buffer.append(nvp.getName()).append("=\"").append(nvp.getValue())
					.append("\", ");
		}
		// These two deletes remove the trailing ", ", which leaves 'OAuth oauth_consumer_key="k",
		// … , oauth_signature="s"'.
		buffer.deleteCharAt(buffer.length() - 1);
		buffer.deleteCharAt(buffer.length() - 1);

		request.addHeader("Authorization", buffer.toString());

	}

	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

}
