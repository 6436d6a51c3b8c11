package ccpg.core.mvc;

import java.io.Serializable;

/**
 * 这个接口就是为了混淆jar包的时候不混淆它的子类的字段.
 */
public interface FieldsUnproguard extends Serializable {

}
