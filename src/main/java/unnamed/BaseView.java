/*
 * Abstract BaseCurve subclass adding a public, mutable TransformStack field.
 */
package unnamed;

public abstract class BaseView extends BaseCurve 
{
	public TransformStack transforms;
}
