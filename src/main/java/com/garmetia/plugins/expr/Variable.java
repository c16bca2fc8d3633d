package com.garmetia.plugins.expr;

import java.util.HashMap;

/**
 * A named value. make() interns by name, so every formula that mentions a name reads the same
 * variable, and setValue changes what later value() calls return.
 */
public class Variable extends Expr {

	/**
	 * Shared by every formula in the process; make only adds names.
	 */
	static final HashMap<String, Variable> variables = new HashMap<String, Variable>();

	public final String name;
	/**
	 * Reads 0 until setValue is called.
	 */
	double val = 0;

	Variable(String name) {
		this.name = name;
	}

	public static synchronized Variable make(String name) {
		Variable v = variables.get(name);
		if (v == null) {
			v = new Variable(name);
			variables.put(name, v);
		}
		return v;
	}

	public void setValue(double value) {
		val = value;
	}

	@Override
	public double value() {
		return val;
	}

	public String toString() {
		return name;
	}
}
