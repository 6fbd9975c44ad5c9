/*
 * One visit overload per concrete accessor class, so a visitor picks its behaviour by the
 * accessor's runtime type through accept.
 */
package eb.tresos.xpathasc.property.impl;

public interface IPropertyAccessorVisitor<T> {

	public T visit(Constant arg);

	public T visit(Error arg);

	public T visit(ImplicitPattern arg);

	public T visit(NullAccessor arg);

	public T visit(Variable arg);

	public T visit(VersionDelimiter arg);

}
