package share.wifi.updatesoftware;

/**
 * Download events; the service calls all three on the main thread.
 */
public interface ISoftwareUpdateServiceCallBack {
	
	/**
	 * Action after update completed
	 */
	void completedUI();
	
	/**
	 * UI showed before ratio chaned 
	 */
	void preparationUI();
	
	/**
	 * UI showed after ratio chaned 
	 */
	void updateProgressUI(int rate);

}
