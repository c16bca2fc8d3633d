/*
 * A recursive-descent parser that builds a tree of anonymous Expr nodes, evaluated only when
 * value() is called. parse walks s with the pos cursor, from sum through product and unary to
 * primary. eat skips whitespace before each token. Each parse uses a new Parser, because s and pos
 * are per-instance state.
 */
package com.garmetia.plugins.expr;

import java.util.HashSet;

/**
 * Recursive-descent parser for numbers, identifiers (letters, digits, '_'), + - * /, unary minus
 * and parentheses. Identifiers resolve through Variable.make, so an unset name reads 0. A syntax
 * error throws IllegalArgumentException.
 */
public class Parser {

	HashSet<Variable> allowed = new HashSet<Variable>();

	String s;
	/**
	 * Index of the next unread char; error() reports it.
	 */
	int pos;

	/**
	 * Only recorded; the static parse() resolves every name globally.
	 */
	public void allow(Variable v) {
		allowed.add(v);
	}

	public static Expr parse(String formula) {
		Parser p = new Parser();
		p.s = formula;
		p.pos = 0;
		Expr e = p.sum();
		p.skip();
		// Leftover input is an error: "2 3" stops at the '3', so the error is at 2.
		if (p.pos < p.s.length()) throw p.error();
		return e;
	}

	IllegalArgumentException error() {
		return new IllegalArgumentException("syntax error at " + pos + " in \"" + s + "\"");
	}

	void skip() {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) pos++;
	}

	boolean eat(char c) {
		skip();
		if (pos < s.length() && s.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	// sum := product (('+' | '-') product)*
	Expr sum() {
		Expr e = product();
		// Builds left to right, so "8-2-1" is (8-2)-1 = 5.
		while (true) {
			final Expr a = e;
			if (eat('+')) {
				final Expr b = product();
				e = new Expr() { public double value() { return a.value() + b.value(); } };
			} else if (eat('-')) {
				final Expr b = product();
				e = new Expr() { public double value() { return a.value() - b.value(); } };
			} else return e;
		}
	}

	// product := unary (('*' | '/') unary)*
	Expr product() {
		// Being called by sum makes * and / bind tighter: "1+2*3" is 7.
		Expr e = unary();
		while (true) {
			final Expr a = e;
			if (eat('*')) {
				final Expr b = unary();
				e = new Expr() { public double value() { return a.value() * b.value(); } };
			} else if (eat('/')) {
				final Expr b = unary();
				// Division by zero is not a parse error; as a double it yields Infinity or NaN
				// when evaluated.
				e = new Expr() { public double value() { return a.value() / b.value(); } };
			} else return e;
		}
	}

	// unary := '-' unary | '+' unary | primary
	Expr unary() {
		// Binds before product, so "-2*3" is (-2)*3.
		if (eat('-')) {
			final Expr a = unary();
			return new Expr() { public double value() { return -a.value(); } };
		}
		if (eat('+')) return unary();
		return primary();
	}

	// primary := number | identifier | '(' sum ')'
	Expr primary() {
		if (eat('(')) {
			Expr e = sum();
			if (!eat(')')) throw error();
			return e;
		}
		skip();
		int start = pos;
		// Digits and dots are taken greedily: ".5" gives 0.5, while "1.2.3" fails parseDouble and
		// becomes a syntax error.
		if (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) {
			while (pos < s.length() && (Character.isDigit(s.charAt(pos)) || s.charAt(pos) == '.')) pos++;
			final double d;
			try {
				d = Double.parseDouble(s.substring(start, pos));
			} catch (NumberFormatException e) {
				throw error();
			}
			return new Expr() { public double value() { return d; } };
		}
		while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_')) pos++;
		// Nothing was consumed, for example at ')' or at the end, so no operand is here.
		if (pos == start) throw error();
		return Variable.make(s.substring(start, pos));
	}
}
