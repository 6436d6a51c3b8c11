/*
 * Keeps one lazily created controller, guarded by the class lock in getInstance, and stores the
 * model passed to setModel.
 */
package ccpg.core.mvc;

public class BaseController {

	private static BaseController mController;

	private BaseModel mModel;

	public static synchronized BaseController getInstance() {
		if (mController == null) {
			mController = new BaseController();
		}
		return mController;
	}

	public void setModel(BaseModel model) {
		mModel = model;
	}
}
