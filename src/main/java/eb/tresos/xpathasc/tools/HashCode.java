/*
 * Accumulates one int hash by feeding values into add(int), which updates a mutable field starting
 * from SEED. Typed overloads reduce their input to ints first, and add(Object) routes DCtxt, Ref,
 * Ctr, Chc and Var to their overloads. Iterables and arrays are hashed element by element in
 * order. Each add returns the same instance, and equals and hashCode compare only the accumulated
 * int.
 */
package eb.tresos.xpathasc.tools;

import dreisoft.tresos.datamodel2.api.model.Chc;
import dreisoft.tresos.datamodel2.api.model.Ctr;
import dreisoft.tresos.datamodel2.api.model.DCtxt;
import dreisoft.tresos.datamodel2.api.model.Ref;
import dreisoft.tresos.datamodel2.api.model.Var;

import java.util.Arrays;

/**
 * Linear hash code calculation with 31 * hash code + v algorithm.
 */
public final class HashCode implements Functional.Function<HashCode, Object> {

	private static final int SEED = 0xebebebeb;

	public static HashCode newHash() {
		return new HashCode(SEED);
	}

	private HashCode(int init) {
		m_value = init;
	}

	public HashCode add(boolean v) {
		return add(v ? 1 : 0);
	}

	public HashCode add(byte v) {
		return add((int) v);
	}

	public HashCode add(char v) {
		return add((int) v);
	}

	/**
	 * Chc and Ctr content is ignored: each contributes a fixed 0.
	 */
	public HashCode add(Chc v) {
		return add(0);
	}

	public HashCode add(Ctr v) {
		return add(0);
	}

	public HashCode add(DCtxt v) {
		if (v != null) {
			// the kind tells which of the typed members is set
			switch (v.getKind()) {
			case 1:
				add(v.ctr);
				break;
			case 2:
				add(v.chc);
				break;
			case 3:
				add(v.var);
				break;
			case 4:
				add(v.ref);
				break;
			default:
				break;
			}
			return add(v.getPath());
		}
		return add(0).add(0);
	}

	public HashCode add(double v) {
		return add(Double.doubleToLongBits(v));
	}

	public HashCode add(float v) {
		return add(Float.floatToIntBits(v));
	}

	public HashCode add(int v) {
		// int overflow wraps silently; from seed s, add(1) then add(2) gives 961s + 33.
		m_value = 31 * m_value + v;
		return this;
	}

	public <T> HashCode add(Iterable<T> vs) {
		for (T v : vs) {
			// T is erased, so each element goes through add(Object) and its runtime type picks the
			// overload.
			add(v);
		}
		return this;
	}

	public HashCode add(long v) {
		// Folds the high half into the low half, so 1L << 32 contributes 1.
		return add((int) (v ^ (v >>> 32)));
	}

	public HashCode add(Object v) {
		if (v instanceof DCtxt) {
			return add((DCtxt) v);
		} else if (v instanceof Ref) {
			return add((Ref) v);
		} else if (v instanceof Ctr) {
			return add((Ctr) v);
		} else if (v instanceof Chc) {
			return add((Chc) v);
		} else if (v instanceof Var) {
			return add((Var) v);
		} else {
			return add(v == null ? 0 : v.hashCode());
		}
	}

	public HashCode add(Ref v) {
		// A null, disabled or invalid reference hashes as 0 through add(Object); otherwise the
		// target's path string is hashed.
		String path = (v != null && v.isEnabled() && v.isValidRef()) ? v.getRef().getPath() : null;
		return add(path);
	}

	public HashCode add(short v) {
		return add((int) v);
	}

	public <T> HashCode add(T[] vs) {
		// Only object arrays bind here; their elements are hashed in order, as with an Iterable.
		return add(Arrays.asList(vs));
	}

	public HashCode add(Var v) {
		if (v != null && v.isEnabled()) {
			// hash by the variable's value type
			switch (v.getVarType()) {
			case 0:
				return add(0);
			case 1:
				return add(v.getString());
			case 2:
				return add(v.getInt());
			case 3:
				return add(v.getFloat());
			case 4:
				return add(v.getBool());
			default:
				break;
			}
		}
		// Reached for null or disabled variables and unrecognized types, which contribute 0.
		return add(0);
	}

	@Override
	public HashCode apply(Object input) {
		// Lets fold or map drive hashing: fold with a new HashCode returns that instance after
		// every item, though an empty input yields null.
		return add(input);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof HashCode)) {
			return false;
		}
		HashCode other = (HashCode) obj;
		if (m_value != other.m_value) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		return m_value;
	}

	@Override
	public String toString() {
		return String.format("HashCode( value: %d )", m_value);
	}

	private int m_value;

}
