/*
 * Runnable that calls b() on the activity held by its CameraCheckTask.
 */
package unnamed;

final class CameraCheckRunnable implements Runnable {
	private CameraCheckTask task;

	CameraCheckRunnable(CameraCheckTask cameraCheckTask) {
		this.task = cameraCheckTask;
	}

	@Override
	public final void run() {
		task.activity.b();
	}
}
