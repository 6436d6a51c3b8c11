package ccpg.core.mvc;

import java.io.Serializable;

/**
 * It just a super class use for serialization.
 * 
 */
public abstract class BaseObject implements Serializable
{
	/**
	 * Fixed version id; changing it makes previously serialized subclass instances unreadable.
	 */
	private static final long serialVersionUID = 4394813790329180132L;

}
