/*
 * Common base for accessors that link to a next accessor; the link is required, fixed at
 * construction and reached through getNext.
 */
package eb.tresos.xpathasc.property.impl;

import dreisoft.tresos.lib2.api.internal.Assert;

public abstract class NonTerminalAccessor extends AbstractPropertyAccessor {

	private final AbstractPropertyAccessor m_next;

	public NonTerminalAccessor(AbstractPropertyAccessor next) {
		Assert.assertNotNull("next", next);
		m_next = next;
	}

	protected AbstractPropertyAccessor getNext() {
		return m_next;
	}

}
