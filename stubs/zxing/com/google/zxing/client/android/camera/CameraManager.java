/*
 * Stand-in for the zxing Android app's CameraManager, for ScannerActivity's flash switch. There is
 * no camera here, so getCamera() returns null.
 */
package com.google.zxing.client.android.camera;

import android.hardware.Camera;

public final class CameraManager {

	public static Camera getCamera() {
		return null;
	}
}
