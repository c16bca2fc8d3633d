package com.garmetia.plugins.expr;

/**
 * A parsed formula node; value() reads the variables' values at the time it is called.
 */
public abstract class Expr {

	/**
	 * Evaluated afresh on each call; nothing is cached.
	 */
	public abstract double value();
}
