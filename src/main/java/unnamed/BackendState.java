/*
 * Public mutable fields hold the session and token state for one backend connection. The
 * constructor sets sdkSession and draws a random device id, which regenerateDeviceId can replace
 * later.
 */
package unnamed;

import com.paypal.android.sdk.dq;
import com.paypal.android.sdk.ea;
import com.paypal.android.sdk.ec;
import com.paypal.android.sdk.ef;
import com.paypal.android.sdk.fc;

import java.util.UUID;

/** Maintains the state of the connection to the backend. **/
public final class BackendState {

	public String merchantId;
	public String sessionId;
	public ea accessTokenState;
	public ea loginAccessToken;
	public boolean loggedIn;
	public ec encryptedConfig;
	public dq paypalClient;

	public RiskDataCollector riskDataCollector;
	
	public fc sdkSession;
	
	private String deviceId;
	
	public BackendState() {
		new ef();
		sdkSession = new fc();
		regenerateDeviceId();
	}

	public final void regenerateDeviceId() {
		// A random UUID string, so every call gives getDeviceId a new 36-character id.
		deviceId = UUID.randomUUID().toString();
	}

	public final String getDeviceId() { return this.deviceId; } 
	
	public final boolean hasAccessToken() {
		// False when no token state is held; otherwise the result comes from the token state's own
		// check.
		return accessTokenState != null && accessTokenState.b();
	}

	@Override
	public final String toString() {
		return "BackendState(accessTokenState:"+ accessTokenState+" loginAccessToken:"+loginAccessToken+")";
	}
}
