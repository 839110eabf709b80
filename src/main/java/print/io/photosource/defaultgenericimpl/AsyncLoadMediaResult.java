package print.io.photosource.defaultgenericimpl;

import java.util.concurrent.CountDownLatch;

/**
 * Result that a loader fills in on another thread while the caller blocks until ready() is called.
 */
public class AsyncLoadMediaResult extends DefaultLoadMediaResult {
	
	private CountDownLatch resultReady;
	
	public AsyncLoadMediaResult() {
		resultReady = new CountDownLatch(1);
	}
	
	// Signals that loading has finished
	public void ready() {
		resultReady.countDown();
	}
	
	// Blocks until ready() has been called
	public DefaultPhotoSourceNavigator.LoadMediaResult waitOnResult() {
		try {
			resultReady.await();
		} catch (InterruptedException ex) {
			// An interrupt ends the wait early, and the result is then returned as filled so far,
			// possibly empty.
			ex.printStackTrace();
		}
		return this;
	}

}
