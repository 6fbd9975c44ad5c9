/*
 * Supplies collection helpers built on a one-method Function interface. filter, map and zip each
 * walk their input once and return a new ArrayList in input order, while enumerate is a lazy view.
 * fold keeps only the last result, so it suits functions that carry their own state, such as
 * HashCode.apply.
 */
package eb.tresos.xpathasc.tools;

import dreisoft.tresos.lib2.api.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class Functional {

	public interface Function<R, T> {
		R apply(T input);
	}

	/**
	 * Each call to iterator starts a fresh count at 0, so [a, b] yields (0, a) then (1, b) on
	 * every pass.
	 */
	public static <T> Iterable<Pair<Integer, T>> enumerate(final Iterable<T> input) {
		return new Iterable<Pair<Integer, T>>() {
			@Override
			public Iterator<Pair<Integer, T>> iterator() {
				return new Iterator<Pair<Integer, T>>() {

					final Iterator<T> m_adaptee = input.iterator();
					int m_current = 0;

					@Override
					public boolean hasNext() {
						return m_adaptee.hasNext();
					}

					@Override
					public Pair<Integer, T> next() {
						return new Pair<Integer, T>(m_current++, m_adaptee.next());
					}

					@Override
					public void remove() {
						m_adaptee.remove();
					}

				};
			}
		};
	}

	/**
	 * The Boolean result is unboxed, so the predicate must not return null.
	 */
	public static <T> Collection<T> filter(Function<Boolean, T> predicate, Iterable<? extends T> input) {
		Collection<T> result = new ArrayList<T>();
		for (T item : input) {
			if (predicate.apply(item)) {
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * An empty input returns null, since no initial value is taken.
	 */
	public static <R, T> R fold(Function<R, T> function, Iterable<? extends T> input) {
		R result = null;
		for (T item : input) {
			result = function.apply(item);
		}
		return result;
	}

	public static <R, T> Collection<R> map(Function<R, T> function, Iterable<? extends T> input) {
		Collection<R> result = new ArrayList<R>();
		for (T item : input) {
			result.add(function.apply(item));
		}
		return result;
	}

	/**
	 * Stops at the shorter input: three items against five yield three results.
	 */
	public static <R, T, U> Collection<R> zip(Function<R, Pair<T, U>> function, Iterable<? extends T> ts, Iterable<? extends U> us) {
		Collection<R> result = new ArrayList<R>();
		Iterator<? extends T> t = ts.iterator();
		Iterator<? extends U> u = us.iterator();
		while (t.hasNext() && u.hasNext()) {
			result.add(function.apply(new Pair<T, U>(t.next(), u.next())));
		}
		return result;
	}
}
